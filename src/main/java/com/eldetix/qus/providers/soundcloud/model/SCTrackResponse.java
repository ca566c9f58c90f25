/*
 * Gson model for one track in SoundCloud responses, with SerializedName binding the snake_case
 * keys to the fields, and toTrack turning it into the app's Track. The explore, favourites, genre
 * and playlist listeners build their results through toTrack, so any change to this mapping shows
 * up in all of those results alike.
 */
package com.eldetix.qus.providers.soundcloud.model;

import android.text.TextUtils;

import com.eldetix.qus.model.Track;
import com.eldetix.qus.utils.Constants;
import com.eldetix.qus.utils.UIUtils;
import com.eldetix.qus.utils.Utils;
import com.google.gson.annotations.SerializedName;

public class SCTrackResponse {
    private long id;
    @SerializedName("artwork_url")
    private String artworkUrl;
    private String title;
    @SerializedName("stream_url")
    private String streamUrl;
    private long duration;
    private String genre;
    @SerializedName("permalink_url")
    private String permalinkUrl;
    private boolean streamable;
    private SCUserResponse user;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getArtworkUrl() {
        return artworkUrl;
    }

    public void setArtworkUrl(String artworkUrl) {
        this.artworkUrl = artworkUrl;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getStreamUrl() {
        return streamUrl;
    }

    public void setStreamUrl(String streamUrl) {
        this.streamUrl = streamUrl;
    }

    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public SCUserResponse getUser() {
        return user;
    }

    public void setUser(SCUserResponse user) {
        this.user = user;
    }

    public String getGenre() {
        return genre;
    }

    public void setGenre(String genre) {
        this.genre = genre;
    }

    public boolean isStreamable() {
        return streamable;
    }

    public void setStreamable(boolean streamable) {
        this.streamable = streamable;
    }

    public String getPermalinkUrl() {
        return permalinkUrl;
    }

    public void setPermalinkUrl(String permalinkUrl) {
        this.permalinkUrl = permalinkUrl;
    }

    /**
     * Builds a Track from the parsed fields: stream_url becomes the song link, permalink_url the
     * stream link, and streamable false maps to restricted true.
     */
    public Track toTrack(){
        Track resultTrack = new Track();
        resultTrack.setName(getTitle());
        // An empty or missing artwork URL leaves both image links unset; otherwise every "-large"
        // in it becomes "-t500x500", e.g. "a-large.jpg" gives "a-t500x500.jpg".
        if(!TextUtils.isEmpty(getArtworkUrl())){
            resultTrack.setImageLink(getArtworkUrl().replace("-large","-t500x500"));
            resultTrack.setArtworkLink(getArtworkUrl().replace("-large","-t500x500"));
        }
        resultTrack.setSongLink(getStreamUrl());
        resultTrack.setMusicSource(5);
        resultTrack.setStreamLink(getPermalinkUrl());
        resultTrack.setGenre(getGenre());
        resultTrack.setRestricted(!isStreamable());
        resultTrack.setUserName(getUser().getUsername());

        // The title is split into track and artist names; index 0 replaces the raw title that was
        // set as the name above.
        String[] trackInfo = UIUtils.getTrackAndArtistName(getTitle());

        resultTrack.setName(trackInfo[0]);
        // When no artist could be taken from the title, the uploader's username serves as the
        // artist name.
        if(trackInfo[1].equals(Constants.INFO_NOT_AVAILABLE)) {
            resultTrack.setArtistName(getUser().getUsername());
        }
        else {
            resultTrack.setArtistName(trackInfo[1]);
        }
        // Duration is held as a long and turned into the display string by the utility.
        String duration = Utils.getFormatedTimeFromMillis(getDuration());
        resultTrack.setSongTime(duration);
        return resultTrack;
    }
}
