/*
 * Fetches a page of the tracks held by one Rdio object, given by its key, and posts them to
 * RequestManager as Track objects. submitRequest asks the get call for that single key, with a
 * paging extra on its tracks field. onResponse reads the JSON under the same key into a
 * TopChartsRdioTracksResponse and converts each RdioTrack with toTrack. Success and failure both
 * post under GET_PLAYLIST_TRACKS with the request id in arg1; a key missing from the result is
 * reported as a failure.
 */
package com.eldetix.qus.providers.rdio.requests;

import android.os.Message;

import com.eldetix.qus.model.Track;
import com.eldetix.qus.network.RequestConstants;
import com.eldetix.qus.network.managers.RequestManager;
import com.eldetix.qus.providers.rdio.model.RdioTrack;
import com.eldetix.qus.providers.rdio.model.TopChartsRdioTracksResponse;
import com.google.gson.Gson;
import com.cyvonix.android.core.RdioApiResponse;
import com.cyvonix.android.sdk.RdioService;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class GetTopChartsTracksRequest extends BaseRequest<Track, RdioTrack> {

    private static final String CALL_FUNCTION = "get";
    /**
     * The one object key requested, and also the key used to find that object in the response.
     */
    private String userKeys;

    public GetTopChartsTracksRequest(RdioService rdioService, String userKeys, int requestId) {
        super(rdioService, CALL_FUNCTION);

        this.requestId = requestId;
        this.userKeys = userKeys;
    }

    @Override
    public Track convertToInternal(RdioTrack rTrack) {
        return rTrack.toTrack();

    }

    @Override
    public void submitRequest(Map params) throws IOException {
        List<String> listKeys = new ArrayList<>();

        listKeys.add(userKeys);

        List<String> extras = new ArrayList<>();

        // paging of the tracks field of the requested object
        String paramterKey = "[{\"field\": \"tracks\", " +
                "\"start\":" + Integer.parseInt("" + (params.get("start"))) + ", \"count\": " + Integer.parseInt("" + (params.get("count"))) + " }]";


        // With start 0 and count 50 the extra reads [{"field": "tracks", "start":0, "count": 50
        // }]. Both values are parsed first, so a missing or non-numeric one throws
        // NumberFormatException before the request goes out.
        extras.add(paramterKey);

        rdioService.setUseSynchronousRequests(false);
        rdioService.get(listKeys, "", extras, false, null, this);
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
            msg.what = RequestConstants.RDIO.GET_PLAYLIST_TRACKS;

            List<Track> tracks = new ArrayList<>();
            Gson gSon = new Gson();

            // The get call answers with an object keyed by the requested keys, which is why the
            // result is cast to JSONObject and then indexed by userKeys.
            JSONObject result = (JSONObject) (rdioApiResponse.getResult());

            try {
                // A missing key throws JSONException, which is reported as a failed request.
                TopChartsRdioTracksResponse resultList = gSon.fromJson(result.get(userKeys).toString(),
                        TopChartsRdioTracksResponse.class);


                for (RdioTrack rdioTrack : resultList.getTracks()) {
                    tracks.add(convertToInternal(rdioTrack));
                }

            } catch (JSONException e) {
                e.printStackTrace();
                msg.obj = e.getMessage();

                //send a negative response
                RequestManager.getInstance().submitLocalRequest(msg, false);
                return;
            }

            msg.obj = tracks;

            // send a positive response
            RequestManager.getInstance().submitLocalRequest(msg, true);
        } else {
            // gets triggered when my request fails

            msg.what = RequestConstants.RDIO.GET_PLAYLIST_TRACKS;
            msg.arg1 = requestId;
            msg.obj = rdioApiResponse.getErrorMessage();

            //send a negative response
            RequestManager.getInstance().submitLocalRequest(msg, false);
        }

    }
}
