/*
 * Channel details with view and subscriber counters and an owned list of playlists. Channel
 * declares its own secondaryId field, so the overrides read and write that field and leave the
 * inherited one unset.
 */
package com.eldetix.qus.model;

import java.util.ArrayList;
import java.util.List;

public class Channel extends BaseDetailsModel {
	private long subscribers, nrVideos, nrComments, nrViews;
	private String secondaryId;
	/**
	 * Starts empty so addToPlaylist works without a setPlaylists call; setPlaylists swaps in the
	 * caller's list, which later additions then change.
	 */
	private List<Playlist> playlists = new ArrayList<Playlist>();

	public long getSubscribers() {
		return subscribers;
	}

	public void setSubscribers(long subscribers) {
		this.subscribers = subscribers;
	}

	public long getNrVideos() {
		return nrVideos;
	}

	public void setNrVideos(long nrVideos) {
		this.nrVideos = nrVideos;
	}

	public long getNrComments() {
		return nrComments;
	}

	public void setNrComments(long nrComments) {
		this.nrComments = nrComments;
	}

	public long getNrViews() {
		return nrViews;
	}

	public void setNrViews(long nrViews) {
		this.nrViews = nrViews;
	}

	@Override
	public String getSecondaryId() {
		return secondaryId;
	}

	@Override
	public void setSecondaryId(String secondaryId) {
		this.secondaryId = secondaryId;
	}

	public List<Playlist> getPlaylists() {
		return playlists;
	}

	public void setPlaylists(List<Playlist> playlists) {
		this.playlists = playlists;
	}

	public void addToPlaylist(Playlist pPlaylist) {
		playlists.add(pPlaylist);
	}
}
