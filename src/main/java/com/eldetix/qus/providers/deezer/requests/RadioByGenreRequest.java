/*
 * Returns the radios of one genre by fetching the full radio/genres listing and keeping only the
 * category whose id equals mResourceId. submitRequest sends the request synchronously, fromJson
 * filters the categories and sets mTotalCount, and processResponse receives the filtered list.
 * convertToInternal builds a new app Radio from each Deezer radio.
 */
package com.eldetix.qus.providers.deezer.requests;

import com.eldetix.qus.model.Radio;
import com.eldetix.qus.providers.deezer.DeezerManager;
import com.eldetix.qus.providers.deezer.model.DezzerRadiosCategories;
import com.eldetix.qus.providers.deezer.model.DzGenericResponse;
import com.deezer.sdk.network.connect.DeezerConnect;
import com.deezer.sdk.network.request.DeezerRequest;
import com.deezer.sdk.network.request.event.DeezerError;
import com.google.gson.Gson;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class RadioByGenreRequest extends BaseRequest {

    public RadioByGenreRequest(DeezerConnect deezerConnect, long genreID, int requestId, int startIndex) {
        super(deezerConnect, genreID, requestId, startIndex);
    }

    @Override
    public List<DezzerRadiosCategories.RadioCategory.Radio> fromJson(String json) {
        Gson gson = new Gson();
        DezzerRadiosCategories dezzerRadiosCategories = gson.fromJson(json.toString(), DezzerRadiosCategories.class);
        // Starts empty, so a genre id that matches no category gives an empty list and a total of
        // 0.
        List<DezzerRadiosCategories.RadioCategory.Radio> radiosByGenre = new ArrayList<>();
        for (DezzerRadiosCategories.RadioCategory radioCategory : dezzerRadiosCategories.getData()) {
            // There is no break, so if two categories share the id, the later one wins. The
            // category's own list is returned, not a copy.
            if (mResourceId == radioCategory.getId()) radiosByGenre = radioCategory.getRadios();
        }

        // The total is counted locally as the number of radios in the matched category; it is not
        // read from the response.
        mTotalCount = radiosByGenre.size();
        return radiosByGenre;
    }

    @Override
    public Radio convertToInternal(Object deezerRd) throws IOException {
        DezzerRadiosCategories.RadioCategory.Radio deezerRadio = (DezzerRadiosCategories.RadioCategory.Radio) deezerRd;
        Radio localRadio = new Radio();

        // Only the id, title and picture are copied; the title becomes the Radio's name.
        localRadio.setId(deezerRadio.getId());
        localRadio.setName(deezerRadio.getTitle());
        localRadio.setImageLink(deezerRadio.getPicture());

        return localRadio;
    }

    @Override
    public DzGenericResponse submitRequest() throws IOException, DeezerError {
        // The genre id is not part of the path. Every genre fetches the same listing, and fromJson
        // filters it afterwards.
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
        // getCacheKey returns the same string as RadioGenresRequest, so this id is what differs
        // between genres.
        return "" + mResourceId;
    }
}
