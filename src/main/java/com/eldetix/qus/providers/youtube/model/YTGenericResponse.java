/*
 * Carries one page of converted results plus the next page's token.
 */
package com.eldetix.qus.providers.youtube.model;

public class YTGenericResponse {
    public String nextPageToken;
    public Object object;
}
