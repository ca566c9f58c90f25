/*
 * Base for stored beans: it holds a Long id marked by annotations as the primary key, always
 * reports itself as persistent, and treats two beans as the same when their ids are equal.
 */
package com.eldetix.qus.store;

import com.eldetix.qus.store.annotations.Constraint;
import com.eldetix.qus.store.annotations.Getter;
import com.eldetix.qus.store.annotations.Setter;

import java.io.Serializable;

public abstract class BaseBean implements Serializable, Storable {
	protected Long id;

	@Constraint(primary = true)
	@Getter(value = "id")
	public Long getId() {
		return this.id;
	}

	@Setter(value = "id")
	public void setId(Long id) {
		this.id = id;
	}

	public boolean isPersistent() {
		return true;
	}

	public boolean identityEquals(Object o) {
		if (o instanceof BaseBean)
			return getId().equals(((BaseBean) o).getId());
		return false;
	}
}
