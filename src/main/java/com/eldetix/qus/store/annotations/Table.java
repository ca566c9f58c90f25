/*
 * Runtime-visible marker that gives an annotated class a table name through its one required
 * element.
 */
package com.eldetix.qus.store.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface Table {

    public String name();
}
