/*
 * Runs one YouTube Data API call off the main thread and posts its result back to RequestManager
 * as a local Message. Subclasses supply the call in submitRequest and the message code in getWhat.
 * doInBackground wraps the call with account handling: a forbidden reply unlinks the account, and
 * an unauthorized reply refreshes the token and retries once. onPostExecute tags the message with
 * the caller's request id and turns a null result into an empty response, so listeners always
 * receive an object.
 */
package com.eldetix.qus.providers.youtube.tasks;

import android.os.AsyncTask;
import android.os.Message;

import com.eldetix.qus.QusApplication;
import com.eldetix.qus.R;
import com.eldetix.qus.logger.Logger;
import com.eldetix.qus.network.RequestConstants;
import com.eldetix.qus.network.managers.RequestManager;
import com.eldetix.qus.providers.youtube.YoutubeManager;
import com.eldetix.qus.providers.youtube.model.YTGenericResponse;
import com.eldetix.qus.utils.UIUtils;
import com.google.api.client.googleapis.json.GoogleJsonResponseException;
import com.google.api.services.youtube.YouTube;

import java.io.IOException;

public abstract class BaseTask extends AsyncTask<Object, Object, YTGenericResponse> {
    protected YouTube youtube;
    /**
     * Echoed back in arg1 of the posted message so the receiver can match the reply to the call
     * that started it.
     */
    private int reqId;
    /**
     * Set just before the single retry after a token refresh, so a second unauthorized reply ends
     * in null instead of looping.
     */
    private boolean retried;
    /**
     * Target id and page cursor, both null when the two-argument constructor is used; each
     * subclass decides whether and how to use them.
     */
    protected String id;
    protected String nextPageToken;

    public BaseTask(YouTube youtube, int reqId, String id, String nextPageToken) {
        this.youtube = youtube;
        this.reqId = reqId;
        this.id = id;
        this.nextPageToken = nextPageToken;
    }

    public BaseTask(YouTube youtube, int reqId) {
        this(youtube, reqId, null, null);
    }

    @Override
    protected YTGenericResponse doInBackground(Object... params) {
        // Every path that does not return from the try block falls through to return null, which
        // onPostExecute turns into an empty response.
        try {
            return submitRequest();
        } catch (GoogleJsonResponseException e) {
            int statusCode = e.getStatusCode();
            if (statusCode == RequestConstants.ResultCode.ERROR_FORBIDDEN.getCode()) {
                // The unlink, the toast and the unlinked notice happen only while an account is
                // linked.
                if (YoutubeManager.getInstance().isLinked()) {
                    YoutubeManager.getInstance().unlink();
                    UIUtils.showToast(QusApplication.getInstance(), QusApplication.getInstance().getString(R.string.error_account_youtube));
                    RequestManager.getInstance().submitLocalRequest(RequestConstants.LOCAL_MESSAGE.YOUTUBE_UNLINKED);
                }
            } else if (statusCode == RequestConstants.ResultCode.ERROR_UNAUTHORIZED.getCode()) {
                if (!retried && YoutubeManager.getInstance().isLinked()) {

                    // retry the request once the token has been refreshed
                    if (YoutubeManager.getInstance().refreshToken(QusApplication.getInstance().getApplicationContext())) {
                            // Re-enters this method once, so the retried request gets the same
                            // error handling, except that a second unauthorized is not retried.
                            retried = true;
                            return doInBackground();

                    } else {
                        // A failed refresh is handled like a forbidden reply: unlink, tell the
                        // user and post the unlinked notice.
                        YoutubeManager.getInstance().unlink();
                        UIUtils.showToast(QusApplication.getInstance(), QusApplication.getInstance().getString(R.string.error_account_youtube));
                        RequestManager.getInstance().submitLocalRequest(RequestConstants.LOCAL_MESSAGE.YOUTUBE_UNLINKED);
                    }
                }
            }
        } catch (IOException e) {
            // Network errors are only printed; the receiver gets the same empty response as for an
            // API error.
            e.printStackTrace();
        }
        return null;
    }

    @Override
    protected void onPostExecute(YTGenericResponse result) {
        // Runs on the main thread after doInBackground; what tells listeners which kind of query
        // finished.
        Message msg = Message.obtain();
        msg.what = getWhat();
        msg.arg1 = reqId;

        // Replacing null keeps msg.obj non-null for every receiver, whether the call failed or
        // found nothing.
        if (result == null) {
            msg.obj = new YTGenericResponse();
            Logger.getInstance().info("YTGenericResponse: No items to display");
        } else {
            msg.obj = result;
        }
        RequestManager.getInstance().submitLocalRequest(msg);
    }

    /**
     * Message code for the query kind; each subclass returns one of the RequestConstants.YouTube
     * values.
     */
    public abstract int getWhat();

    /**
     * Blocking API call made on the background thread; a GoogleJsonResponseException thrown here
     * triggers the account handling in doInBackground.
     */
    public abstract YTGenericResponse submitRequest() throws IOException;
}
