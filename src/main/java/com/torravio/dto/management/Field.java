package com.torravio.dto.management;

import java.io.Serializable;

import lombok.Data;

/**
 * A named value of a Detail.
 */
@Data
public class Field implements Serializable {

    private static final long serialVersionUID = 1L;

    private final String name;

    private Object value;
}
