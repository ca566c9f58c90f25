/*
 * Pairs a UI action with an active flag; both fields are public and mutable.
 */
package com.eldetix.qus.view;

import com.eldetix.qus.utils.UIUtils;

public class ListItem {

    public UIUtils.ACTIONS action;
    public boolean active;

    public ListItem(UIUtils.ACTIONS action, boolean active) {
        this.action = action;
        this.active = active;
    }
}
