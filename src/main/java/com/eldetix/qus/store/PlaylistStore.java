/*
 * Singleton store of playlists, loaded on first access and backed by a table built from the
 * Playlist class. It orders playlists newest first by creation timestamp, lists their names in
 * that order, and finds other playlists already using a given name. update copies the stored
 * creation timestamp onto the incoming playlist, so an edit keeps the original creation time.
 */
package com.eldetix.qus.store;

import com.eldetix.qus.model.Playlist;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class PlaylistStore extends BaseStore<Playlist> {
	private static PlaylistStore instance;
	private PersistentStore<Playlist> persistentStore;

	public static synchronized PlaylistStore getInstance() {
		if (instance == null) {
			instance = new PlaylistStore();
			instance.load();
		}
		return instance;
	}
	
	@Override
	public synchronized PersistentStore getPersistentStore() {
		if (persistentStore == null)
			persistentStore = new PersistentStore(Playlist.class);
		return persistentStore;
	}


	public List<String> getPlaylistNames() {
		List<String> playlistsName = new ArrayList<String>();
		List<Playlist> playlists = getSortedItems();
		for (Playlist playlist : playlists) {
			playlistsName.add(playlist.getName());
		}
		return playlistsName;
	}

	public List<Playlist> getSortedItems() {
		List<Playlist> playlists = getItems();
		// Descending order: a timestamp of 200 sorts before 100, and equal timestamps keep their
		// relative order because Collections.sort is stable.
		Collections.sort(playlists, new Comparator<Playlist>() {
			public int compare(Playlist lhs, Playlist rhs) {

				return lhs.getCreateDateTimestamp() < rhs.getCreateDateTimestamp() ? 1 : lhs.getCreateDateTimestamp() > rhs.getCreateDateTimestamp()?-1: 0;
			}
		});
		return playlists;
	}
	
	public List<Playlist> getItemsWithSameName(Playlist playlist, String newName){
		return filterItems(new SameNameFilter(playlist, newName));
	}

	@Override
	public boolean update(Playlist item) {
		// When no stored playlist matches, the incoming timestamp is kept as it is.
		Playlist oldPlaylist = findItem(item);
		if (oldPlaylist != null)
			item.setCreateDateTimestamp(oldPlaylist.getCreateDateTimestamp());
		return super.update(item);
	}
	
	private class SameNameFilter implements Filter<Playlist> {
		private Playlist playlist;
		private String name;

		private SameNameFilter(Playlist playlist, String name) {
			this.playlist = playlist;
			this.name = name;
		}

		@Override
		public boolean accept(Playlist item) {
			// Excludes the playlist being renamed by its id, so keeping its own name is not a
			// clash; names are compared case-sensitively.
			return !item.getId().equals(playlist.getId()) && item.getName().equals(name);
		}
	}
}
