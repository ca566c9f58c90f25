/*
 * Plain holder pairing a music provider with whether the user's account for it is linked and that
 * account's username.
 */
package com.eldetix.qus.model;

import com.eldetix.qus.utils.Constants.ProviderEnum;

public class MusicLinkItem {

	private boolean isLinked;
	private ProviderEnum provider;
	private String username;

	public boolean isLinked() {
		return isLinked;
	}

	public void setLinked(boolean pIsLinked) {
		this.isLinked = pIsLinked;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String pUsername) {
		this.username = pUsername;
	}

	public ProviderEnum getProvider() {
		return provider;
	}

	public void setProvider(ProviderEnum pProvider) {
		this.provider = pProvider;
	}

}
