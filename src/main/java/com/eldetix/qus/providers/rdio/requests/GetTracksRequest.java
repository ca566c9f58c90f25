/*
 * Fetches Rdio tracks by key and posts them to RequestManager as Track objects. The keys come from
 * the constructor, while submitRequest reads response_type from the map and stores it in type
 * before starting an asynchronous get call. onResponse picks GET_ALBUM_TRACKS or
 * GET_PLAYLIST_TRACKS from type, reads each key's JSON from the result object and converts it with
 * toTrack. It then posts the list or the error text with the request id in arg1. submitRequest
 * must run before onResponse so that type is set.
 */
package com.eldetix.qus.providers.rdio.requests;

import android.os.Message;

import com.eldetix.qus.model.Track;
import com.eldetix.qus.network.RequestConstants;
import com.eldetix.qus.network.managers.RequestManager;
import com.eldetix.qus.providers.rdio.model.RdioTrack;
import com.google.gson.Gson;
import com.cyvonix.android.core.RdioApiResponse;
import com.cyvonix.android.sdk.RdioService;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class GetTracksRequest extends BaseRequest<Track, RdioTrack> {

    private static final String CALL_FUNCTION = "get";
    private List<String> keys;
    private String type;

    public GetTracksRequest(RdioService rdioService, List<String> keys, int requestId) {
        super(rdioService, CALL_FUNCTION);


        this.requestId = requestId;
        this.keys = keys;
    }

    @Override
    public Track convertToInternal(RdioTrack rTrack) {
        return rTrack.toTrack();

    }

    @Override
    public void submitRequest(Map params) throws IOException {
        List<String> listKeys = new ArrayList<>();

        for (String id : keys) {
            listKeys.add(id);
        }

        // decides the message code of the response
        type = (String) params.get("response_type");

        rdioService.setUseSynchronousRequests(false);
        rdioService.get(listKeys, this);
    }

    @Override
    public String getCallName() {
        return CALL_FUNCTION;
    }

    @Override
    public void onResponse(RdioApiResponse rdioApiResponse) {

        Message msg = Message.obtain();

        if (rdioApiResponse.isSuccess()) {
            msg.arg1 = requestId;

            // A null type makes this String switch throw NullPointerException. Any value other
            // than albums or playlists leaves what at 0, the value a freshly obtained Message has.
            switch (type) {
                case "albums":
                    msg.what = RequestConstants.RDIO.GET_ALBUM_TRACKS;
                    break;
                case "playlists":
                    msg.what = RequestConstants.RDIO.GET_PLAYLIST_TRACKS;
                    break;
            }

            List<Track> tracks = new ArrayList<>();
            JSONObject result = (JSONObject) (rdioApiResponse.getResult());
            Gson gSon = new Gson();

            // Keys are read in their given order, and a key missing from the result is skipped:
            // for keys a, b, c with b absent, two tracks come back, in order a, c.
            for (String key : keys) {
                RdioTrack resultTrack = null;
                try {
                    resultTrack = gSon.fromJson(result.get(key).toString(), RdioTrack.class);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                if (resultTrack != null) {
                    tracks.add(convertToInternal(resultTrack));
                }
            }

            msg.obj = tracks;

            // send a positive response
            RequestManager.getInstance().submitLocalRequest(msg, true);
        } else {
            // gets triggered when my request fails

            switch (type) {
                case "albums":
                    msg.what = RequestConstants.RDIO.GET_ALBUM_TRACKS;
                    break;
                case "playlists":
                    msg.what = RequestConstants.RDIO.GET_PLAYLIST_TRACKS;
                    break;
            }

            msg.arg1 = requestId;
            msg.obj = rdioApiResponse.getErrorMessage();

            //send a negative response
            RequestManager.getInstance().submitLocalRequest(msg, false);
        }

    }
}
