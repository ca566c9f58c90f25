/*
 * Posts a JSON body to playlist2 and hands the reply, parsed as a QusPlaylistResponse, to
 * GenericPlaylistsListener from AbstractGenericPlaylistRequest. Failures go to JsonErrorListener,
 * and both report under UPDATE_PLAYLIST.
 */
package com.eldetix.qus.network.requests;

import com.eldetix.qus.interfaces.EventListener;
import com.eldetix.qus.model.response.QusPlaylistResponse;
import com.eldetix.qus.network.JsonErrorListener;
import com.eldetix.qus.network.RequestConstants;

import org.json.JSONObject;

public class UpdatePlaylistRequest extends AbstractGenericPlaylistRequest {

    public UpdatePlaylistRequest(JSONObject jsonObject, EventListener listener) {
        super(Method.POST, jsonObject, null, null, new GenericPlaylistsListener(
                RequestConstants.QUS.UPDATE_PLAYLIST, QusPlaylistResponse.class, listener), new JsonErrorListener(
                RequestConstants.QUS.UPDATE_PLAYLIST, listener));

    }

    @Override
    protected String getRequestUrl() {
        // Also the base that the playlist2/songs and playlist2/search paths of other requests here
        // extend.
        return "playlist2";
    }

}
