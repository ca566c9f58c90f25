/*
 * Base for the Deezer background tasks: doInBackground calls the subclass's submitRequest on a
 * worker thread. onPostExecute then runs on the UI thread and wraps the outcome in a Message
 * tagged with getWhat() and the request id for RequestManager. An IOException or DeezerError is
 * printed and turns into a null result, which is replaced by an empty DzGenericResponse.
 */
package com.eldetix.qus.providers.deezer.tasks;

import android.os.AsyncTask;
import android.os.Message;

import com.eldetix.qus.logger.Logger;
import com.eldetix.qus.network.managers.RequestManager;
import com.eldetix.qus.providers.deezer.model.DzGenericResponse;
import com.deezer.sdk.network.connect.DeezerConnect;
import com.deezer.sdk.network.request.event.DeezerError;

import java.io.IOException;

public abstract class BaseTask extends AsyncTask<Object, Object, DzGenericResponse> {
    protected DeezerConnect mDeezerConnect;
    protected String mQuery;
    protected int mRequestId;
    protected int mStartIndex;
    protected long mResourceId;

    public BaseTask(DeezerConnect deezerConnect, String query, int requestId, int startIndex) {
        mDeezerConnect = deezerConnect;
        mQuery = query;
        mRequestId = requestId;
        mStartIndex = startIndex;
    }

    public BaseTask(DeezerConnect deezerConnect, long resourceId, int requestId, int startindex){
        // The id-based constructor leaves mQuery as an empty string; the query-based one leaves
        // mResourceId at 0.
        this(deezerConnect, "", requestId, startindex);
        mResourceId = resourceId;
    }

    @Override
    protected DzGenericResponse doInBackground(Object... params) {

        Logger.getInstance().info("Time : start", this);
        try {
            return submitRequest();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (DeezerError deezerError) {
            deezerError.printStackTrace();
        }

        return null;
    }


    @Override
    protected void onPostExecute(DzGenericResponse ts) {
        Message msg = new Message();

        msg.what = getWhat();
        msg.arg1 = mRequestId;
        if (ts == null){
            Logger.getInstance().info("DzGenericResponse: No items to display");
            msg.obj = new DzGenericResponse();
        }
        else{
            msg.obj = ts;
        }
        // The second argument is true only when submitRequest returned a response, so a
        // substituted empty response is flagged false.
        RequestManager.getInstance().submitLocalRequest(msg, (ts == null)? false:true);
    }

    public abstract int getWhat();
    public abstract DzGenericResponse submitRequest() throws IOException, DeezerError;
}
