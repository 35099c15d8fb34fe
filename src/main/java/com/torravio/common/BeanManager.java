/*
 * Converts a value into the Java type a bean property expects: BigDecimal and Clob are built from
 * the value's text, and any other target type is refused.
 */
package com.torravio.common;

import java.math.BigDecimal;
import java.sql.Clob;

import javax.sql.rowset.serial.SerialClob;

/**
 * Converts the values read from or written to the database.
 */
public class BeanManager {

    public static Object convertObject(Object value, Class<?> type) throws Exception {
        // Null and values already of the requested type are returned as they are.
        if (value == null || type.isInstance(value)) {
            return value;
        }
        if (type == BigDecimal.class) {
            return new BigDecimal(value.toString());
        }
        if (type == Clob.class) {
            return new SerialClob(value.toString().toCharArray());
        }
        throw new IllegalArgumentException("No se puede convertir " + value.getClass() + " a " + type);
    }
}
