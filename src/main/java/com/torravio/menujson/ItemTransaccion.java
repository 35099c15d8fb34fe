/*
 * A menu leaf naming the subsystem and transaction to open; its JSON adds both, quoted or null,
 * between the name and the item list.
 */
package com.torravio.menujson;

import lombok.Getter;
import lombok.Setter;

/**
 * A menu entry that opens a transaction of a subsystem.
 */
@Getter
@Setter
public class ItemTransaccion extends MenuJSON {

    private String subsistema;

    private String transaccion;

    public ItemTransaccion(String name, String subsistema, String transaccion) {
        super(name);
        this.subsistema = subsistema;
        this.transaccion = transaccion;
    }

    @Override
    protected String values() {
        // Starts with a comma because toString appends this right after the name.
        return ",\"subsistema\":" + quote(subsistema) + ",\"transaccion\":" + quote(transaccion);
    }
}
