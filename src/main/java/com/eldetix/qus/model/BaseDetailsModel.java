/*
 * Base model with a name, image link and secondary id; the first two map to the store columns
 * "name" and "image_link" through the Getter and Setter annotations, while the secondary id has no
 * annotation.
 */
package com.eldetix.qus.model;

import com.eldetix.qus.store.annotations.Getter;
import com.eldetix.qus.store.annotations.Setter;

public class BaseDetailsModel extends BaseModel {
	private String name;
	private String imageLink;
	private String secondaryId;

	@Getter("name")
	public String getName() {
		return name;
	}

	@Setter("name")
	public void setName(String name) {
		this.name = name;
	}

	@Getter("image_link")
	public String getImageLink() {
		return imageLink;
	}

	@Setter("image_link")
	public void setImageLink(String pImageLink) {
		imageLink = pImageLink;
	}

	public String getSecondaryId() {
		return secondaryId;
	}

	public void setSecondaryId(String id) {
		this.secondaryId = id;
	}
}
