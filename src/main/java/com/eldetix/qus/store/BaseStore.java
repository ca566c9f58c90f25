/*
 * Adds id lookup to Store's item list: a linear scan that returns the first item whose id equals
 * the argument, or null.
 */
package com.eldetix.qus.store;

public abstract class BaseStore<E extends BaseBean> extends Store<E> {

	public E findItem(Long id) {
		E original = null;
		for (int i = 0; original == null && i < items.size(); i++)
			if (items.get(i).getId().equals(id))
				original = items.get(i);
		return original;
	}

}
