/*
 * Singleton store of played tracks, loaded on first access. It is backed by a table built from the
 * History class, and once that table exists the in-memory list is cut to its first 50 items.
 */
package com.eldetix.qus.store;

import com.eldetix.qus.model.History;
import com.eldetix.qus.model.Track;

import java.util.List;

public class HistoryStore extends BaseStore<Track> {
	public static final int MAX_CACHE_COUNT = 50;
	private static HistoryStore instance;
	private PersistentStore<Track> persistentStore;

	public static synchronized HistoryStore getInstance() {
		if (instance == null) {
			instance = new HistoryStore();
			instance.load();
		}
		return instance;
	}

	@Override
	public synchronized PersistentStore getPersistentStore() {
		if (persistentStore == null) {
			persistentStore = new PersistentStore(History.class);
			normalizeList();
		}
		return persistentStore;
	}

	private void normalizeList() {
		List<Track> items = getItems();
		int size = items.size();
		// Example: with 60 items, entries 50 to 59 are passed to removeAll.
		if (size > MAX_CACHE_COUNT)
			removeAll(items.subList(MAX_CACHE_COUNT, size));
	}
}
