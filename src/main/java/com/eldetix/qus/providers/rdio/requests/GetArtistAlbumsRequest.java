/*
 * Fetches one page of albums for an Rdio artist and posts them to RequestManager as Album objects
 * under GET_ARTIST_ALBUMS. submitRequest takes the artist key from id plus start and count, and
 * starts an asynchronous getAlbumsForArtist call sorted by release date with this object as
 * listener. onResponse turns the result array into RdioAlbum objects and converts each with
 * convertToInternal. It posts either the list or an error text, with the request id in arg1 and
 * the submitLocalRequest flag telling success from failure.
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

public class GetArtistAlbumsRequest extends BaseRequest<Album, RdioAlbum> {
    private static final String CALL_FUNCTION = "getAlbumsForArtist";

    public GetArtistAlbumsRequest(RdioService rdioService, int requestId) {
        // The call name doubles as the base id that BaseRequest puts in the cache key.
        super(rdioService, CALL_FUNCTION);
        this.requestId = requestId;
    }

    @Override
    public Album convertToInternal(RdioAlbum rdioAlbum) {
        Album album = new Album();
        album.setSecondaryId(rdioAlbum.getKey());
        album.setImageLink(rdioAlbum.getIcon());
        album.setName(rdioAlbum.getName());
        album.setCreateDate(Utils.getDateFromString(rdioAlbum.getReleaseDate(), "yyyy-MM-dd"));
        album.setArtistName(rdioAlbum.getArtist());
        album.setTrackCount(rdioAlbum.getLength());
        album.setTrackIds(rdioAlbum.getTrackKeys());
        return album;
    }

    @Override
    public void submitRequest(Map params) throws IOException {
        rdioService.setUseSynchronousRequests(false);
        // params is a raw Map, so id must hold a String or the cast throws ClassCastException;
        // start and count go through text and parseInt, so a missing value throws
        // NumberFormatException.
        rdioService.getAlbumsForArtist((String) params.get("id"), false, Integer.parseInt("" + (params.get("start"))), Integer.parseInt("" + (params.get("count"))), RdioService_Api.GetAlbumsForArtist_sort.ReleaseDate, "", null, false, null, this);
    }

    @Override
    public String getCallName() {
        return CALL_FUNCTION;
    }

    @Override
    public void onResponse(RdioApiResponse rdioApiResponse) {
        Message msg = Message.obtain();
        if (rdioApiResponse.isSuccess()) {
            // Setting arg1 before the try means the parse-failure message also carries the request
            // id.
            msg.arg1 = requestId;
            List<Album> albums = new ArrayList<>();
            try {
                JSONArray jsonElements = new JSONArray(rdioApiResponse.getResult().toString());
                List<RdioAlbum> resultList = JsonUtils.fromJsonArray(jsonElements, new TypeToken<List<RdioAlbum>>(){}.getType());

                for (RdioAlbum result : resultList) {
                    albums.add(convertToInternal(result));
                }
            } catch (JSONException e) {
                // A parse failure is reported to the receiver as a failure.
                e.printStackTrace();
                msg.what = RequestConstants.RDIO.GET_ARTIST_ALBUMS;
                msg.obj = e.getMessage();

                RequestManager.getInstance().submitLocalRequest(msg, false);
                // Returning here keeps a half-built album list from being posted as a success.
                return;
            }

            msg.what = RequestConstants.RDIO.GET_ARTIST_ALBUMS;
            msg.obj = albums;

            RequestManager.getInstance().submitLocalRequest(msg, true);

        } else {
            msg.what = RequestConstants.RDIO.GET_ARTIST_ALBUMS;
            msg.arg1 = requestId;
            msg.obj = rdioApiResponse.getErrorMessage();

            RequestManager.getInstance().submitLocalRequest(msg, false);
        }
    }
}
