/*
 * Contract for the per-service searches that merge several request replies into one.
 */
package com.eldetix.qus.search;

public interface SearchInterface {

    void search(String searchTerm, int requestId);
    void clearSearch();
    void decrementReqNb();
    void notifySearchResult(boolean success);
}
