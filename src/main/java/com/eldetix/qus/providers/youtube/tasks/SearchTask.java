package com.eldetix.qus.providers.youtube.tasks;

import com.google.api.services.youtube.YouTube;

/**
 * Base for the YouTube search tasks: holds the search term, the number of results to ask for and
 * the page token (kept in BaseTask's nextPageToken).
 */
public abstract class SearchTask extends BaseTask {
    private String term;
    private long resultCount;

    public SearchTask(YouTube youtube, int reqId) {
        super(youtube, reqId);
    }

    public String getTerm() {
        return term;
    }

    public void setTerm(String term) {
        this.term = term;
    }

    public long getResultCount() {
        return resultCount;
    }

    public void setResultCount(long resultCount) {
        this.resultCount = resultCount;
    }

    public String getNextPageToken() {
        return nextPageToken;
    }

    public void setNextPageToken(String nextPageToken) {
        this.nextPageToken = nextPageToken;
    }
}
