package com.eldetix.qus.providers.deezer.model;

/**
 * Simple data structure used as response of the provider
 * Use this class to pass other parameters to the client
 */
public class DzGenericResponse {

    /**
     * Filled with the start index of the request that produced this response.
     */
    public int nextPageIndex;
    public int totalCount;
    public Object object;
}
