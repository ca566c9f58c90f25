/*
 * Fetches one page of chart entries of a single kind from the Rdio service and hands them to
 * RequestManager as lists of app models. submitRequest reads the kind from the response_type
 * parameter into the type field, then starts a getTopCharts call with this object as the callback.
 * onResponse later parses the JSON array, turns each entry into an app model through
 * convertToInternal, and posts a Message whose what matches the kind and whose arg1 is the request
 * id. Because type drives every switch, submitRequest must run before onResponse or
 * convertToInternal, and a null type makes those switches throw NullPointerException.
 */
package com.eldetix.qus.providers.rdio.requests;

import android.os.Message;

import com.eldetix.qus.model.Album;
import com.eldetix.qus.model.Artist;
import com.eldetix.qus.model.BaseDetailsModel;
import com.eldetix.qus.model.Playlist;
import com.eldetix.qus.model.Track;
import com.eldetix.qus.network.RequestConstants;
import com.eldetix.qus.network.managers.RequestManager;
import com.eldetix.qus.providers.rdio.model.RdioAlbum;
import com.eldetix.qus.providers.rdio.model.RdioArtist;
import com.eldetix.qus.providers.rdio.model.RdioPlaylist;
import com.eldetix.qus.providers.rdio.model.RdioTrack;
import com.eldetix.qus.utils.JsonUtils;
import com.eldetix.qus.utils.Utils;
import com.google.gson.reflect.TypeToken;
import com.cyvonix.android.core.RdioApiResponse;
import com.cyvonix.android.sdk.RdioService;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;

public class TopChartsRequest extends BaseRequest {

    /**
     * Chart kind, one of tracks, albums, artists or playlists. Any other value makes
     * convertToInternal return null and leaves the posted Message's what at its default.
     */
    private String type;
    private static final String CALL_FUNCTION = "getTopCharts";

    /**
     * The stored requestId goes into arg1 of both success and failure messages, so listeners can
     * match a reply to the call that asked for it.
     */
    public TopChartsRequest(RdioService rdioService, int requestId) {
        super(rdioService, CALL_FUNCTION);
        this.requestId = requestId;
    }


    @Override
    public Object convertToInternal(Object model) {
        // The caller must pass the Rdio model class that matches type, or the cast throws
        // ClassCastException. Tracks convert through their own toTrack, while the other kinds are
        // copied field by field here, with the Rdio key becoming the secondary id.
        BaseDetailsModel convertedModel = null;
        switch (type) {
            case "tracks":
                RdioTrack rTrack = (RdioTrack)model;
                convertedModel = rTrack.toTrack();
                break;
            case "albums":
                RdioAlbum rdioAlbum = (RdioAlbum)model;
                Album album = new Album();
                album.setSecondaryId(rdioAlbum.getKey());
                album.setImageLink(rdioAlbum.getIcon());
                album.setName(rdioAlbum.getName());
                // The release date is parsed with the yyyy-MM-dd pattern, so it must be year, then
                // month, then day.
                album.setCreateDate(Utils.getDateFromString(rdioAlbum.getReleaseDate(), "yyyy-MM-dd"));
                album.setArtistName(rdioAlbum.getArtist());
                album.setTrackCount(rdioAlbum.getLength());
                // These track keys are present only because submitRequest asks for the trackKeys
                // extra.
                album.setTrackIds(rdioAlbum.getTrackKeys());
                convertedModel = album;
                break;
            case "artists":
                RdioArtist rdioArtist = (RdioArtist)model;
                Artist artist = new Artist();
                artist.setSecondaryId(rdioArtist.getKey());
                artist.setImageLink(rdioArtist.getIcon());
                artist.setName(rdioArtist.getName());
                convertedModel = artist;
                break;
            case "playlists":
                RdioPlaylist rPlaylist = (RdioPlaylist)model;
                Playlist playlist = new Playlist();
                playlist.setSecondaryId(rPlaylist.getKey());
                playlist.setImageLink(rPlaylist.getIcon());
                playlist.setName(rPlaylist.getName());
                playlist.setUsername(rPlaylist.getOwner());
                playlist.setTrackCount(rPlaylist.getLength());
                playlist.setTrackIds(rPlaylist.getTrackKeys());
                convertedModel = playlist;
                break;
        }
        return convertedModel;
    }

    @Override
    public void submitRequest(Map params) throws IOException {
        // The mode is set on the service object before each call rather than once, since that
        // object is passed in and another request may change the setting.
        rdioService.setUseSynchronousRequests(false);
        // type must be assigned here, before the service can call back into onResponse.
        type = (String)params.get("response_type");
        // Concatenating with "" lets start and count arrive as Integer or String. A missing key
        // becomes "null", so parseInt throws NumberFormatException.
        // Playlists carry their track keys only when asked, as for the user's playlists; opening
        // one pages through them.
        rdioService.getTopCharts(type, Integer.parseInt("" + params.get("start")), Integer.parseInt("" + params.get("count")), java.util.Collections.singletonList("trackKeys"), false, null, this);
    }

    @Override
    public String getCallName() {
        return CALL_FUNCTION;
    }

    @Override
    public void onResponse(RdioApiResponse rdioApiResponse) {
        // The same pooled Message goes down either the success path or the failure path, never
        // both, because the JSON error branch returns right after submitFailure.
        Message msg = Message.obtain();
        JSONArray jsonElements = null;
        if (rdioApiResponse.isSuccess()) {

            // A null result skips parsing, so jsonElements stays null, the switch is skipped and
            // the message is posted as a success carrying only arg1.
            if (rdioApiResponse.getResult() != null)
            try {
                // The result is turned into text and parsed again so that org.json checks it is an
                // array. An object or malformed text ends in a failure message holding the
                // parser's message.
                jsonElements = new JSONArray(rdioApiResponse.getResult().toString());
            } catch (JSONException e) {
                e.printStackTrace();
                submitFailure(msg, e.getMessage());
                return;
            }
            msg.arg1 = requestId;
            if (jsonElements != null) {
                switch (type) {
                    case "tracks":
                        List<Track> tracks = new ArrayList<>();
                        // The anonymous TypeToken subclass keeps the generic List type that Gson
                        // needs to build RdioTrack elements.
                        List<RdioTrack> resultTracks = JsonUtils.fromJsonArray(jsonElements, new TypeToken<List<RdioTrack>>() {
                        }.getType());
                        for (RdioTrack resultTrack : resultTracks) {
                            tracks.add((Track) convertToInternal(resultTrack));
                        }
                        msg.what = RequestConstants.RDIO.GET_TOP_TRACKS;
                        msg.obj = tracks;
                        break;
                    case "albums":
                        List<Album> albums = new ArrayList<>();
                        List<RdioAlbum> resultAlbums = JsonUtils.fromJsonArray(jsonElements, new TypeToken<List<RdioAlbum>>() {
                        }.getType());
                        for (RdioAlbum result : resultAlbums) {
                            albums.add((Album) convertToInternal(result));
                        }
                        msg.what = RequestConstants.RDIO.GET_TOP_ALBUMS;
                        msg.obj = albums;
                        break;
                    case "artists":
                        List<Artist> artists = new ArrayList<>();
                        List<RdioArtist> resultArtists = JsonUtils.fromJsonArray(jsonElements, new TypeToken<List<RdioArtist>>() {
                        }.getType());
                        for (RdioArtist result : resultArtists) {
                            artists.add((Artist) convertToInternal(result));
                        }
                        msg.what = RequestConstants.RDIO.GET_TOP_ARTISTS;
                        msg.obj = artists;
                        break;
                    case "playlists":
                        List<Playlist> playlists = new ArrayList<>();
                        List<RdioPlaylist> resultPlaylists = JsonUtils.fromJsonArray(jsonElements, new TypeToken<List<RdioPlaylist>>() {
                        }.getType());
                        for (RdioPlaylist resultPlaylist : resultPlaylists) {
                            playlists.add((Playlist) convertToInternal(resultPlaylist));
                        }
                        msg.what = RequestConstants.RDIO.GET_TOP_PLAYLISTS;
                        msg.obj = playlists;
                        break;
                }
            }
            // true tells RequestManager this is a success. The message is posted even when type
            // matched no case.
            RequestManager.getInstance().submitLocalRequest(msg, true);
        } else {
            submitFailure(msg, rdioApiResponse.getErrorMessage());
        }
    }

    /**
     * Failure messages use the same what as the success message for the kind, so listeners tell
     * the two apart by the boolean passed to submitLocalRequest and by obj, which here holds the
     * error text instead of a list.
     */
    private void submitFailure(Message msg, String error) {
        switch (type) {
            case "tracks":
                msg.what = RequestConstants.RDIO.GET_TOP_TRACKS;
                break;
            case "albums":
                msg.what = RequestConstants.RDIO.GET_TOP_ALBUMS;
                break;
            case "artists":
                msg.what = RequestConstants.RDIO.GET_TOP_ARTISTS;
                break;
            case "playlists":
                msg.what = RequestConstants.RDIO.GET_TOP_PLAYLISTS;
                break;
        }
        msg.arg1 = requestId;
        msg.obj = error;
        RequestManager.getInstance().submitLocalRequest(msg, false);
    }
}
