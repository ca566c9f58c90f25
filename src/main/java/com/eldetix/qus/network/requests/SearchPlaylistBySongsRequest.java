/*
 * Sends a GET to playlist2/search with listParams as path segments. It turns the
 * QusSearchPlaylistResponse into a SearchResult holding one flat list of Track objects taken from
 * every returned playlist. QusSearchResponseListener does the conversion in wrapServerResponse,
 * and the playlists themselves are dropped.
 */
package com.eldetix.qus.network.requests;

import com.eldetix.qus.interfaces.EventListener;
import com.eldetix.qus.model.SearchResult;
import com.eldetix.qus.model.Track;
import com.eldetix.qus.model.response.QusPlaylist;
import com.eldetix.qus.model.response.QusSearchPlaylistResponse;
import com.eldetix.qus.model.response.QusTrack;
import com.eldetix.qus.network.JsonErrorListener;
import com.eldetix.qus.network.RequestConstants;

import java.util.ArrayList;
import java.util.List;

/**
 * This request searches playlists by their songs and returns the tracks of the found playlists.
 *
 */
public class SearchPlaylistBySongsRequest extends QusRequest {
    public SearchPlaylistBySongsRequest(List<String> listParams, EventListener listener) {
        super(Method.GET, null, null, listParams, new QusSearchResponseListener(
                RequestConstants.QUS.SEARCH_PLAYLISTS_BY_SONGS, QusSearchPlaylistResponse.class, listener), new JsonErrorListener
                (RequestConstants.QUS.SEARCH_PLAYLISTS_BY_SONGS, listener));
    }

    @Override
    protected String getRequestUrl() {
        return "playlist2/search";
    }

    protected static class QusSearchResponseListener extends JsonResponseListener {

        public QusSearchResponseListener(int requestType, Class serverClazz, EventListener listener) {
            super(requestType, serverClazz, listener);
        }

        @Override
        protected Object wrapServerResponse(Object response) {
            if (response != null) {
                //converts QusSearchPlaylistResponse to the central storage SearchResult<List<Track>>
                List<QusPlaylist> list = ((QusSearchPlaylistResponse) response).getList();
                List<Track> resultList = new ArrayList<>();
                //No need to save the playlist in this case, only its tracks are collected
                if (list != null) {
                    // Tracks are appended playlist by playlist in server order. Example: playlists
                    // holding 3 and 2 tracks give a list of 5, with the first 3 from the first
                    // playlist; a playlist with a null track list adds nothing.
                    for (QusPlaylist playlist : list) {
                        List<QusTrack> playlistTracks = playlist.getList();
                        if (playlistTracks != null) {
                            for (QusTrack track : playlistTracks) {
                                // toTrack does the field mapping here, unlike
                                // SearchPlaylistsRequest, which copies the fields by hand.
                                Track resultTrack = track.toTrack();
                                resultList.add(resultTrack);
                            }
                        }
                    }
                }
                SearchResult<List<Track>> result = new SearchResult<>();
                // The total comes from the server and is cast to int. It is not recomputed from
                // resultList, so it need not match the number of tracks.
                result.setTotalCount((int) ((QusSearchPlaylistResponse) response).getTotalResultsNumber());
                result.setResult(resultList);
                response = result;
            }
            // A null response is returned unchanged, so the listener receives null rather than an
            // empty SearchResult.
            return response;
        }
    }
}
