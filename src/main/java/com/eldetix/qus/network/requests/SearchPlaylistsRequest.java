/*
 * Sends a GET to playlist2/search with listParams as path segments and converts the
 * QusSearchPlaylistResponse into a SearchResult of Playlist objects, each carrying its converted
 * tracks. The conversion happens in the nested QusSearchResponseListener.wrapServerResponse. It
 * decodes each playlist's and each track's data field with Gson to fill in artwork, stream link
 * and duration.
 */
package com.eldetix.qus.network.requests;

import com.eldetix.qus.interfaces.EventListener;
import com.eldetix.qus.model.Playlist;
import com.eldetix.qus.model.SearchResult;
import com.eldetix.qus.model.Track;
import com.eldetix.qus.model.response.QusPlaylist;
import com.eldetix.qus.model.response.QusPlaylistDetails;
import com.eldetix.qus.model.response.QusSearchPlaylistResponse;
import com.eldetix.qus.model.response.QusTrack;
import com.eldetix.qus.model.response.QusTrackDetails;
import com.eldetix.qus.network.JsonErrorListener;
import com.eldetix.qus.network.RequestConstants;
import com.eldetix.qus.utils.PrefUtils;
import com.eldetix.qus.utils.Utils;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

/**
 * This request searches for playlists.
 *
 */
public class SearchPlaylistsRequest extends QusRequest {
    public SearchPlaylistsRequest(List<String> listParams, EventListener listener) {
        super(Method.GET, null, null, listParams, new QusSearchResponseListener(
                RequestConstants.QUS.SEARCH_PLAYLISTS, QusSearchPlaylistResponse.class, listener), new JsonErrorListener
                (RequestConstants.QUS.SEARCH_PLAYLISTS, listener));
    }

    @Override
    protected String getRequestUrl() {
        // Same path as SearchPlaylistBySongsRequest; the two differ in request type and in how the
        // reply is converted.
        return "playlist2/search";
    }

    protected static class QusSearchResponseListener extends JsonResponseListener {

        public QusSearchResponseListener(int requestType, Class serverClazz, EventListener listener) {
            super(requestType, serverClazz, listener);
        }

        @Override
        protected Object wrapServerResponse(Object response) {
            if (response != null) {
                //converts QusSearchPlaylistResponse to the central storage SearchResult<List<Playlist>>
                List<QusPlaylist> list = ((QusSearchPlaylistResponse) response).getList();
                List<Playlist> resultList = new ArrayList<>();
                if (list != null) {
                    for (QusPlaylist playlist : list) {
                        Playlist resultPlaylist = new Playlist();
                        resultPlaylist.setName(playlist.getName());
                        Gson gson = new Gson();
                        // When Gson yields null, for example for null data, the image link stays
                        // unset and the playlist is still added.
                        QusPlaylistDetails details = gson.fromJson(playlist.getData(), QusPlaylistDetails.class);
                        if (details != null) {
                            resultPlaylist.setImageLink(details.getArtworkLink());
                        }

                        resultPlaylist.setDescription(playlist.getAlbum());
                        resultPlaylist.setId(playlist.getId());
                        // Every playlist gets the username stored in PrefUtils, not a value from
                        // the server reply.
                        resultPlaylist.setUsername(PrefUtils.getQusUser());
                        List<QusTrack> playlistTracks = playlist.getList();
                        List<Track> tracks = new ArrayList<>();
                        if (playlistTracks != null) {
                            for (QusTrack track : playlistTracks) {
                                Track resultTrack = new Track();
                                resultTrack.setName(track.getTrack());
                                resultTrack.setMusicSource(track.getMusicSource());
                                Gson trackGson = new Gson();
                                // Each track's data is decoded separately. When it yields null,
                                // the image link, stream link and song time all stay unset, while
                                // name, source, genre and user name are still copied.
                                QusTrackDetails trackDetails = trackGson.fromJson(track.getData(), QusTrackDetails.class);
                                if (trackDetails != null) {
                                    resultTrack.setImageLink(trackDetails.getArtworkLink());
                                    resultTrack.setStreamLink(trackDetails.getHttpLink());
                                    // getSongFinalTime is turned into display text by
                                    // Utils.getDurationBreakdown before being stored on the track.
                                    String duration = Utils.getDurationBreakdown(trackDetails.getSongFinalTime());
                                    resultTrack.setSongTime(duration);
                                }

                                resultTrack.setGenre(track.getGenre());
                                resultTrack.setUserName(track.getUserName());
                                tracks.add(resultTrack);
                            }
                        }

                        resultPlaylist.setTrackList(tracks);
                        // The track count is the server's songs count, not tracks.size(), so it
                        // can differ from the number of tracks actually attached.
                        resultPlaylist.setTrackCount(playlist.getSongsCount());
                        resultList.add(resultPlaylist);
                    }
                }
                SearchResult<List<Playlist>> result = new SearchResult<>();
                // The total is the server figure cast to int, independent of how many playlists
                // this page holds.
                result.setTotalCount((int)((QusSearchPlaylistResponse) response).getTotalResultsNumber());
                result.setResult(resultList);
                response = result;
            }
            // A null response passes through unchanged.
            return response;
        }
    }
}
