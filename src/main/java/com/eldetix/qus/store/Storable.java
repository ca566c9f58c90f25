/*
 * Contract for persisted beans: whether they are persistent, and how identity is compared.
 */
package com.eldetix.qus.store;

public interface Storable {
	boolean isPersistent();
	boolean identityEquals(Object o);
}
