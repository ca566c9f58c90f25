// Stand-in for the streaming service SDK's RdioApiResponse: one answer of the service's API,
// {"status":"ok","result":<object or array>} or {"status":"error","message":<text>}.
package com.cyvonix.android.core;

import org.json.JSONObject;

public class RdioApiResponse {

    private final boolean success;
    private final Object result;
    private final String errorMessage;

    private RdioApiResponse(boolean success, Object result, String errorMessage) {
        this.success = success;
        this.result = result;
        this.errorMessage = errorMessage;
    }

    /**
     * Reads an answer of the API call named method. The result is a JSONObject or a JSONArray
     * (null when absent).
     */
    public static RdioApiResponse responseFactory(JSONObject json, String method) {
        if ("ok".equals(json.optString("status"))) {
            Object result = json.opt("result");
            return new RdioApiResponse(true, result == JSONObject.NULL ? null : result, null);
        }
        return new RdioApiResponse(false, null, json.optString("message", method + " failed"));
    }

    public boolean isSuccess() {
        return success;
    }

    public Object getResult() {
        return result;
    }

    public String getErrorMessage() {
        return errorMessage;
    }
}
