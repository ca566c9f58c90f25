/*
 * Loads the current user's playlists from me/playlists.json as a JSON array through SCArrayRequest
 * on the v1 base URL. The nested listener maps each SCPlaylistResponse to a Playlist, converts its
 * tracks with toTrack, fills in a cover image from the tracks when the playlist has none, and
 * returns the playlists inside a SearchResult tagged GET_MY_PLAYLISTS.
 */
package com.eldetix.qus.providers.soundcloud.requests;

import android.text.TextUtils;

import com.eldetix.qus.interfaces.EventListener;
import com.eldetix.qus.model.Playlist;
import com.eldetix.qus.model.SearchResult;
import com.eldetix.qus.model.Track;
import com.eldetix.qus.network.RequestConstants;
import com.eldetix.qus.network.requests.BTBArrayRequest;
import com.eldetix.qus.providers.soundcloud.model.SCPlaylistResponse;
import com.eldetix.qus.providers.soundcloud.model.SCTrackResponse;
import com.eldetix.qus.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SCGetMyPlaylistsRequest extends SCArrayRequest {

    public SCGetMyPlaylistsRequest(HashMap<String, String> mParameter, List<String> mPathArray, EventListener mListener) {
        super(mParameter, mPathArray,
                new SCSearchResponseListener(RequestConstants.SoundCloud.GET_MY_PLAYLISTS, SCPlaylistResponse.class, mListener),
                new BTBArrayRequest.JsonErrorListener(RequestConstants.SoundCloud.GET_MY_PLAYLISTS, mListener), false);
    }

    @Override
    protected String getRequestUrl() {
        return"me/playlists.json";
    }

    protected static class SCSearchResponseListener extends BTBArrayRequest.JsonArrayResponseListener {

        public SCSearchResponseListener(int responseClazz, Class<?> serverClazz, EventListener mListener) {
            super(responseClazz, serverClazz, mListener);
        }

        @Override
        protected Object wrapServerResponse(Object result) {
            if(result != null) {
                List<SCPlaylistResponse> SCPlaylistResponses = (List<SCPlaylistResponse>) result;
                List<Playlist> playlistList = new ArrayList<Playlist>();
                for (SCPlaylistResponse SCPlaylist : SCPlaylistResponses) {
                    Playlist resultPlaylist = new Playlist();
                    resultPlaylist.setName(SCPlaylist.getName());
                    // The playlist's own artwork comes first; "-large" is rewritten to "-t500x500"
                    // as for tracks.
                    if(!TextUtils.isEmpty(SCPlaylist.getImageLink())) {
                        resultPlaylist.setImageLink(SCPlaylist.getImageLink().replace("-large", "-t500x500"));
                    }
                    resultPlaylist.setId(SCPlaylist.getId());
                    // Track count comes from the response field, not from the converted list, so
                    // it can differ from the list size when tracks are null or absent.
                    resultPlaylist.setTrackCount(SCPlaylist.getTrackCount());
                    resultPlaylist.setDescription(SCPlaylist.getDescription());
                    resultPlaylist.setUsername(SCPlaylist.getUser().getUsername());
                    // Creation date is parsed with the pattern "yyyy/MM/dd hh:mm:ss", unlike the
                    // "yyyy-MM-dd" used in SCGetUserPlaylistsRequest.
                    resultPlaylist.setCreateDate(Utils.getDateFromString(SCPlaylist.getCreateDate(), "yyyy/MM/dd hh:mm:ss"));
                    List<Track> trackList = new ArrayList<>();
                    List<SCTrackResponse> theListTracks = SCPlaylist.getTrackList();
                    // A null or empty track list gives the playlist an empty, non-null list.
                    if(theListTracks != null && theListTracks.size() > 0) {
                        for (SCTrackResponse SCTrack : theListTracks) {
                            if(SCTrack != null) {
                                trackList.add(SCTrack.toTrack());

                                // Cover fallback: while the image link is still empty, the next
                                // track with a non-null artwork URL supplies it, e.g. no playlist
                                // artwork and tracks [none, "b-large.jpg", "c-large.jpg"] give
                                // "b-t500x500.jpg". An empty artwork URL sets an empty link, so
                                // later tracks are still tried.
                                if(TextUtils.isEmpty(resultPlaylist.getImageLink()) && SCTrack.getArtworkUrl()!= null) {
                                    resultPlaylist.setImageLink(SCTrack.getArtworkUrl().replace("-large", "-t500x500"));
                                }
                            }
                        }
                    }
                    resultPlaylist.setTrackList(trackList);
                    playlistList.add(resultPlaylist);
                }

                SearchResult resultList =  new SearchResult();
                resultList.setTotalCount(playlistList.size());
                resultList.setResult(playlistList);
                return resultList;
            }
            return result;
        }
    }

}
