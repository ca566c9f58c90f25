package com.eldetix.qus.store.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.METHOD})
public @interface Getter {

    // Column name. A Setter with the same value is paired into the same column.
    public String value();

    /**
     * Whether this value is deep copied or not
     */
    boolean deep() default true;

}
