package com.torravio.menujson;

import java.util.ArrayList;
import java.util.List;

import lombok.Setter;

/**
 * The root of a user's menu: the company, its menu tree and the user's favourite transactions.
 */
public class MenuCompania extends MenuJSON {

    private final String compania;

    @Setter
    private List<MenuJSON> favoritos = new ArrayList<MenuJSON>();

    public MenuCompania(String name, String compania) {
        super(name);
        this.compania = compania;
    }

    @Override
    protected String values() {
        return ",\"compania\":" + quote(compania) + ",\"favoritos\":" + toJSON(favoritos);
    }
}
