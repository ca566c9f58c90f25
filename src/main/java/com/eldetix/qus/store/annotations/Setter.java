/*
 * Names the column a method writes; BeanHelper joins it with the Getter of the same name.
 */
package com.eldetix.qus.store.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface Setter {

    public String value();
}
