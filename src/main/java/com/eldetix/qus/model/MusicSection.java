package com.eldetix.qus.model;

/**
 * Display settings of one music provider section. Serialized with OtherSettings, so the field
 * names are the keys sent to the server.
 */
public class MusicSection {
	private int musicService;
	private boolean hidden;
	private int position;

	public int getMusicService() {
		return musicService;
	}

	public void setMusicService(int pMusicService) {
		this.musicService = pMusicService;
	}

	public boolean isHidden() {
		return hidden;
	}

	public void setHidden(boolean pHidden) {
		this.hidden = pHidden;
	}

	public int getPosition() {
		return position;
	}

	public void setPosition(int pPosition) {
		this.position = pPosition;
	}
}
