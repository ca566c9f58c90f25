/*
 * Request body typed as a BasePayload of QusPlaylistMetadata, adding no members.
 */
package com.eldetix.qus.model.request;

import com.eldetix.qus.model.response.QusPlaylistMetadata;

public class QusPlaylistPayload extends BasePayload<QusPlaylistMetadata>
{
}
