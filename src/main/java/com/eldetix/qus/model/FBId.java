package com.eldetix.qus.model;

/**
 * Reply to facebook/getnewid; the id is appended to "https://fb.me/".
 */
public class FBId {
	private String id;

	public String getId() {
		return id;
	}
}
