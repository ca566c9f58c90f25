/*
 * Singleton store of crush tracks, loaded on first access. Its database table is built from the
 * Crushes class, and the in-memory list is cut to its first 50 items just before that table is
 * first set up.
 */
package com.eldetix.qus.store;

import com.eldetix.qus.model.Crushes;
import com.eldetix.qus.model.Track;

import java.util.List;

public class CrushesStore extends BaseStore {
	public static final int MAX_CACHE_COUNT = 50;
	private static CrushesStore instance;
	private PersistentStore<Track> persistentStore;

	public static synchronized CrushesStore getInstance() {
		if (instance == null) {
			instance = new CrushesStore();
			instance.load();
		}
		return instance;
	}

	@Override
	public synchronized PersistentStore getPersistentStore() {
		if (persistentStore == null){
			normalizeList();
			persistentStore = new PersistentStore(Crushes.class);
		}
		return persistentStore;
	}

	private void normalizeList() {
		List<Track> items = getItems();
		int size = items.size();
		// Example: with 70 items, indexes 0 to 49 stay and the sublist 50 to 69 is passed to
		// removeAll.
		if (size > MAX_CACHE_COUNT)
			removeAll(items.subList(MAX_CACHE_COUNT, size));
	}
}
