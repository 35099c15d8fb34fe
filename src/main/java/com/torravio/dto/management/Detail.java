package com.torravio.dto.management;

import java.io.Serializable;
import java.util.LinkedHashMap;
import java.util.Map;

import lombok.AccessLevel;
import lombok.Getter;
import lombok.Setter;

/**
 * The request that the processor hands to each command: who asks, and its named fields.
 */
@Getter
@Setter
public class Detail implements Serializable {

    private static final long serialVersionUID = 1L;

    private Integer company;

    private String user;

    private String language;

    private Integer role;

    @Getter(AccessLevel.NONE)
    private final Map<String, Field> fields = new LinkedHashMap<String, Field>();

    /**
     * Null when the Detail has no field of that name.
     */
    public Field findFieldByName(String name) {
        return fields.get(name);
    }

    /**
     * Adds the field when the Detail has none of that name.
     */
    public Field findFieldByNameCreate(String name) {
        return fields.computeIfAbsent(name, Field::new);
    }
}
