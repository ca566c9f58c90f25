package com.eldetix.qus.model;

import java.util.ArrayList;
import java.util.List;

/**
 * An artist from one of the providers. Never stored, so it carries no store annotations.
 */
public class Artist extends BaseDetailsModel {
	private int albumCount;
	private List<Album> albumList = new ArrayList<Album>();

	public int getAlbumCount() {
		return albumCount;
	}

	public void setAlbumCount(int pAlbumCount) {
		this.albumCount = pAlbumCount;
	}

	public List<Album> getAlbumList() {
		return albumList;
	}

	public void setAlbumList(List<Album> pAlbumList) {
		this.albumList = pAlbumList;
	}
}
