/*
 * Loads a user's playlists under the users path, with the caller's path array, as a JSON array
 * through SCArrayRequest on the v1 base URL. Each SCPlaylistResponse becomes a Playlist with its
 * tracks converted by toTrack and a cover taken from the first track with artwork when the
 * playlist has none; the playlists go back in a SearchResult tagged GET_USER_PLAYLISTS.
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

public class SCGetUserPlaylistsRequest extends SCArrayRequest {

    public SCGetUserPlaylistsRequest(HashMap<String, String> mParameter, List<String> mPathArray, EventListener mListener) {
        super(mParameter, mPathArray,
                new SCSearchResponseListener(RequestConstants.SoundCloud.GET_USER_PLAYLISTS, SCPlaylistResponse.class, mListener),
                new BTBArrayRequest.JsonErrorListener(RequestConstants.SoundCloud.GET_USER_PLAYLISTS, mListener), false);
    }

    @Override
    protected String getRequestUrl() {
        return "users";
    }

    protected static class SCSearchResponseListener extends BTBArrayRequest.JsonArrayResponseListener {

        public SCSearchResponseListener(int responseClazz, Class<?> serverClazz, EventListener mListener) {
            super(responseClazz, serverClazz, mListener);
        }

        @Override
        protected Object wrapServerResponse(Object result) {
            if(result != null) {
                List<SCPlaylistResponse> SCPlaylistResponses = (List<SCPlaylistResponse>) result;
                List<Playlist> playlistList = new ArrayList<>();
                for (SCPlaylistResponse SCPlaylist : SCPlaylistResponses) {
                    Playlist resultPlaylist = new Playlist();
                    resultPlaylist.setName(SCPlaylist.getName());
                    if(!TextUtils.isEmpty(SCPlaylist.getImageLink())) {
                        resultPlaylist.setImageLink(SCPlaylist.getImageLink().replace("-large", "-t500x500"));
                    }
                    resultPlaylist.setId(SCPlaylist.getId());
                    // Track count is copied from the response, not computed from the converted
                    // list.
                    resultPlaylist.setTrackCount(SCPlaylist.getTrackCount());
                    resultPlaylist.setDescription(SCPlaylist.getDescription());
                    resultPlaylist.setUsername(SCPlaylist.getUser().getUsername());
                    // Creation date uses the "yyyy-MM-dd" pattern here, while
                    // SCGetMyPlaylistsRequest parses "yyyy/MM/dd hh:mm:ss".
                    resultPlaylist.setCreateDate(Utils.getDateFromString(SCPlaylist.getCreateDate(),"yyyy-MM-dd"));


                    List<Track> trackList = new ArrayList<>();
                    List<SCTrackResponse> theListTracks = SCPlaylist.getTrackList();
                    // A null or empty track list leaves the playlist with an empty list rather
                    // than null.
                    if(theListTracks != null && theListTracks.size() > 0) {
                        for (SCTrackResponse SCTrack : theListTracks) {
                            // Null tracks are skipped both for the list and for the cover check
                            // below.
                            if(SCTrack != null) {
                                trackList.add(SCTrack.toTrack());
                            }
                            // Cover fallback needs a non-empty artwork URL, so empty strings are
                            // passed over; once a link is set, later tracks leave it alone, e.g.
                            // tracks ["", "x-large.png"] give "x-t500x500.png".
                            if(SCTrack != null && TextUtils.isEmpty(resultPlaylist.getImageLink()) && !TextUtils.isEmpty(SCTrack.getArtworkUrl())) {
                                resultPlaylist.setImageLink(SCTrack.getArtworkUrl().replace("-large", "-t500x500"));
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
