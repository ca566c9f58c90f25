/*
 * Gson wrapper for a stream response, holding the list of collection entries and the future_href
 * string from the JSON.
 */
package com.eldetix.qus.providers.soundcloud.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Wrapper class for API response of Stream requests
 */
public class SCStreamResponse {

    @SerializedName("future_href")
    private String futureHref;
    /**
     * Left null when the JSON has no collection; the stream listener checks for null and empty
     * before looping.
     */
    private List<SCCollection> collection;

    public String getFutureHref() {
        return futureHref;
    }

    public void setFutureHref(String futureHref) {
        this.futureHref = futureHref;
    }

    public List<SCCollection> getCollection() {
        return collection;
    }

    public void setCollection(List<SCCollection> collection) {
        this.collection = collection;
    }
}
