/*
 * Turns a failed Volley request into an Android Message carrying a BTBError and passes it to the
 * EventListener's onRequestError. Message.what holds the request type given to the constructor and
 * arg1 holds the id from setRequestId, which stays 0 unless that setter is called first. With no
 * listener the error is only logged.
 */
package com.eldetix.qus.network;

import android.os.Message;

import com.android.volley.AuthFailureError;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.eldetix.qus.error.BTBError;
import com.eldetix.qus.interfaces.EventListener;
import com.eldetix.qus.logger.Logger;

public class JsonErrorListener implements Response.ErrorListener{
    
    protected EventListener mListener;
    /**
     * store the request type to be returned in case of response error
     */
    protected int mRequestType;

    protected int mRequestId;


    public JsonErrorListener(int requestType, EventListener listener){
        mRequestType = requestType;
        mListener = listener;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        if(mListener != null){
            Logger.getInstance().severe(error.getMessage() != null ? error.getMessage() : "No error message received", this);
            // The code stays 0 when the error has no network response, since no HTTP status is
            // available.
            int errorCode = 0;
            if(null != error.networkResponse){
                // AuthFailureError and HTTP 401 both become 600 (ERROR_AUTHORISATION_FAILURE); any
                // other status passes through, so a 404 reply gives 404.
                if (error instanceof AuthFailureError) {
                    errorCode = RequestConstants.ResultCode.ERROR_AUTHORISATION_FAILURE.getCode();
                }else if (error.networkResponse.statusCode == 401) {
                    errorCode = RequestConstants.ResultCode.ERROR_AUTHORISATION_FAILURE.getCode();
                } else {
                    errorCode = error.networkResponse.statusCode;
                }
            }
            Message message = Message.obtain();
            message.obj = new BTBError(errorCode, error.getMessage() != null ? error.getMessage() : "No error message received");
            message.what = mRequestType;
            message.arg1 = mRequestId;
            mListener.onRequestError(message);
        }else{
            Logger.getInstance().severe("No response listener was sent to the request", this);
        }
    }

    public void setRequestId(int mRequestId) {
        this.mRequestId = mRequestId;
    }
}
