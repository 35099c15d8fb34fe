package com.torravio.menujson;

/**
 * A menu node that groups the transactions of one subsystem.
 */
public class MenuSubsistema extends MenuJSON {

    private final String subsistema;

    public MenuSubsistema(String name, String subsistema) {
        super(name);
        this.subsistema = subsistema;
    }

    @Override
    protected String values() {
        return ",\"subsistema\":" + quote(subsistema);
    }
}
