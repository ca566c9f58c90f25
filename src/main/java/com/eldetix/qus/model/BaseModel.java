/*
 * Common base of the model classes, adding nothing to BaseBean.
 */
package com.eldetix.qus.model;

import com.eldetix.qus.store.BaseBean;

public class BaseModel extends BaseBean {
}
