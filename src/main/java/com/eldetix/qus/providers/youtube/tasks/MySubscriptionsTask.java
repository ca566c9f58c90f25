/*
 * Runs MySubscriptionsRequest, built from the client alone, and posts its result under
 * MY_SUBSCRIPTION with the caller's request id. Account errors trigger BaseTask's
 * refresh-or-unlink handling, and any failure arrives as an empty response.
 */
package com.eldetix.qus.providers.youtube.tasks;

import com.eldetix.qus.network.RequestConstants;
import com.eldetix.qus.providers.youtube.model.YTGenericResponse;
import com.eldetix.qus.providers.youtube.requests.MySubscriptionsRequest;
import com.google.api.services.youtube.YouTube;

import java.io.IOException;

public class MySubscriptionsTask extends BaseTask {
    public MySubscriptionsTask(YouTube youtube, int reqId) {
        super(youtube, reqId);
    }

    @Override
    public int getWhat() {
        return RequestConstants.YouTube.MY_SUBSCRIPTION;
    }

    @Override
    public YTGenericResponse submitRequest() throws IOException {
        MySubscriptionsRequest subscribeRequest = new MySubscriptionsRequest(youtube);
        return subscribeRequest.list();
    }
}
