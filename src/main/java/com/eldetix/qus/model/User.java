package com.eldetix.qus.model;

/**
 * A user found by a search (SoundCloud or Qus). The inherited id is the provider's user id.
 */
public class User extends BaseDetailsModel {
	private int followers;
	private int following;
	private String country;

	public int getFollowers() {
		return followers;
	}

	public void setFollowers(int pFollowers) {
		this.followers = pFollowers;
	}

	public int getFollowing() {
		return following;
	}

	public void setFollowing(int pFollowing) {
		this.following = pFollowing;
	}

	public void setCountry(String pCountry) {
		this.country = pCountry;
	}
}
