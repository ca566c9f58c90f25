/*
 * Playlist stored in the "playlists" table, whose annotated getters and setters map owner name,
 * description, dirty flag, creation timestamp and track count to columns. The track list, track id
 * list, creation Date and next-page token carry no annotations. trackCount is a separate field
 * that the track-list methods do not update.
 */
package com.eldetix.qus.model;

import com.eldetix.qus.store.annotations.Getter;
import com.eldetix.qus.store.annotations.Setter;
import com.eldetix.qus.store.annotations.Table;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

@Table(name = "playlists")
public class Playlist extends BaseDetailsModel {
	private String username;
	private Date createDate;
	private String description;
	/**
	 * A new playlist starts dirty until setDirty(false) is called.
	 */
	private boolean isDirty = true;
	private long createDateTimestamp;
	/**
	 * Starts empty so addTrack and addTracks work at once; setTrackList swaps in the caller's
	 * list.
	 */
	private List<Track> trackList = new ArrayList<Track>();
	private int trackCount;
	private List<String> trackIds = new ArrayList<String>();
	private String nextPageToken;

	@Getter("track_count")
	public int getTrackCount() {
		return trackCount;
	}

	@Setter("track_count")
	public void setTrackCount(int pTrackCount) {
		trackCount = pTrackCount;
	}

	public List<Track> getTrackList() {
		return trackList;
	}

	public void setTrackList(List<Track> pTrackList) {
		trackList = pTrackList;
	}

	@Getter("user_name")
	public String getUsername() {
		return username;
	}

	@Setter("user_name")
	public void setUsername(String username) {
		this.username = username;
	}

	public Date getCreateDate() {
		return createDate;
	}

	public void setCreateDate(Date createDate) {
		this.createDate = createDate;
	}

	@Getter("description")
	public String getDescription() {
		return description;
	}

	@Setter("description")
	public void setDescription(String description) {
		this.description = description;
	}

	@Getter("is_dirty")
	public boolean isDirty() {
		return isDirty;
	}

	@Setter("is_dirty")
	public void setDirty(boolean pIsDirty) {
		isDirty = pIsDirty;
	}

	@Getter("create_date_timestamp")
	public long getCreateDateTimestamp() {
		return createDateTimestamp;
	}

	@Setter("create_date_timestamp")
	public void setCreateDateTimestamp(long createDateTimestamp) {
		this.createDateTimestamp = createDateTimestamp;
	}

	public void addTrack(Track pTrack) {
		trackList.add(pTrack);
	}

	public void addTracks(List<Track> pTracks) {
		trackList.addAll(pTracks);
	}

	/**
	 * Removes only the first track whose id matches as a long, e.g. ids 4, 7, 7 with 7 leave 4, 7.
	 * Breaking right after remove stops the for-each iterator from throwing
	 * ConcurrentModificationException.
	 */
	public void removeTrack(long pTrackId) {
		for (Track track : trackList) {
			if (track.getId().longValue() == pTrackId) {
				trackList.remove(track);
				break;
			}
		}
	}

	public void clearTrackList() {
		trackList.clear();
	}

	public List<String> getTrackIds() {
		return trackIds;
	}

	public void setTrackIds(List<String> pTrackIdList) {
		trackIds = pTrackIdList;
	}

	public String getNextPageToken() {
		return nextPageToken;
	}

	public void setNextPageToken(String pNextPageToken) {
		nextPageToken = pNextPageToken;
	}
}
