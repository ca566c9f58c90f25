/*
 * Fetches a user's listening history from the Deezer "user/<id>/history" endpoint, with the user
 * id held in mQuery, and turns the JSON reply into a paged result. submitRequest puts the id into
 * the path and sends only the start index as a parameter. It then parses the reply through
 * fromJson, which records the total and copies the track entries, and passes that list to the
 * inherited processResponse.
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
 * This class handles user/user_id/history GET requests
 */
public class UserHistoryRequest extends BaseRequest {

    public UserHistoryRequest(DeezerConnect deezerConnect, String userId, int requestId, int startIndex){
        super(deezerConnect, userId, requestId,startIndex);

    }
    @Override
    public List<DeezerTracks.DeezerTrack> fromJson(String json){
        Gson gson = new Gson();
        DeezerTracks dezzerTracks = gson.fromJson(json.toString(), DeezerTracks.class);
        // Sets mTotalCount as a side effect, so getmTotalCount is only meaningful after a reply
        // has been parsed.
        mTotalCount = dezzerTracks.getTotal();
        List<DeezerTracks.DeezerTrack> localDezzerTracks = new ArrayList<DeezerTracks.DeezerTrack>();

        for (DeezerTracks.DeezerTrack deezerTrack : dezzerTracks.getData()) {
            localDezzerTracks.add(deezerTrack);
        }
        return localDezzerTracks;
    }

    @Override
    public Track convertToInternal(Object deezerTrack) throws IOException{
        return ((DeezerTracks.DeezerTrack)deezerTrack).toTrack();
    }

    @Override
    public DzGenericResponse submitRequest() throws IOException, DeezerError {
        String response = mDeezerConnect.requestSync(new DeezerRequest(String.format("user/%s/history", mQuery), DeezerManager.getInstance().prepareBundleForRequest(mStartIndex)));
        return processResponse(fromJson(response));
    }

    @Override
    public int getmTotalCount(){
        return mTotalCount;
    }

    @Override
    public String getCacheKey(){
        // The key is the unformatted path template and is the same for every user; only
        // getCacheId, which returns the user id, differs between users.
        return "user/%s/history";
    }
    @Override
    public String getCacheId(){
        return mQuery;
    }
}
