/*
 * Runtime-visible method marker carrying a column's key flags, each off by default; BeanHelper's
 * Column reads it from getter methods only.
 */
package com.eldetix.qus.store.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.METHOD})
public @interface Constraint {

    boolean primary() default false;

    boolean unique() default false;

    boolean autoincrement() default false;

}
