/*
 * Searches for albums by term and returns a page of results with a total count. submitRequest
 * delegates to SearchRequest.search, which records the term and queries with type "album" plus
 * track keys. onResponse deserializes the reply with Gson into AlbumsResult and converts each
 * RdioAlbum with convertToInternal. buildResponse then wraps the list and total count in a
 * SearchResult, caches it under "rdio/<term>/album", and the result is posted as a SEARCH_ALBUM
 * Message with the request id.
 */
package com.eldetix.qus.providers.rdio.requests;

import android.os.Message;

import com.eldetix.qus.model.Album;
import com.eldetix.qus.network.RequestConstants;
import com.eldetix.qus.network.managers.RequestManager;
import com.eldetix.qus.providers.rdio.model.AlbumsResult;
import com.eldetix.qus.providers.rdio.model.RdioAlbum;
import com.eldetix.qus.utils.Utils;
import com.google.gson.Gson;
import com.cyvonix.android.core.RdioApiResponse;
import com.cyvonix.android.sdk.RdioService;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class SearchAlbumRequest extends SearchRequest {

    /**
     * Returned by getType, so it picks both the search type sent to the service and the last
     * segment of the cache id.
     */
    private static final String SEARCH_TYPE = "album";

    public SearchAlbumRequest(RdioService rdioService, int reqId) {
        super(rdioService, reqId);
    }

    @Override
    public Object convertToInternal(Object object) {
        // Maps one RdioAlbum to an Album, reading the release date as yyyy-MM-dd.
        RdioAlbum rdioAlbum = (RdioAlbum) object;
        Album album = new Album();
        album.setSecondaryId(rdioAlbum.getKey());
        album.setImageLink(rdioAlbum.getIcon());
        album.setName(rdioAlbum.getName());
        album.setCreateDate(Utils.getDateFromString(rdioAlbum.getReleaseDate(), "yyyy-MM-dd"));
        album.setArtistName(rdioAlbum.getArtist());
        album.setTrackCount(rdioAlbum.getLength());
        album.setTrackIds(rdioAlbum.getTrackKeys());
        return album;
    }

    @Override
    public void submitRequest(Map params) throws IOException {
        search(params);
    }

    @Override
    public String getType() {
        return SEARCH_TYPE;
    }

    @Override
    public String getCallName() {
        return null;
    }

    @Override
    public void onResponse(RdioApiResponse response) {
        Message msg = Message.obtain();
        if (response.isSuccess()) {
            List<Album> albums = new ArrayList<Album>();
            Gson gSon = new Gson();
            // The reply is an object with results and a total count, not a bare array, so Gson
            // reads it into AlbumsResult directly.
            AlbumsResult result = gSon.fromJson(response.getResult().toString(), AlbumsResult.class);
            List<RdioAlbum> resultList = result.getResults();
            for (RdioAlbum resultAlbum : resultList) {
                albums.add((Album) convertToInternal(resultAlbum));
            }
            msg.what = RequestConstants.RDIO.SEARCH_ALBUM;
            msg.arg1 = requestId;
            // The total count can exceed the page size: with count 20 the list holds at most 20
            // albums while the total might be 350.
            msg.obj = buildResponse(albums, result.getTotalCount());
            RequestManager.getInstance().submitLocalRequest(msg, true);
        } else {
            msg.what = RequestConstants.RDIO.SEARCH_ALBUM;
            msg.arg1 = requestId;
            msg.obj = response.getErrorMessage();
            RequestManager.getInstance().submitLocalRequest(msg, false);
        }
    }
}
