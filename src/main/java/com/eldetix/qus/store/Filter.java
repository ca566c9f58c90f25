/*
 * Predicate over items: accept returns true for each object to keep.
 */
package com.eldetix.qus.store;

public interface Filter<T> {
	boolean accept(T object);
}
