package com.torravio.menujson;

import java.util.ArrayList;
import java.util.List;

/**
 * A node of the menu that the web front end receives as JSON: its name and its items. Nodes are
 * equal only to themselves, so a node is removed from a list by identity.
 */
public class MenuJSON {

    private final String name;

    private final List<MenuJSON> items = new ArrayList<MenuJSON>();

    public MenuJSON(String name) {
        this.name = name;
    }

    public List<MenuJSON> getItems() {
        return items;
    }

    /**
     * The members a subclass adds, each one preceded by a comma.
     */
    protected String values() {
        return "";
    }

    @Override
    public String toString() {
        return "{\"name\":" + quote(name) + values() + ",\"items\":" + toJSON(items) + "}";
    }

    protected static String toJSON(List<MenuJSON> menus) {
        StringBuilder json = new StringBuilder("[");
        for (MenuJSON m : menus) {
            if (json.length() > 1) {
                json.append(',');
            }
            json.append(m);
        }
        return json.append(']').toString();
    }

    protected static String quote(String text) {
        if (text == null) {
            return "null";
        }
        StringBuilder json = new StringBuilder("\"");
        for (char c : text.toCharArray()) {
            if (c == '"' || c == '\\') {
                json.append('\\').append(c);
            } else if (c < ' ') {
                json.append(String.format("\\u%04x", (int) c));
            } else {
                json.append(c);
            }
        }
        return json.append('"').toString();
    }
}
