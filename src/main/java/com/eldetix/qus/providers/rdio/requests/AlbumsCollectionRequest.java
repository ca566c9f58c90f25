/*
 * Fetches one page of albums from a user's Rdio collection and posts them to RequestManager as
 * Album objects. submitRequest reads username, start and count from the map and starts an
 * asynchronous getAlbumsInCollection call, sorted by date added, with this object as the listener.
 * onResponse parses the result array into RdioAlbum objects and converts each with
 * convertToInternal. It then posts a Message with what GET_COLLECTION, arg1 the request id, and
 * obj either the album list or an error text; the flag passed to submitLocalRequest marks success
 * or failure.
 */
package com.eldetix.qus.providers.rdio.requests;

import android.os.Message;

import com.eldetix.qus.model.Album;
import com.eldetix.qus.network.RequestConstants;
import com.eldetix.qus.network.managers.RequestManager;
import com.eldetix.qus.providers.rdio.model.RdioAlbum;
import com.eldetix.qus.utils.JsonUtils;
import com.eldetix.qus.utils.Utils;
import com.google.gson.reflect.TypeToken;
import com.cyvonix.android.core.RdioApiResponse;
import com.cyvonix.android.core.RdioService_Api;
import com.cyvonix.android.sdk.RdioService;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Retrieve albums from the specified rdio user's collection.
 *
 */
public class AlbumsCollectionRequest extends BaseRequest<Album, RdioAlbum> {

    private static final String CALL_FUNCTION = "getAlbumsInCollection";

    /**
     * Passes the call name as the base id, so BaseRequest builds its cache key from it, and leaves
     * caching on; requestId is kept only to be echoed back in msg.arg1.
     */
    public AlbumsCollectionRequest(RdioService rdioService, int requestId) {
        super(rdioService, CALL_FUNCTION);

        this.requestId = requestId;
    }

    @Override
    public Album convertToInternal(RdioAlbum rdioAlbum) {
        Album album = new Album();
        album.setSecondaryId(rdioAlbum.getKey());
        album.setImageLink(rdioAlbum.getIcon());
        album.setName(rdioAlbum.getName());
        // Parses the release date with the pattern yyyy-MM-dd; any other layout is left to
        // Utils.getDateFromString.
        album.setCreateDate(Utils.getDateFromString(rdioAlbum.getReleaseDate(), "yyyy-MM-dd"));
        album.setArtistName(rdioAlbum.getArtist());
        album.setTrackCount(rdioAlbum.getLength());
        album.setTrackIds(rdioAlbum.getTrackKeys());
        return album;
    }

    @Override
    public void submitRequest(Map params) throws IOException {
        rdioService.setUseSynchronousRequests(false);
        // start and count must be present and numeric: a missing key concatenates to the text
        // null, which makes Integer.parseInt throw NumberFormatException before any call is made.
        rdioService.getAlbumsInCollection(String.valueOf(params.get("username")), Integer.parseInt("" + (params.get("start"))), Integer.parseInt("" + (params.get("count"))), RdioService_Api.GetAlbumsInCollection_sort.DateAdded, null, null, null, false, null, this);
    }

    @Override
    public String getCallName() {
        return CALL_FUNCTION;
    }

    @Override
    public void onResponse(RdioApiResponse rdioApiResponse) {

        Message msg = Message.obtain();
        if (rdioApiResponse.isSuccess()) {
            List<Album> albums = new ArrayList<>();
            try {
                // A JSONException here is reported to the receiver as a failure.
                JSONArray jsonElements = new JSONArray(rdioApiResponse.getResult().toString());
                // The anonymous TypeToken keeps the element type List<RdioAlbum> at runtime, which
                // erasure would otherwise lose.
                List<RdioAlbum> resultList = JsonUtils.fromJsonArray(jsonElements, new TypeToken<List<RdioAlbum>>(){}.getType());

                for (RdioAlbum result : resultList) {
                    albums.add(convertToInternal(result));
                }
            } catch (JSONException e) {
                e.printStackTrace();
                msg.what = RequestConstants.RDIO.GET_COLLECTION;
                msg.arg1 = requestId;
                msg.obj = e.getMessage();

                RequestManager.getInstance().submitLocalRequest(msg, false);
                return;
            }

            msg.what = RequestConstants.RDIO.GET_COLLECTION;
            msg.arg1 = requestId;
            msg.obj = albums;

            RequestManager.getInstance().submitLocalRequest(msg, true);

        } else {
            //gets triggered when my request fails

            msg.what = RequestConstants.RDIO.GET_COLLECTION;
            msg.arg1 = requestId;
            msg.obj = rdioApiResponse.getErrorMessage();

            RequestManager.getInstance().submitLocalRequest(msg, false);
        }

    }

}
