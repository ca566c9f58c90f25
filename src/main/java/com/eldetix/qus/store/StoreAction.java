/*
 * Pairs a store with the items an action concerns; setItems(E) wraps one item in a new list, while
 * setItems(Collection) keeps the given collection itself, so later changes to it show through.
 */
package com.eldetix.qus.store;

import java.util.ArrayList;
import java.util.Collection;

public class StoreAction<E extends Storable> {
    private Collection<E> items;
    private Store store;

    protected StoreAction(Store store) {
        this.store = store;
    }

    public Store getStore() {
        return store;
    }

    /**
     * Replaces any earlier collection rather than appending to it.
     */
    public void setItems(E item) {
        this.items = new ArrayList<E>();
        items.add(item);
    }

    public Collection<E> getItems() {
        return items;
    }

    public void setItems(Collection<E> items) {
        this.items = items;
    }

    @Override
    public String toString() {
        String result = "Store Action: ";
        result += "store = " + store;
        result += "\titems = " + items;
        return result;
    }
}
