package com.eldetix.qus.model;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * An album from one of the providers. Never stored, so it carries no store annotations. The lists
 * start as ArrayLists, which AlbumFragment relies on.
 */
public class Album extends BaseDetailsModel {
	private String artistName;
	private int trackCount;
	private Date createDate;
	private List<Track> trackList = new ArrayList<Track>();
	private List<String> trackIds = new ArrayList<String>();

	public String getArtistName() {
		return artistName;
	}

	public void setArtistName(String pArtistName) {
		this.artistName = pArtistName;
	}

	public int getTrackCount() {
		return trackCount;
	}

	public void setTrackCount(int pTrackCount) {
		this.trackCount = pTrackCount;
	}

	public Date getCreateDate() {
		return createDate;
	}

	public void setCreateDate(Date pCreateDate) {
		this.createDate = pCreateDate;
	}

	public List<Track> getTrackList() {
		return trackList;
	}

	public void setTrackList(List<Track> pTrackList) {
		this.trackList = pTrackList;
	}

	public List<String> getTrackIds() {
		return trackIds;
	}

	public void setTrackIds(List<String> pTrackIds) {
		this.trackIds = pTrackIds;
	}
}
