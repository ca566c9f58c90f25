/*
 * Performs a blocking track search on the Deezer "search/track" endpoint and turns the JSON reply
 * into a paged result. submitRequest sends the query and start index, and fromJson parses the
 * reply with Gson, stores the reported total and copies the track entries into a new list. The
 * inherited processResponse builds the DzGenericResponse from that list, and convertToInternal
 * maps each entry to the app's Track model.
 */
package com.eldetix.qus.providers.deezer.requests;

import com.eldetix.qus.model.Track;
import com.eldetix.qus.providers.deezer.DeezerManager;
import com.eldetix.qus.providers.deezer.model.DeezerTracks;
import com.eldetix.qus.providers.deezer.model.DzGenericResponse;
import com.deezer.sdk.network.connect.DeezerConnect;
import com.deezer.sdk.network.request.DeezerRequest;
import com.deezer.sdk.network.request.event.DeezerError;
import com.google.gson.Gson;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * This class handles Search/track GET requests
 */
public class SearchTracksRequest extends BaseRequest {

    public SearchTracksRequest(DeezerConnect deezerConnect, String query, int requestId, int startIndex){
        super(deezerConnect, query, requestId, startIndex);
    }

    @Override
    public Track convertToInternal(Object deezerTrack) throws IOException{
        // Only DeezerTracks.DeezerTrack entries are accepted; any other object fails the cast.
        return ((DeezerTracks.DeezerTrack)deezerTrack).toTrack();
    }

    @Override
    public DzGenericResponse submitRequest() throws DeezerError, IOException {
        // requestSync blocks until the reply arrives; paging is carried by the start index in the
        // request bundle.
        String response = mDeezerConnect.requestSync(new DeezerRequest("search/track", DeezerManager.getInstance().prepareBundleForRequest(mQuery, mStartIndex)));
        return processResponse(fromJson(response));
    }

    @Override
    public int getmTotalCount(){
        return mTotalCount;
    }

    @Override
    public String getCacheKey(){
        return "search/track";
    }
    @Override
    public String getCacheId(){
        return mQuery;
    }
    @Override
    public List<DeezerTracks.DeezerTrack> fromJson(String json){
        Gson gson = new Gson();
        DeezerTracks dezzerTracks = gson.fromJson(json.toString(), DeezerTracks.class);
        // getmTotalCount reports the server total only after a reply has been parsed here.
        mTotalCount = dezzerTracks.getTotal();

        List<DeezerTracks.DeezerTrack> localDezzerTracks = new ArrayList<DeezerTracks.DeezerTrack>();

        for (DeezerTracks.DeezerTrack deezerTrack : dezzerTracks.getData()) {
            localDezzerTracks.add(deezerTrack);
        }
        return localDezzerTracks;
    }
}
