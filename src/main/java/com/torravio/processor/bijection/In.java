package com.torravio.processor.bijection;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * A command field filled from the Detail before the command runs: a Detail field gets the Detail
 * itself, any other the value of the Detail field named name().
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface In {

    String name() default "";

    boolean required() default true;
}
