/*
 * Fetches a user's heavy-rotation albums through RdioService and hands them to the app as Album
 * objects. submitRequest reads username, start and count from the params map and starts an
 * asynchronous call with this object as listener. onResponse then parses the JSON array into
 * RdioAlbum values and converts each with convertToInternal. It posts a Message tagged
 * GET_HEAVY_ROTATION, with the request id in arg1, to RequestManager: the album list with flag
 * true on success, or an error string with flag false when the API reports failure or the JSON
 * cannot be parsed.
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
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;

public class HeavyRotationRequest extends BaseRequest {

    /**
     * Passed to the base constructor and also returned by getCallName, so both report the same
     * call name.
     */
    private static final String CALL_FUNCTION = "getHeavyRotation";
    private static final String TYPE = "albums";

    public HeavyRotationRequest(RdioService rdioService, int reqId) {
        super(rdioService, CALL_FUNCTION);
        requestId = reqId;
    }

    @Override
    public Object convertToInternal(Object object) {
        // Copies one parsed RdioAlbum field by field onto a new Album; any other argument type
        // fails the cast with ClassCastException. The release date string is read with pattern
        // yyyy-MM-dd, so a value such as "2013-04-22" is turned into a date by
        // Utils.getDateFromString.
        RdioAlbum rdioAlbum = (RdioAlbum) object;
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
        // Switched to asynchronous mode before the call, so the result arrives later through
        // onResponse, since this object is passed as the listener.
        rdioService.setUseSynchronousRequests(false);
        // start and count go through + "" and Integer.parseInt, so an Integer 20 or a String "20"
        // both give 20. A missing key becomes "null" and throws NumberFormatException before any
        // call is made.
        rdioService.getHeavyRotation(String.valueOf(params.get("username")),
                RdioService_Api.GetHeavyRotation_type.Albums, false, 1000, Integer.parseInt(
                        params.get("start") + ""), Integer.parseInt(
                        params.get("count") + ""), null, false, null, this);
    }

    @Override
    public String getCallName() {
        return CALL_FUNCTION;
    }

    @Override
    public void onResponse(RdioApiResponse response) {
        Message msg = Message.obtain();
        if (response.isSuccess()) {
            List<Album> albums = new ArrayList<Album>();
            try {
                // A JSONException is logged and the message goes out as a failure, carrying the
                // parse error text.
                JSONArray array = new JSONArray(response.getResult().toString());
                // The anonymous TypeToken subclass keeps the full List<RdioAlbum> type at runtime,
                // which plain List.class would lose to erasure.
                Type type = new TypeToken<List<RdioAlbum>>() {
                }.getType();
                List<RdioAlbum> albumList = (List<RdioAlbum>) (List) JsonUtils.fromJsonArray(array, type);
                for (RdioAlbum result : albumList) {
                    albums.add((Album) convertToInternal(result));
                }
            } catch (JSONException e) {
                e.printStackTrace();
                msg.what = RequestConstants.RDIO.GET_HEAVY_ROTATION;
                msg.arg1 = requestId;
                msg.obj = e.getMessage();
                RequestManager.getInstance().submitLocalRequest(msg, false);
                return;
            }
            // Reached only when every element converted; the list may be empty if the array was
            // empty.
            msg.what = RequestConstants.RDIO.GET_HEAVY_ROTATION;
            msg.arg1 = requestId;
            msg.obj = albums;
            RequestManager.getInstance().submitLocalRequest(msg, true);
        } else {
            msg.what = RequestConstants.RDIO.GET_HEAVY_ROTATION;
            msg.arg1 = requestId;
            msg.obj = response.getErrorMessage();
            RequestManager.getInstance().submitLocalRequest(msg, false);
        }
    }
}
