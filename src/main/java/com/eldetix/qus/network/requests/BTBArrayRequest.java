/*
 * A Volley JSON-array request that builds its own URL and can cache results for a fixed time.
 * getUrl joins the subclass's base and request URLs, then path segments, then encoded query
 * parameters. When cacheable is set, parseNetworkResponse ignores the server's cache headers and
 * gives the entry fixed ten-minute lifetimes. The nested listeners wrap results or errors in an
 * android Message, with the request type in what and the request id in arg1. With the second
 * constructor, the listeners get that id.
 */
package com.eldetix.qus.network.requests;

import android.os.Message;

import com.android.volley.Cache;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.JsonArrayRequest;
import com.eldetix.qus.interfaces.EventListener;
import com.eldetix.qus.logger.Logger;
import com.eldetix.qus.utils.RequestUtils;
import com.google.gson.Gson;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;

public abstract class BTBArrayRequest extends JsonArrayRequest {

    protected List<String> mUrlPath;
    protected Map<String, String> mParameters;
    protected int mRequestId;
    private boolean cacheable = false;
    private String cacheKey;

    protected BTBArrayRequest(Map<String, String> parameters,
                              List<String> urlPath,
                              Response.Listener listener,
                              Response.ErrorListener errorListener) {
        // A null URL is given to the superclass because the URL Volley uses comes from the
        // overridden getUrl below.
        super(null, listener, errorListener);
        // Listeners passed to this constructor are not given this id, so any id they put in arg1
        // comes from elsewhere.
        mRequestId = RequestUtils.getNewRequestId();
        mUrlPath = urlPath;
        mParameters = parameters;
    }

    protected BTBArrayRequest(Map<String, String> parameters,
                              List<String> urlPath,
                              JsonArrayResponseListener listener,
                              JsonErrorListener errorListener) {
        super(null, listener, errorListener);
        mRequestId = RequestUtils.getNewRequestId();
        mUrlPath = urlPath;
        // Both listeners receive the same id so that success and error messages for this request
        // carry it. Both must be non-null here.
        listener.setRequestId(mRequestId);
        errorListener.setRequestId(mRequestId);
        mParameters = parameters;
    }

    /**
     * This helper is based on {@link HttpHeaderParser#parseCacheHeaders}, but ignores the cache
     * headers sent by the server and uses fixed expiration times instead.
     */
    public static Cache.Entry parseIgnoreCacheHeaders(NetworkResponse response) {
        long now = System.currentTimeMillis();

        Map<String, String> headers = response.headers;
        // serverDate stays 0 when the response has no Date header.
        long serverDate = 0;
        String serverEtag = null;
        String headerValue;

        headerValue = headers.get("Date");
        if (headerValue != null) {
            serverDate = HttpHeaderParser.parseDateAsEpoch(headerValue);
        }

        // A missing ETag header is stored as null.
        serverEtag = headers.get("ETag");

        final long cacheHitButRefreshed = 10 * 60 * 1000; // in 10 minutes cache will be hit, but also refreshed on background
        final long cacheExpired = 10 * 60 * 1000; // in 10 minutes this cache entry expires completely
        // With now = T, both offsets are 600,000 ms, so softTtl and ttl are both T + 600,000. The
        // entry becomes due for refresh and fully expired at the same moment.
        final long softExpire = now + cacheHitButRefreshed;
        final long ttl = now + cacheExpired;

        Cache.Entry entry = new Cache.Entry();
        entry.data = response.data;
        entry.etag = serverEtag;
        entry.softTtl = softExpire;
        entry.ttl = ttl;
        entry.serverDate = serverDate;
        // The response's own header map is stored in the entry rather than a copy.
        entry.responseHeaders = headers;

        return entry;
    }

    @Override
    protected Response<JSONArray> parseNetworkResponse(NetworkResponse response) {
        Response<JSONArray> parsed;
        // In the cacheable branch, the charset comes from the response headers and the
        // fixed-lifetime entry is attached. Encoding or JSON failures become ParseError responses,
        // which go to the error listener. Otherwise the superclass parses the response and derives
        // caching from the server headers.
        if (cacheable) {
            try {
                String jsonString =
                        new String(response.data, HttpHeaderParser.parseCharset(response.headers));
                parsed = Response.success(new JSONArray(jsonString),
                        parseIgnoreCacheHeaders(response));
            } catch (UnsupportedEncodingException e) {
                parsed = Response.error(new ParseError(e));
            } catch (JSONException je) {
                parsed = Response.error(new ParseError(je));
            }
        } else {
            parsed = super.parseNetworkResponse(response);
        }

        return parsed;
    }

    @Override
    protected VolleyError parseNetworkError(VolleyError volleyError) {
        return super.parseNetworkError(volleyError);
    }

    public boolean isCacheable() {
        return cacheable;
    }

    public void setCacheable(boolean cachable) {
        this.cacheable = cachable;
    }

    @Override
    public String getCacheKey() {
        // The custom key applies only while caching is enabled and the key is non-empty. Otherwise
        // the superclass key is used.
        if (cacheable && cacheKey != null && !cacheKey.isEmpty()) {
            return cacheKey;
        }
        return super.getCacheKey();
    }

    public void setCacheKey(String cacheKey) {
        this.cacheKey = cacheKey;
    }

    @Override
    public String getUrl() {
        // For a base of "B", a request URL of "R", path ["a b", "c"] and params {q: "x y"}, this
        // builds "BR/a%20b/c?q=x+y". Only spaces in path segments are escaped.
        StringBuilder url = new StringBuilder(getBaseUrl());
        url.append(getRequestUrl());

        if (mUrlPath != null) {
            url.append("/");
            for (String path : mUrlPath) {
                url.append(path.replace(" ", "%20") + "/");
            }

            // This removes the slash added after the last segment. With an empty path list it
            // removes the lone slash appended just above.
            url.deleteCharAt(url.lastIndexOf("/"));
        }

        url = addRequestParameters(url, mParameters);

        return url.toString();
    }

    private StringBuilder addRequestParameters(StringBuilder url, Map<String, String> params) {
        if (params == null) {
            return url;
        }

        // An empty map leaves the URL unchanged with no "?". Parameters follow the map's iteration
        // order.
        Iterator<Map.Entry<String, String>> iterator = params.entrySet().iterator();

        if (iterator.hasNext()) {
            url.append("?");
        } else {
            return url;
        }

        while (iterator.hasNext()) {
            Map.Entry pairs = iterator.next();
            String encoded;
            try {
                // Values are URL-encoded as UTF-8 while keys are appended unencoded. Values must
                // be non-null because toString is called on them.
                encoded = URLEncoder.encode(pairs.getValue().toString(), "UTF-8");
            } catch (UnsupportedEncodingException e) {
                encoded = pairs.getValue().toString();
            }
            url.append(pairs.getKey()).append("=").append(encoded).append("&");
        }

        // This drops the "&" that follows the last parameter.
        url.deleteCharAt(url.lastIndexOf("&"));

        return url;
    }

    protected abstract String getBaseUrl();

    protected abstract String getRequestUrl();

    public int getRequestId() {
        return mRequestId;
    }

    /**
     * Converts each array element into an instance of the server class with Gson, then delivers
     * the result to the EventListener as a success Message.
     */
    public static class JsonArrayResponseListener implements Response.Listener<JSONArray> {

        protected EventListener mListener;
        protected int mRequestId;
        protected int mRequestType;
        protected Class mServerClazz;

        public JsonArrayResponseListener(int requestType, Class serverClazz, EventListener listener) {
            this.mRequestType = requestType;
            this.mListener = listener;
            this.mServerClazz = serverClazz;
        }

        @Override
        public void onResponse(JSONArray jsonObject) {
            // Without a listener, the response is only logged and nothing is delivered.
            if (this.mListener != null) {
                notifyResponse(getObjectFromJson(jsonObject));
            } else {
                Logger.getInstance().severe("No response listener was sent to the request", BTBArrayRequest.class);
            }
        }

        // If want to do modifications to the finally response from the server,
        // Override the method with the logic. e.g if response data is in a container object.
        // would be wrapServerResponse(Object<data> response)
        protected Object wrapServerResponse(Object object) {
            return object;
        }

        protected void notifyResponse(Object object) {

            // The message what is the request type and arg1 is the request id, which is 0 if
            // setRequestId was never called. obj holds the result after wrapServerResponse, which
            // subclasses may override.
            Message message = Message.obtain();
            message.obj = wrapServerResponse(object);
            message.what = this.mRequestType;
            message.arg1 = this.mRequestId;

            this.mListener.onRequestSuccess(message);
        }

        /**
         * A null array yields an empty list. An element that throws JSONException is skipped after
         * its stack trace is printed, so [{...},{...}] normally yields a list of two mapped
         * objects.
         */
        protected Object getObjectFromJson(JSONArray jsonArray) {
            Gson gson = new Gson();
            ArrayList<Object> list = new ArrayList<>();

            if (jsonArray != null) {
                int len = jsonArray.length();
                for (int i = 0; i < len; i++) {
                    try {
                        list.add(gson.fromJson(jsonArray.get(i).toString(), mServerClazz));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            return list;
        }

        public void setRequestId(int requestId) {
            this.mRequestId = requestId;
        }
    }

    /**
     * Turns a Volley failure into an error Message for the EventListener, using the same what and
     * arg1 layout as the response listener.
     */
    public static class JsonErrorListener implements Response.ErrorListener {

        protected int mRequestType;
        protected int mRequestId;
        protected EventListener mListener;

        public JsonErrorListener(int requestType, EventListener listener) {
            this.mRequestType = requestType;
            this.mListener = listener;
        }

        @Override
        public void onErrorResponse(VolleyError volleyError) {
            if (this.mListener != null) {
                Logger.getInstance().severe("No response listener was sent to the request", volleyError);

                Message message = Message.obtain();
                // The raw VolleyError is passed as obj, so receivers can inspect the network
                // response or its cause.
                message.obj = volleyError;
                message.what = this.mRequestType;
                message.arg1 = this.mRequestId;

                this.mListener.onRequestError(message);
            } else {
                Logger.getInstance().severe("No response listener was sent to the request", BTBArrayRequest.class);
            }
        }

        public void setRequestId(int requestId) {
            this.mRequestId = requestId;
        }
    }
}
