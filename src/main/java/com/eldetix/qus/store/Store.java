package com.eldetix.qus.store;

import com.eldetix.qus.network.managers.RequestManager;
import com.eldetix.qus.store.util.BeanHelper;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Keeps an in-memory list of items and, when getPersistentStore() returns non-null, mirrors
 * changes to it. add, update, remove and findItem match items by identityEquals, not by equals.
 */
public abstract class Store<E extends Storable> {

    protected List<E> items;

    protected RequestManager requestManager;

    protected Store() {
        this(RequestManager.getInstance());
    }

    protected Store(RequestManager requestService) {
        // The default list is an ArrayList, which cloneItems requires; a store built on any other
        // List type fails getItems and filterItems(filter).
        this(requestService, new ArrayList());
    }

    protected Store(RequestManager requestService, List<E> items) {
        this.items = items;
        this.requestManager = requestService;
    }

    /**
     * Returns null for an empty collection and throws if it holds more than one item, so callers
     * get at most one match.
     */
    protected E getSingleItem(Collection<E> items) {
        if (items.size() == 0) {
            return null;
        }
        if (items.size() != 1) {
            throw new IllegalStateException("Too many items !");
        }
        return items.iterator().next();
    }

    /**
     * Appends every persisted item without an identityEquals check, so items already in memory are
     * not merged with loaded ones.
     */
    protected void load() {
        if (getPersistentStore() == null) return;

        List<E> items = getPersistentStore().list();
        for (E item : items) {
            this.items.add(item);
        }
    }

    /**
     * Returns the number of items in this store
     *
     * @return the number of items in this store
     */
    public int count() {
        return items.size();
    }

    /**
     * Add or Update the given item to the list of items managed by this store.
     *
     * @param item the item to add or update
     * @return true if the item has been added or updated, false otherwise
     */
    public boolean addOrUpdate(E item) {
        return addOrUpdate(item, true); // Persist by default
    }

    /**
     * Add or Update the given item to the list of items managed by this store.
     *
     * @param item    the item to add or update
     * @param persist whether a newly added item is written to the persistent store
     * @return true if the item has been added or updated, false otherwise
     */
    public boolean addOrUpdate(E item, boolean persist) {
        // update runs only when add found an existing match. The persist flag is passed on, so
        // persist false also keeps the update out of the persistent store.
        return add(item, persist) || update(item, true, persist);
    }

    /**
     * Add the given item to the items managed by this store. If an item with the same ID exists, no action is performed.
     *
     * @param item the item to be added
     * @return true if the item has been added, false otherwise
     */
    public boolean add(E item) {
        return add(item, true); // Persist by default
    }

    /**
     * Add the given item to the items managed by this store. If an item with the same ID exists, no action is performed.
     *
     * @param item    a Bean representing the Item to add into this store
     * @param persist whether the item is written to the persistent store
     * @return true if the item has been added, false otherwise
     */
    public boolean add(E item, boolean persist) {
        boolean result;
        if (findItem(item) == null) {
            // Written to the persistent store before the in-memory add, so an exception from
            // insert leaves the list unchanged.
            if (persist && getPersistentStore() != null && item.isPersistent()) {
                getPersistentStore().insert(item);
            }

            items.add(item);
            result = true;
        } else {
            result = false;
        }

        return result;
    }

    /**
     * Update the given Item. This method will find the equivalent item stored in this store and update the value in it. If no item was found,
     * no action is performed.
     *
     * @param item the new Item value to store.
     * @return boolean true if an equivalent item was found and updated, false otherwise
     */
    public boolean update(E item) {
        return update(item, true);
    }

    public boolean update(E item, boolean notify) {
        return update(item, notify, true); // Persist by default
    }

    /**
     * Linear scan that stops at the first identityEquals match; returns null when nothing matches.
     */
    public E findItem(E item) {
        E original = null;

        for (int i = 0; original == null && i < items.size(); i++) {
            if (items.get(i).identityEquals(item)) original = items.get(i);
        }

        return original;
    }

    public boolean update(E item, boolean notify, boolean persist) {
        return update(item, persist, 1);
    }

    public boolean update(E item, boolean persist, int transactional) {
        boolean result;
        E old = findItem(item);
        if (old != null) {
            // When the caller passes the stored instance itself, there is nothing to copy.
            // Otherwise the deep columns are copied onto the stored instance, so references to it
            // see the new values.
            if (old != item) {
                BeanHelper.getInstance(item.getClass()).deepCopy(item, old);
            }

            if (persist && getPersistentStore() != null && item.isPersistent()) {
                // The stored instance is persisted, not the argument.
                getPersistentStore().update(old);
            }

            result = true;
        } else {
            result = false;
        }

        return result;
    }

    /**
     * Remove the given item from the items managed by this store.
     *
     * @param item the item to remove
     * @return true if the item has been removed, false otherwise
     */
    public boolean remove(E item) {
        return remove(item, true);
    }

    /**
     * Remove the given item from the items managed by this store.
     *
     * @param item   the item to remove
     * @param notify unused
     * @return true if the item has been removed, false otherwise
     */
    public boolean remove(E item, boolean notify) {
        return remove(item, notify, true); // Persist by default
    }

    public boolean remove(E item, boolean notify, boolean persist) {
        // Matches by identityEquals, like add and update, so an equal copy (e.g. from a search
        // reply) removes the stored item. The persistent delete below runs whether or not the item
        // was found in memory.
        boolean result = items.remove(findItem(item));

        if (persist && getPersistentStore() != null && item.isPersistent()) {
            getPersistentStore().delete(item);
        }

        return result;
    }

    /**
     * Removes the give items from the managed items, if they match.
     *
     * @param items items that must be removed from the store
     * @return true if a change was made to the store
     */
    public boolean removeAll(Collection<E> items) {
        return removeAll(items, true);
    }

    /**
     * Removes the give items from the managed items, if they match.
     *
     * @param items  the items that must be removed from the store
     * @param notify unused
     * @return true if a change was made to the store
     */
    public boolean removeAll(Collection<E> items, boolean notify) {

        boolean removed = false;
        List<E> itemsRemoved = new ArrayList<E>();
        List<E> persistentItemsRemoved = new ArrayList<E>();

        for (E item : items) {
            // Persistence is skipped per item so all persistent deletes go out in one batch call
            // below.
            if (remove(item, false, false)) {
                itemsRemoved.add(item);

                if (item.isPersistent()) {
                    persistentItemsRemoved.add(item);
                }
            }
        }

        if (persistentItemsRemoved.size() != 0 && getPersistentStore() != null) {
            getPersistentStore().delete(persistentItemsRemoved);
        }

        // True when at least one item was removed from memory.
        return !(itemsRemoved.size() == 0) || removed;
    }

    /**
     * Returns the items at the given position in memory. Remember this is the position in memory, the order of the elements may be different
     * from the order in the persistent data source.
     *
     * @param index index in memory (not in persistent data source)
     * @return the element at the given index
     * @see #getItems()
     */
    public E get(int index) {
        return items.get(index);
    }

    /**
     * Returns a copy of all the store items. Use get(idx) to retrieve items without getting a copy.
     *
     * @return list of all the store items in memory
     * @see #get(int)
     */
    public List<E> getItems() {
        // The list is new, but the items are the stored instances, so changing an item changes the
        // store's copy.
        return filterItems((Filter<E>) null);
    }

    protected List<E> cloneItems() {
        // Only ArrayList supports clone(). The copy is shallow: items are shared with the store.
        if (!(items instanceof ArrayList)) throw new IllegalArgumentException("Cannot clone items: " + items);

        List<E> itemsCopy = (List<E>) ((ArrayList<E>) items).clone();
        return itemsCopy;
    }

    /**
     * Returns a new list containing the same items in this store that match the given filter.
     *
     * @param filter the filter to apply to perform the selection, pass null to ignore filtering
     * @param cloneItems if set to true, the filter is performed on a clone of this store item list
     * @return a new list of all items matching the filter
     */
    public List<E> filterItems(Filter<E> filter, boolean cloneItems) {
        List<E> items;
        if (cloneItems) {
            items = cloneItems();
        } else {
            // Iterates the live list, so a filter that changes this store while iterating can make
            // the iteration throw ConcurrentModificationException.
            items = this.items;
        }
        List<E> filtered = new ArrayList<E>();
        for (E item : items) {
            if (filter == null || filter.accept(item)) {
                filtered.add(item);
            }
        }
        return filtered;
    }

    /**
     * Returns a new list of all items matching the filter, selected from a clone of this store item list.
     *
     * @param filter the filter to apply, pass null to ignore filtering
     * @return a new list of all items matching the filter
     */
    public List<E> filterItems(Filter<E> filter) {
        return filterItems(filter, true);
    }

    /**
     * Add the list of items to the store. Items matching an existing item (see identityEquals) are not added.
     *
     * @param items the items to add to the store
     * @param update whether existing items should be updated
     */
    public void addAll(Collection<E> items, boolean update) {
        addAll(items, update, true);
    }

    /**
     * Add the list of items to the store. Items matching an existing item (see identityEquals) are not added.
     *
     * @param items the items to add to the store
     * @param update whether existing items should be updated
     * @param notify unused
     */
    public void addAll(Collection<E> items, boolean update, boolean notify) {
        List<E> itemsAdded = new ArrayList<E>();
        List<E> itemsUpdated = new ArrayList<E>();
        List<E> persistentItemsAdded = new ArrayList<E>();
        List<E> persistentItemsUpdated = new ArrayList<E>();

        for (E item : items) {
            // Each item is added or updated in memory only. Persistent inserts and updates are
            // collected and sent as one batch each below.
            if (add(item, false)) {
                itemsAdded.add(item);
                if (item.isPersistent()) {
                    persistentItemsAdded.add(item);
                }
            } else if (update && update(item, false, false)) {
                itemsUpdated.add(item);
                if (item.isPersistent()) {
                    persistentItemsUpdated.add(item);
                }
            }
        }

        if (persistentItemsAdded.size() != 0 && getPersistentStore() != null) {
            getPersistentStore().insert(persistentItemsAdded);
        }
        if (persistentItemsUpdated.size() != 0 && getPersistentStore() != null) {
            getPersistentStore().update(persistentItemsUpdated);
        }
    }

    /**
     * Removes all items from this store.
     */
    public void clear() {
        // Memory is cleared even when there is no persistent store.
        items.clear();

        if (getPersistentStore() != null) {
            getPersistentStore().deleteByFilter(null);
        }
    }

    /**
     * May return null, and every persistence step checks for null, so such a store works in memory
     * only.
     */
    public abstract PersistentStore<E> getPersistentStore();

}
