/*
 * Loads the current user's activity stream from me/activities/tracks/affiliated through SCRequest
 * and parses it as SCStreamResponse. The listener keeps only track and track-repost entries and
 * builds each Track straight from the entry's SCCollectionItemResponse rather than through
 * toTrack, then returns them in a SearchResult tagged GET_MY_STREAM.
 */
package com.eldetix.qus.providers.soundcloud.requests;

import android.text.TextUtils;

import com.eldetix.qus.interfaces.EventListener;
import com.eldetix.qus.model.SearchResult;
import com.eldetix.qus.model.Track;
import com.eldetix.qus.network.JsonErrorListener;
import com.eldetix.qus.network.RequestConstants;
import com.eldetix.qus.network.requests.BTBRequest;
import com.eldetix.qus.providers.soundcloud.model.SCCollection;
import com.eldetix.qus.providers.soundcloud.model.SCCollectionItemResponse;
import com.eldetix.qus.providers.soundcloud.model.SCStreamResponse;
import com.eldetix.qus.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SCGetUserStreamRequest extends SCRequest {

    public SCGetUserStreamRequest(HashMap<String, String> mParameter, EventListener mListener) {
        super(0, null, mParameter, null,
                new SCSearchResponseListener(RequestConstants.SoundCloud.GET_MY_STREAM, SCStreamResponse.class, mListener),
                new JsonErrorListener(RequestConstants.SoundCloud.GET_MY_STREAM, mListener), false);
    }

    @Override
    protected String getRequestUrl() {
        return "me/activities/tracks/affiliated";
    }

    protected static class SCSearchResponseListener extends BTBRequest.JsonResponseListener {

        public SCSearchResponseListener(int responseClazz, Class<?> serverClazz, EventListener mListener) {
            super(responseClazz, serverClazz, mListener);
        }

        @Override
        protected Object wrapServerResponse(Object result) {
            if(result != null) {
                List<Track> trackList = new ArrayList<Track>();
                List<SCCollection> collections = ((SCStreamResponse)result).getCollection();
                if(collections != null && collections.size() > 0) {
                    for (SCCollection collection : collections) {

                        // Playlist, playlist-repost and any other type are skipped, e.g. entries
                        // [track, playlist, track-repost] yield two tracks.
                        if (!collection.getType().equals(SCCollection.TYPE_TRACK) && !collection.getType().equals(SCCollection.TYPE_TRACK_REPOST))
                            continue;

                        SCCollectionItemResponse track = collection.getItem();
                        Track resultTrack = new Track();
                        // Unlike toTrack, the name is not split into track and artist, no artist
                        // name is set, and only the image link, not the artwork link, gets the
                        // rewritten artwork URL.
                        resultTrack.setName(track.getName());
                        if (!TextUtils.isEmpty(track.getImageLink())) {
                            resultTrack.setImageLink(track.getImageLink().replace("-large", "-t500x500"));
                        }
                        // The stream URL fills both the song link and the stream link here,
                        // whereas toTrack puts the permalink in the stream link.
                        resultTrack.setSongLink(track.getStreamUrl());
                        resultTrack.setMusicSource(5);
                        resultTrack.setStreamLink(track.getStreamUrl());
                        resultTrack.setGenre(track.getGenre());
                        // A non-streamable item is marked restricted.
                        resultTrack.setRestricted(!track.isStreamable());
                        resultTrack.setUserName(track.getUser().getUsername());
                        // Duration goes through the same formatter as in toTrack.
                        String duration = Utils.getFormatedTimeFromMillis(track.getDuration());
                        resultTrack.setSongTime(duration);
                        trackList.add(resultTrack);
                    }
                }

                SearchResult resultList =  new SearchResult();
                resultList.setTotalCount(trackList.size());
                resultList.setResult(trackList);
                return resultList;
            }
            return result;
        }
    }
}
