/*
 * A BasePayload over QusPlaylistMetadata, like QusPlaylistPayload, with no members of its own.
 */
package com.eldetix.qus.model.request;

import com.eldetix.qus.model.response.QusPlaylistMetadata;

public class QusPlaylistTrackPayload extends BasePayload<QusPlaylistMetadata>
{
}
