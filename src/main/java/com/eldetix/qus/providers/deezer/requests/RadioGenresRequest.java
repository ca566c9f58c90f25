/*
 * Fetches the radio genres and reduces them to a map from genre title to genre id. submitRequest
 * requests radio/genres synchronously, and fromJson builds the map and sets mTotalCount to its
 * size. processResponse then receives that map, not a list of items. convertToInternal returns
 * null for any input. getCacheId returns the same constant for every instance.
 */
package com.eldetix.qus.providers.deezer.requests;

import com.eldetix.qus.providers.deezer.DeezerManager;
import com.eldetix.qus.providers.deezer.model.DezzerRadiosCategories;
import com.eldetix.qus.providers.deezer.model.DzGenericResponse;
import com.deezer.sdk.network.connect.DeezerConnect;
import com.deezer.sdk.network.request.DeezerRequest;
import com.deezer.sdk.network.request.event.DeezerError;
import com.google.gson.Gson;

import java.io.IOException;
import java.util.HashMap;
import java.util.Hashtable;

public class RadioGenresRequest extends BaseRequest {

    public RadioGenresRequest(DeezerConnect deezerConnect, String noValue, int requestId, int startIndex) {
        super(deezerConnect, noValue, requestId, startIndex);
    }

    @Override
    public HashMap<String, Long> fromJson(String json) {
        Hashtable<String, Long> source = new Hashtable<>();
        // The map starts empty, because the Hashtable copied into it holds no entries.
        HashMap<String, Long> map = new HashMap<>(source);
        Gson gson = new Gson();

        DezzerRadiosCategories dezzerRadiosCategories = gson.fromJson(json.toString(), DezzerRadiosCategories.class);

        for (DezzerRadiosCategories.RadioCategory radioCategory : dezzerRadiosCategories.getData())  {
            // Titles are the keys, so genres with the same title keep only the later id. For
            // example, three categories where two share a title give a map of size 2.
            map.put(radioCategory.getTitle(), radioCategory.getId());
        }

        // The total is the number of distinct titles, not a count reported by the server.
        mTotalCount = map.size();
        return map;
    }

    @Override
    public Object convertToInternal(Object deezerPlaylist) throws IOException {
        return null;
    }

    @Override
    public DzGenericResponse submitRequest() throws IOException, DeezerError {
        // The start index still goes into the bundle, even though fromJson flattens the whole
        // response into one map.
        String response = mDeezerConnect.requestSync(new DeezerRequest("radio/genres", DeezerManager.getInstance().prepareBundleForRequest(mStartIndex)));
        return processResponse(fromJson(response));
    }

    @Override
    public int getmTotalCount() {
        return mTotalCount;
    }

    @Override
    public String getCacheKey() {
        return "radio/genres";
    }

    @Override
    public String getCacheId() {
        return "";
    }
}
