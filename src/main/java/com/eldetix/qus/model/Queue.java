package com.eldetix.qus.model;

import com.eldetix.qus.model.response.QusPlaylistMetadata;
import com.eldetix.qus.model.response.QusQueueDetails;

/**
 * The user's queue as sent with the profile: the playlist metadata (id, name, data) plus the
 * details parsed from data by the profile requests.
 */
public class Queue extends QusPlaylistMetadata {
	private QusQueueDetails details;

	public QusQueueDetails getDetails() {
		return details;
	}

	public void setDetails(QusQueueDetails pDetails) {
		this.details = pDetails;
	}
}
