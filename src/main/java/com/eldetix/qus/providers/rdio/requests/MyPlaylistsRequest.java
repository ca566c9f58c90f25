/*
 * Loads the playlists a user owns through RdioService and hands them to the app as Playlist
 * objects. submitRequest asks for a page of the user's playlists, sorted by last update, with each
 * playlist's track keys, and names this object as listener. onResponse parses the JSON array into
 * RdioPlaylist values and maps each with convertToInternal. It posts a GET_MY_PLAYLISTS Message
 * with the request id to RequestManager, flagged true with the playlist list or false with an
 * error string.
 */
package com.eldetix.qus.providers.rdio.requests;

import android.os.Message;

import com.eldetix.qus.model.Playlist;
import com.eldetix.qus.network.RequestConstants;
import com.eldetix.qus.network.managers.RequestManager;
import com.eldetix.qus.providers.rdio.model.RdioPlaylist;
import com.eldetix.qus.utils.JsonUtils;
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

public class MyPlaylistsRequest extends BaseRequest {

    private static final String CALL_FUNCTION = "getUserPlaylists";

    public MyPlaylistsRequest(RdioService rdioService, int reqId) {
        super(rdioService, CALL_FUNCTION);
        requestId = reqId;
    }

    @Override
    public Object convertToInternal(Object object) {
        // Maps one RdioPlaylist onto a Playlist. The owner becomes the username, and no date is
        // set, unlike the album conversions. A non-RdioPlaylist argument throws
        // ClassCastException.
        RdioPlaylist rPlaylist = (RdioPlaylist) object;
        Playlist playlist = new Playlist();
        playlist.setSecondaryId(rPlaylist.getKey());
        playlist.setImageLink(rPlaylist.getIcon());
        playlist.setName(rPlaylist.getName());
        playlist.setUsername(rPlaylist.getOwner());
        playlist.setTrackCount(rPlaylist.getLength());
        playlist.setTrackIds(rPlaylist.getTrackKeys());
        return playlist;
    }

    @Override
    public void submitRequest(Map params) throws IOException {
        rdioService.setUseSynchronousRequests(false);
        // Requests "trackKeys" as an extra field per playlist; convertToInternal copies
        // getTrackKeys into the Playlist.
        List<String> extraResults = new ArrayList<String>();
        extraResults.add("trackKeys");
        // The result is paged by start and count, parsed with + "" and Integer.parseInt. For
        // example start 0 and count 25 ask for the first 25 playlists. A missing key throws
        // NumberFormatException.
        rdioService.getUserPlaylists(String.valueOf(params.get("username")),
                RdioService_Api.GetUserPlaylists_kind.Owned, RdioService_Api.GetUserPlaylists_sort.LastUpdated,
                Integer.parseInt(
                        params.get("start") + ""), Integer.parseInt(
                        params.get("count") + ""), extraResults, false, null, this);
    }

    @Override
    public String getCallName() {
        return CALL_FUNCTION;
    }

    @Override
    public void onResponse(RdioApiResponse response) {
        Message msg = Message.obtain();
        if (response.isSuccess()) {
            // arg1 is set before parsing, so the message carries the request id even when
            // parsing fails.
            msg.arg1 = requestId;
            List<Playlist> playlists = new ArrayList<Playlist>();
            try {
                // A JSONException is logged and sent as an error instead of a success.
                JSONArray array = new JSONArray(response.getResult().toString());
                // TypeToken captures List<RdioPlaylist> so the JSON helper knows the element type
                // despite erasure.
                Type type = new TypeToken<List<RdioPlaylist>>() {
                }.getType();
                List<RdioPlaylist> playlistList = (List<RdioPlaylist>) (List) JsonUtils.fromJsonArray(array, type);
                for (RdioPlaylist result : playlistList) {
                    playlists.add((Playlist) convertToInternal(result));
                }
            } catch (JSONException e) {
                e.printStackTrace();
                msg.what = RequestConstants.RDIO.GET_MY_PLAYLISTS;
                msg.obj = e.getMessage();
                RequestManager.getInstance().submitLocalRequest(msg, false);
                return;
            }
            // Only what and obj are set here because arg1 was already filled in before the try
            // block.
            msg.what = RequestConstants.RDIO.GET_MY_PLAYLISTS;
            msg.obj = playlists;
            RequestManager.getInstance().submitLocalRequest(msg, true);
        } else {
            // On an API failure the error text from the response travels in obj, with flag false.
            msg.what = RequestConstants.RDIO.GET_MY_PLAYLISTS;
            msg.arg1 = requestId;
            msg.obj = response.getErrorMessage();
            RequestManager.getInstance().submitLocalRequest(msg, false);
        }
    }
}
