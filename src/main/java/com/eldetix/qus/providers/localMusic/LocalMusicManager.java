/*
 * Starts local music library queries without waiting for them: each public method takes a fresh id
 * from RequestUtils, hands it with a request-type constant and paging values to a
 * LocalSearchService action, and returns the id at once so the caller can match the later result.
 * Get-all and search methods share the same service action and differ only in passing a null or
 * real query and in the request-type constant. The single shared instance keeps the Context given
 * when it was first created.
 */
package com.eldetix.qus.providers.localMusic;

import android.content.Context;

import com.eldetix.qus.network.RequestConstants;
import com.eldetix.qus.utils.RequestUtils;

public class LocalMusicManager {

    /**
     * Created lazily by getInstance and shared afterwards; nothing in this class resets it.
     */
    private static LocalMusicManager mInstance = null;

    private Context mContext;

    private LocalMusicManager(Context context) {
        mContext = context;
    }

    /**
     * Only the first call's context is stored; contexts passed on later calls are ignored.
     */
    public static LocalMusicManager getInstance(Context context) {

        if (mInstance == null) {
            mInstance = new LocalMusicManager(context);
        }

        return mInstance;
    }

    // getAll
    public int getLocalTracks(int startIndex,int max){
        // The id is taken before the service starts so the same value is both sent with the action
        // and returned to the caller.
        int requestId = RequestUtils.getNewRequestId();
        // A null query turns the search action into a fetch of all tracks; startIndex and max page
        // the results, for example 40 and 20 for the third page of twenty.
        LocalSearchService.startActionSearchSongs(mContext,null, RequestConstants.LocalMusic.GET_ALL_TRACKS,requestId,startIndex,max);
        return  requestId;
    }

    // getAll (withTracks)
    public int getLocalAlbums(boolean withTracks,int startIndex,int max){
        int requestId = RequestUtils.getNewRequestId();
        // withTracks is forwarded unchanged; only the null query and GET_ALL_ALBUMS type set this
        // apart from searchLocalAlbums.
        LocalSearchService.startActionSearchAlbums(mContext,null,withTracks, RequestConstants.LocalMusic.GET_ALL_ALBUMS,requestId,startIndex,max);
        return  requestId;
    }

    // getAll (withAlbums)
    public int getLocalArtists(boolean withAlbums, int startIndex,int max){
        int requestId = RequestUtils.getNewRequestId();
        // withAlbums is forwarded unchanged, as in searchLocalArtists.
        LocalSearchService.startActionSearchArtists(mContext,null,withAlbums, RequestConstants.LocalMusic.GET_ALL_ARTISTS,requestId,startIndex,max);
        return  requestId;
    }

    // getPlaylistTracks
    public int getLocalPlaylistTracks(long playlistId,int startIndex,int max){
        int requestId = RequestUtils.getNewRequestId();
        // Tracks are selected by numeric playlist id and no query is passed.
        LocalSearchService.startActionSearchPlaylistTracks(mContext, RequestConstants.LocalMusic.GET_ALL_PLAYLIST_TRACKS,requestId,playlistId,startIndex,max);
        return  requestId;
    }

    // getAlbumTracks
    public int getLocalAlbumTracks(String albumName,int startIndex,int max){
        int requestId = RequestUtils.getNewRequestId();
        // Tracks are selected by album name rather than by an id.
        LocalSearchService.startActionGetAlbumTracks(mContext, RequestConstants.LocalMusic.GET_ALL_ALBUM_TRACKS,requestId,albumName,startIndex,max);
        return  requestId;
    }

    // getArtistAlbums
    public int getLocalArtistAlbums(long artistId,int startIndex,int max){
        int requestId = RequestUtils.getNewRequestId();
        // Albums are selected by numeric artist id.
        LocalSearchService.startActionGetArtistAlbum(mContext, RequestConstants.LocalMusic.GET_ALL_ARTIST_ALBUMS,requestId,artistId,startIndex,max);
        return  requestId;
    }

    // getAll (withTracks)
    public int getLocalPlaylists(boolean withTracks,int startIndex,int max){
        int requestId = RequestUtils.getNewRequestId();
        // Same action as searchLocalPlaylists, with a null query and the GET_ALL_PLAYLISTS type.
        LocalSearchService.startActionSearchPlaylists(mContext,null,withTracks, RequestConstants.LocalMusic.GET_ALL_PLAYLISTS,requestId,startIndex,max);
        return  requestId;
    }

    // Search Artists
    public int searchLocalArtists(String query, boolean withAlbums, int startIndex,int max){
        int requestId = RequestUtils.getNewRequestId();
        // Same action as getLocalArtists; the query and the SEARCH_ARTIST type are what tell this
        // result apart from a get-all reply.
        LocalSearchService.startActionSearchArtists(mContext,query,withAlbums, RequestConstants.LocalMusic.SEARCH_ARTIST,requestId,startIndex,max);
        return  requestId;
    }

    // Search Albums
    public int searchLocalAlbums(String query, boolean withTracks,int startIndex,int max){
        int requestId = RequestUtils.getNewRequestId();
        LocalSearchService.startActionSearchAlbums(mContext,query,withTracks, RequestConstants.LocalMusic.SEARCH_ALBUM,requestId,startIndex,max);
        return  requestId;
    }

    // Search Tracks
    public int searchLocalTracks(String query, int startIndex,int max){
        int requestId = RequestUtils.getNewRequestId();
        // Same action as getLocalTracks, now given the query and the SEARCH_TRACK type.
        LocalSearchService.startActionSearchSongs(mContext,query, RequestConstants.LocalMusic.SEARCH_TRACK,requestId,startIndex,max);
        return  requestId;
    }

    // Search Playlists
    public int searchLocalPlaylists(String query, boolean withTracks, int startIndex,int max){
        int requestId = RequestUtils.getNewRequestId();
        LocalSearchService.startActionSearchPlaylists(mContext,query,withTracks, RequestConstants.LocalMusic.SEARCH_PLAYLIST,requestId,startIndex,max);
        return  requestId;
    }

}
