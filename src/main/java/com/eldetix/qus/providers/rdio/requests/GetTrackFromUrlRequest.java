/*
 * Resolves an Rdio URL to a single track and posts it to RequestManager. submitRequest passes the
 * url parameter to an asynchronous getObjectFromUrl call. onResponse maps the whole result object
 * straight into an RdioTrack with Gson and converts it with toTrack. It posts that track under
 * GET_TRACK_BY_URL with the request id in arg1, or posts the error text on failure.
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
import java.util.Map;

import org.json.JSONObject;

public class GetTrackFromUrlRequest extends BaseRequest<Track, RdioTrack> {

    private static final String CALL_FUNCTION = "getObjectFromUrl";

    public GetTrackFromUrlRequest(RdioService rdioService, int requestId) {
        super(rdioService, CALL_FUNCTION);

        this.requestId = requestId;
    }

    @Override
    public Track convertToInternal(RdioTrack rTrack) {
        return rTrack.toTrack();

    }

    @Override
    public void submitRequest(Map params) throws IOException {
        rdioService.setUseSynchronousRequests(false);
        rdioService.getObjectFromUrl((String) params.get("url"), this);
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
            msg.what = RequestConstants.RDIO.GET_TRACK_BY_URL;

            JSONObject result = (JSONObject) (rdioApiResponse.getResult());
            Gson gSon = new Gson();

            // Unlike the get-based requests, this result is not keyed by id, so the whole object
            // is the track itself.
            RdioTrack resultTrack = gSon.fromJson(result.toString(), RdioTrack.class);

            // Here obj is a single Track, not a list as in the other requests.
            msg.obj = convertToInternal(resultTrack);

            // send a positive response
            RequestManager.getInstance().submitLocalRequest(msg, true);
        } else {
            // gets triggered when my request fails

            msg.what = RequestConstants.RDIO.GET_TRACK_BY_URL;
            msg.arg1 = requestId;
            msg.obj = rdioApiResponse.getErrorMessage();

            //send a negative response
            RequestManager.getInstance().submitLocalRequest(msg, false);
        }

    }
}
