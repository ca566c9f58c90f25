/*
 * Base for the Volley JSON requests sent to the server: subclasses supply the base and endpoint
 * parts, and the URL is built on demand from those parts, optional path segments and query
 * parameters. Each instance takes a fresh id from RequestUtils when it is built. With the
 * JsonResponseListener constructor, that id is pushed into both listeners so success and error
 * callbacks can be matched to their request. Responses are decoded as UTF-8 JSON. When a request
 * is marked cacheable, its cache entry gets a fixed ten-minute lifetime, and an optional custom
 * key replaces the server's cache headers and Volley's default key. JsonResponseListener maps the
 * JSON to its target class with Gson, lets subclasses reshape the object, and hands it to an
 * EventListener inside an Android Message.
 */
package com.eldetix.qus.network.requests;

import android.os.Message;
import android.text.format.DateUtils;

import com.android.volley.Cache;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.JsonObjectRequest;
import com.eldetix.qus.interfaces.EventListener;
import com.eldetix.qus.logger.Logger;
import com.eldetix.qus.model.SocialAccount;
import com.eldetix.qus.model.response.QusMPartySubscribersResponse;
import com.eldetix.qus.model.response.QusPlaylist;
import com.eldetix.qus.model.response.QusPlaylistMetadata;
import com.eldetix.qus.model.response.QusTrack;
import com.eldetix.qus.model.response.QusUserProfile;
import com.eldetix.qus.network.JsonErrorListener;
import com.eldetix.qus.utils.JsonArrayAdapter;
import com.eldetix.qus.utils.RequestUtils;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Each BTBRequest corresponds to a single request to the QusServer, savvy? (based on Volley)
 */
public abstract class BTBRequest extends JsonObjectRequest {

    /**
     * Id from RequestUtils.getNewRequestId; JsonResponseListener copies it into Message.arg1 of
     * the success callback.
     */
    protected int mRequestId;
    /**
     * Query parameters appended after '?'; a null or empty map adds no query string.
     */
    protected HashMap<String, String> mParameters;
    /**
     * Path segments appended after the request URL, each joined by '/'; null adds nothing.
     */
    protected List<String> mUrlPath;
    /**
     * When true, parseNetworkResponse builds a fixed-lifetime cache entry, and getCacheKey may
     * return cacheKey.
     */
    private boolean cacheable = false;
    /**
     * Custom cache key, used only while cacheable is true and the key is non-empty.
     */
    private String cacheKey;


    /**
     * Takes plain Volley listeners, so no request id is pushed into them; a JsonResponseListener
     * passed here keeps its mRequestId at the int default of 0 unless set elsewhere.
     */
    protected BTBRequest(int method, JSONObject jsonRequest, HashMap<String, String> parameters, List<String> listParams,
                         Response.Listener listener, Response.ErrorListener errorListener) {
        // The URL argument is null because getUrl is overridden to assemble the URL from the
        // subclass parts.
        super(method, null, jsonRequest, listener, errorListener);
        if (jsonRequest != null) {
            // Only a JSON body is logged; requests without a body log nothing here.
            Logger.getInstance().info("Request[Payload]  " + jsonRequest.toString(), this);
        }
        mRequestId = RequestUtils.getNewRequestId();
        mParameters = parameters;
        mUrlPath = listParams;
    }

    /**
     * Both listeners receive the new request id, so each callback can report which request it
     * answers; both must be non-null or setRequestId throws.
     */
    protected BTBRequest(int method, JSONObject jsonRequest, HashMap<String, String> parameters, List<String> listParams, JsonResponseListener listener, JsonErrorListener errorListener) {
        super(method, null, jsonRequest, listener, errorListener);
        if (jsonRequest != null) {
            Logger.getInstance().info("Request[Payload]  " + jsonRequest.toString(), this);
        }
        mRequestId = RequestUtils.getNewRequestId();
        listener.setRequestId(mRequestId);
        errorListener.setRequestId(mRequestId);
        mParameters = parameters;
        mUrlPath = listParams;
    }

    protected abstract String getBaseUrl();

    protected abstract String getRequestUrl();

    /**
     * Builds a Volley cache entry that ignores the server's caching headers: the data counts as
     * fresh for ten minutes from now (softTtl) and expires at that same moment (ttl), so there is
     * no stale-but-usable window. Example: now = 1,000,000 ms gives softTtl = ttl = 1,600,000 ms.
     * ETag, Date and all headers are still copied into the entry.
     */
    public static Cache.Entry parseIgnoreCacheHeaders(NetworkResponse response) {
        long now = System.currentTimeMillis();

        Map<String, String> headers = response.headers;
        // Stays 0 when the response has no Date header.
        long serverDate = 0;
        String serverEtag = null;
        String headerValue;

        headerValue = headers.get("Date");
        if (headerValue != null) {
            serverDate = HttpHeaderParser.parseDateAsEpoch(headerValue);
        }
        serverEtag = headers.get("ETag");

        // Lifetime in minutes; soft and hard expiry both use the same offset of 10 ×
        // MINUTE_IN_MILLIS = 600,000 ms.
        final long cacheExpirationTime = 10;
        final long cacheHitButRefreshed = cacheExpirationTime * DateUtils.MINUTE_IN_MILLIS;
        final long cacheExpired = cacheExpirationTime * DateUtils.MINUTE_IN_MILLIS;
        final long softExpire = now + cacheHitButRefreshed;
        final long ttl = now + cacheExpired;

        Cache.Entry entry = new Cache.Entry();
        entry.data = response.data;
        entry.etag = serverEtag;
        entry.softTtl = softExpire;
        entry.ttl = ttl;
        entry.serverDate = serverDate;
        entry.responseHeaders = headers;

        return entry;
    }

    /**
     * Picks the cache entry by the cacheable flag, then decodes the body as UTF-8 and parses it
     * into a JSONObject; a body that is not valid JSON becomes a ParseError, which Volley sends to
     * the error listener instead of a success.
     */
    @Override
    protected Response<JSONObject> parseNetworkResponse(NetworkResponse response) {
        Response parsedResponse;

        Cache.Entry cacheEntry;
        if (cacheable) {
            cacheEntry = parseIgnoreCacheHeaders(response);
        } else {
            cacheEntry = HttpHeaderParser.parseCacheHeaders(response);
        }

        try {
            String jsonString = new String(response.data, "UTF-8");
            parsedResponse = Response.success(new JSONObject(jsonString), cacheEntry);
        } catch (UnsupportedEncodingException e) {
            parsedResponse = Response.error(new ParseError(e));
        } catch (JSONException je) {
            parsedResponse = Response.error(new ParseError(je));
        }
        return parsedResponse;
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

    /**
     * Returns the custom key only when caching is on and a non-empty key was set; otherwise it
     * returns Volley's default key, which is based on the URL built by getUrl.
     */
    public String getCacheKey() {
        return cacheable && cacheKey != null && !cacheKey.isEmpty() ? cacheKey : super.getCacheKey();
    }

    public void setCacheKey(String cacheKey) {
        this.cacheKey = cacheKey;
    }

    /**
     * Returns the full URL of this request, built from the base URL, the request URL,
     * the path segments and the query parameters
     */
    @Override
    public String getUrl() {
        // Example: request URL "playlist2/songs" with path ["my list", "7"] gives base +
        // "playlist2/songs/my list" with the space escaped as %20, then "/7". Only spaces are
        // escaped in segments; other characters are added as given.
        StringBuilder builder = new StringBuilder(getBaseUrl());
        builder.append(getRequestUrl());
        if (mUrlPath != null) {
            builder.append("/");
            Iterator<String> it = mUrlPath.iterator();
            while (it.hasNext()) {
                String param = it.next();
                param = param.replace(" ", "%20");
                builder.append(param + "/");
            }
            // Removes the trailing slash left by the loop; with an empty list this removes the
            // lone slash added above, so the URL is unchanged.
            int index = builder.lastIndexOf("/");
            builder.deleteCharAt(index);
        }
        return addRequestParameters(builder, mParameters);
    }

    /**
     * Adds parameters to the url before it is called
     */
    private String addRequestParameters(StringBuilder url, HashMap<String, String> parameters) {
        if (parameters != null) {
            // Pairs come out in HashMap iteration order, so the order of parameters in the URL is
            // not fixed.
            Iterator<Map.Entry<String, String>> it = parameters.entrySet().iterator();
            if (it.hasNext()) {
                url.append("?");

                while (it.hasNext()) {
                    Map.Entry pairs = (Map.Entry) it.next();
                    String encodedValue = null;
                    try {
                        // Values are form-encoded as UTF-8, so spaces become '+', and commas are
                        // restored from %2C; e.g. "a,b c" becomes "a,b+c". Keys are appended
                        // without encoding.
                        encodedValue = URLEncoder.encode(pairs.getValue().toString(), "UTF-8");
                        encodedValue = encodedValue.replaceAll("%2C", ",");
                    } catch (UnsupportedEncodingException e) {
                        encodedValue = pairs.getValue().toString();
                    }
                    url.append(pairs.getKey()).append("=")
                            .append(encodedValue).append("&");
                }
                // Drops the '&' left after the last pair.
                int index = url.lastIndexOf("&");
                url.deleteCharAt(index);
            }
        }
        return url.toString();
    }

    /**
     * Returns the unique Id of this request which will serve to identify this request
     * in the answers
     */
    public int getRequestId() {
        return mRequestId;
    }

    /**
     * Success listener: onResponse maps the JSON to mServerClazz with getObjectFromJson, passes
     * the result through wrapServerResponse, and posts it to the EventListener as a Message whose
     * what is the request type and whose arg1 is the request id.
     */
    public static class JsonResponseListener implements Response.Listener<JSONObject> {
        protected Class mServerClazz;
        protected EventListener mListener;
        /**
         * Request type constant, copied into Message.what so one EventListener can tell responses
         * apart.
         */
        protected int what;
        /**
         * Set by the BTBRequest constructor through setRequestId; otherwise it stays 0.
         */
        protected int mRequestId;

        public JsonResponseListener(int requestType, Class serverClazz, EventListener listener) {
            what = requestType;
            mListener = listener;
            mServerClazz = serverClazz;
        }

        @Override
        public void onResponse(JSONObject response) {
            // Without an EventListener the response is not parsed; only an error is logged.
            if (mListener != null) {
                Logger.getInstance().info("Request[Response] " + response.toString());
                notifyResponse(getObjectFromJson(response));
            } else {
                Logger.getInstance().severe("No response listener was sent to the request", BTBRequest.class);
            }
        }

        /**
         * Hook for subclasses to replace the parsed object with what the EventListener should
         * receive; by default the object passes through unchanged.
         */
        protected Object wrapServerResponse(Object response) {
            return response;
        }

        protected void notifyResponse(Object response) {
            Message msg = Message.obtain();
            msg.obj = wrapServerResponse(response);
            msg.what = what;
            msg.arg1 = mRequestId;
            mListener.onRequestSuccess(msg);
        }

        /**
         * Builds a new Gson on every call and registers one JsonArrayAdapter for each of six model
         * list types. The builder returned by each registerTypeAdapter is carried forward, so all
         * six registrations reach the builder that create() is called on.
         */
        protected Object getObjectFromJson(JSONObject json) {
            Logger.getInstance().info(json.toString(), BTBRequest.class);
            GsonBuilder builder = new GsonBuilder();
            JsonArrayAdapter<SocialAccount> socialAccountAdapter = new JsonArrayAdapter<SocialAccount>(new TypeToken<List<SocialAccount>>(){}, SocialAccount.class);
            builder = socialAccountAdapter.registerTypeAdapter(builder);

            JsonArrayAdapter<QusUserProfile> userProfileAdapter = new JsonArrayAdapter<QusUserProfile>(new TypeToken<List<QusUserProfile>>(){}, QusUserProfile.class);
            builder = userProfileAdapter.registerTypeAdapter(builder);

            JsonArrayAdapter<QusPlaylist> qusPlaylistAdapter = new JsonArrayAdapter<QusPlaylist>(new TypeToken<List<QusPlaylist>>(){}, QusPlaylist.class);
            builder = qusPlaylistAdapter.registerTypeAdapter(builder);

            JsonArrayAdapter<QusMPartySubscribersResponse> qusMPartySubscribersAdapter = new JsonArrayAdapter<QusMPartySubscribersResponse>(new TypeToken<List<QusMPartySubscribersResponse>>(){}, QusMPartySubscribersResponse.class);
            builder = qusMPartySubscribersAdapter.registerTypeAdapter(builder);

            JsonArrayAdapter<QusTrack> qusTrackAdapter = new JsonArrayAdapter<QusTrack>(new TypeToken<List<QusTrack>>(){}, QusTrack.class);
            builder = qusTrackAdapter.registerTypeAdapter(builder);

            JsonArrayAdapter<QusPlaylistMetadata> qusPlaylistMetadataAdapter = new JsonArrayAdapter<QusPlaylistMetadata>(new TypeToken<List<QusPlaylistMetadata>>(){}, QusPlaylistMetadata.class);
            builder = qusPlaylistMetadataAdapter.registerTypeAdapter(builder);

            Gson gson = builder.create();
            // The JSONObject is turned back into a string and read into mServerClazz; a Gson parse
            // failure throws from here rather than becoming a ParseError.
            Object object = gson.fromJson(json.toString(), mServerClazz);
            return object;
        }

        public void setRequestId(int requestId) {
            this.mRequestId = requestId;
        }
    }
}
