package com.eldetix.qus.model;

import java.util.ArrayList;
import java.util.List;

/**
 * A Deezer radio; the inherited id is the Deezer radio id.
 */
public class Radio extends BaseDetailsModel {
	private List<Track> trackList = new ArrayList<Track>();

	public List<Track> getTrackList() {
		return trackList;
	}

	public void setTrackList(List<Track> pTrackList) {
		this.trackList = pTrackList;
	}
}
