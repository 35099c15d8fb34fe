package com.torravio.menujson;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class MenuJSONTest {

    @Test
    public void namesAreEscaped() {
        MenuJSON menu = new MenuJSON("Men\u00fa \"A\\B\"\n");
        menu.getItems().add(new ItemTransaccion(null, "03", "4000"));
        assertEquals("{\"name\":\"Men\u00fa \\\"A\\\\B\\\"\\u000a\",\"items\":["
                + "{\"name\":null,\"subsistema\":\"03\",\"transaccion\":\"4000\",\"items\":[]}]}", menu.toString());
    }
}
