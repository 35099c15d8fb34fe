/*
 * Bridges the processor's Detail to commands written with annotated fields. execute(Detail)
 * collects the @In and @Out fields of the subclass chain, copies request values into the @In
 * fields, calls the subclass's execute(), and then writes the @Out fields back into the Detail.
 * The reverse run returns the Detail unchanged.
 */
package com.torravio.security;

import com.torravio.dto.management.Detail;
import com.torravio.dto.management.Field;
import com.torravio.processor.bijection.In;
import com.torravio.processor.bijection.Out;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A command whose values are injected: execute(Detail) fills the @In fields from the Detail, runs
 * execute() and writes the @Out fields back.
 */
public abstract class SecurityCommandNG extends SecurityCommand implements Serializable {

    private static final long serialVersionUID = 1L;

    public abstract void execute() throws Exception;

    @Override
    public Detail execute(Detail pDetail) throws Exception {
        List<java.lang.reflect.Field> annotatedFields = annotatedFields();
        for (java.lang.reflect.Field f : annotatedFields) {
            In in = f.getAnnotation(In.class);
            if (in != null) {
                Object value = pDetail;
                // A field typed Detail, or a subclass of it, receives the whole request instead of
                // one named value.
                if (!Detail.class.isAssignableFrom(f.getType())) {
                    Field field = pDetail.findFieldByName(fieldName(in.name(), f));
                    value = (field == null ? null : field.getValue());
                }
                // A required input that is absent or null stops the command before execute() runs;
                // for example, @In on accountNumber with no ACCOUNTNUMBER field throws.
                if (value == null && in.required()) {
                    throw new IllegalArgumentException("Falta el campo " + fieldName(in.name(), f));
                }
                // Field.set throws IllegalArgumentException when the value does not fit the
                // field's type, such as a String into an Integer field.
                f.set(this, value);
            }
        }
        execute();
        for (java.lang.reflect.Field f : annotatedFields) {
            Out out = f.getAnnotation(Out.class);
            if (out != null) {
                // Outputs are written even when null, overwriting any field of that name or
                // creating it.
                pDetail.findFieldByNameCreate(fieldName(out.name(), f)).setValue(f.get(this));
            }
        }
        return pDetail;
    }

    @Override
    public Detail executeReverse(Detail pDetail) throws Exception {
        return pDetail;
    }

    /**
     * The Detail field's name: the one given, or else the Java field's name in upper case.
     */
    private static String fieldName(String name, java.lang.reflect.Field f) {
        // For example, accountNumber becomes ACCOUNTNUMBER, with no underscores added.
        return name.isEmpty() ? f.getName().toUpperCase() : name;
    }

    private List<java.lang.reflect.Field> annotatedFields() {
        List<java.lang.reflect.Field> fields = new ArrayList<java.lang.reflect.Field>();
        // Walks up from the concrete class, stopping before this class, so fields of intermediate
        // superclasses are included too; the subclass's own fields come first.
        for (Class<?> c = getClass(); c != SecurityCommandNG.class; c = c.getSuperclass()) {
            for (java.lang.reflect.Field f : c.getDeclaredFields()) {
                if (f.isAnnotationPresent(In.class) || f.isAnnotationPresent(Out.class)) {
                    // Lets private fields be set and read without IllegalAccessException.
                    f.setAccessible(true);
                    fields.add(f);
                }
            }
        }
        return fields;
    }
}
