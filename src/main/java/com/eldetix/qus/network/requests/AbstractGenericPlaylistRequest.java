/*
 * An abstract request base that hands every constructor argument unchanged to its superclass. Its
 * nested listener turns a server playlist response into a plain list of Playlist objects, so
 * subclasses that only need a list of playlists can reuse that conversion.
 */
package com.eldetix.qus.network.requests;

import com.eldetix.qus.interfaces.EventListener;
import com.eldetix.qus.model.Playlist;
import com.eldetix.qus.model.response.QusPlaylistMetadata;
import com.eldetix.qus.model.response.QusPlaylistResponse;
import com.eldetix.qus.network.JsonErrorListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

abstract public class AbstractGenericPlaylistRequest extends QusRequest {

    protected AbstractGenericPlaylistRequest(int method, JSONObject jsonRequest,
                                             HashMap<String, String> parameters, List<String> urlPath,
                                             BTBRequest.JsonResponseListener responseListener,
                                             JsonErrorListener errorListener) {
        super(method, jsonRequest, parameters, urlPath, responseListener, errorListener);
    }

    /**
     * Converts the response from the server {@link com.eldetix.qus.model.response.QusPlaylistResponse}
     * into a list of {@link com.eldetix.qus.model.Playlist}, ideal to just make a request to obtain a list of playlist.
     */
    protected static class GenericPlaylistsListener extends QusResponseListener {

        public GenericPlaylistsListener(int requestType, Class serverClazz, EventListener listener) {
            super(requestType, serverClazz, listener);
        }

        @Override
        protected Object wrapServerResponse(Object object) {
            // The cast requires the parsed server object to be a QusPlaylistResponse; any other
            // type fails here with a ClassCastException.
            QusPlaylistResponse qusPlaylist = (QusPlaylistResponse) object;
            List<Playlist> playlists = new ArrayList<>();
            // Each metadata entry becomes one Playlist, in the same order, so a response with
            // three entries yields a list of three playlists.
            for (QusPlaylistMetadata qusPlaylistMetadata : qusPlaylist.getList()) {
                playlists.add(qusPlaylistMetadata.toInternalPlaylist());
            }

            return playlists;
        }
    }
}
