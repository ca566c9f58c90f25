/*
 * Models a track for the local store: @Table names the track table and each @Getter/@Setter pair
 * names the column of a persisted property. A Track comes from the default constructor with
 * placeholder values, from the copy constructor, or from QusTrack.toTrack, and update overwrites
 * an existing instance from another one. createdTimestamp is also the reference point for
 * isStreamLinkExpired, so any path that sets it changes when the stream link counts as stale.
 * streamLinkExpireDate and directStreamLink have no column annotation.
 */
package com.eldetix.qus.model;

import com.eldetix.qus.store.annotations.Getter;
import com.eldetix.qus.store.annotations.Setter;
import com.eldetix.qus.store.annotations.Table;
import com.eldetix.qus.utils.Constants;
import com.eldetix.qus.utils.JsonUtils;

import java.sql.Date;

@Table(name = "track")
public class Track extends BaseDetailsModel implements Cloneable
{
    private String artistName;
    private String albumName;
    private String songTime;
    private String songLink;
    private String streamLink;
    private String directStreamLink;
    /**
     * java.sql.Date is mutable, and the copy constructor, update and clone all share the same
     * instance rather than copying it.
     */
    private Date streamLinkExpireDate;
    private String genre;
    /**
     * Milliseconds since the epoch, set to the current time by the default constructor;
     * isStreamLinkExpired treats zero as not set.
     */
    private long createdTimestamp;
    private String userName;
    private int musicSource;
    private boolean isRestricted;
    private String artworkLink;
    /**
     * Id of the owning playlist, set by QusPlaylist.toPlaylist on each track it converts; zero
     * when never set.
     */
    private long playlistId;

    /**
     * Sets the name and album to Constants.INFO_NOT_AVAILABLE and the links and user name to empty
     * strings. It also stamps createdTimestamp with the current time, so isStreamLinkExpired stays
     * false until duration milliseconds have passed.
     */
    public Track()
    {
        setName(Constants.INFO_NOT_AVAILABLE);
        setArtistName(Constants.INFO_NOT_AVAILABLE);
        setAlbumName(Constants.INFO_NOT_AVAILABLE);
        setSongLink("");
        setStreamLink("");
        setArtistName("");
        setUserName("");
        createdTimestamp = System.currentTimeMillis();

    }

    /**
     * Copies the text fields, links, restriction flag, timestamp and expire date from another
     * track. artworkLink is taken from the source's image link, and id, musicSource, playlistId
     * and directStreamLink are not copied.
     */
    public Track(Track track)
    {
        setName(track.getName());
        setArtistName(track.getArtistName());
        setAlbumName(track.getAlbumName());
        setCreatedTimestamp(track.getCreatedTimestamp());
        setGenre(track.getGenre());
        setRestricted(track.isRestricted());
        setSongTime(track.getSongTime());
        setSongLink(track.getSongLink());
        setStreamLink(track.getStreamLink());
        setArtworkLink(track.getImageLink());
        setUserName(track.getUserName());
        setStreamLinkExpireDate(track.getStreamLinkExpireDate());
    }

    @Getter("artist_name")
    public String getArtistName()
    {
        return artistName;
    }

    @Setter("artist_name")
    public void setArtistName(String artistName)
    {
        this.artistName = artistName;
    }

    @Getter("album_name")
    public String getAlbumName()
    {
        return albumName;
    }

    @Setter("album_name")
    public void setAlbumName(String albumName)
    {
        this.albumName = albumName;
    }

    @Getter("song_time")
    public String getSongTime()
    {
        return songTime;
    }

    @Setter("song_time")
    public void setSongTime(String songTime)
    {
        this.songTime = songTime;
    }

    @Getter("song_link")
    public String getSongLink()
    {
        return songLink;
    }

    @Setter("song_link")
    public void setSongLink(String songLink)
    {
        this.songLink = songLink;
    }

    @Getter("stream_link")
    public String getStreamLink()
    {
        return streamLink;
    }

    @Setter("stream_link")
    public void setStreamLink(String streamLink)
    {
        this.streamLink = streamLink;
    }

    /**
     * Serialises the expire date through JsonUtils.toJSON and returns the string form of that
     * result.
     */
    public String getJSONStreamLinkExpireDate()
    {
        return JsonUtils.toJSON(streamLinkExpireDate).toString();
    }

    public Date getStreamLinkExpireDate()
    {
        return streamLinkExpireDate;
    }

    public void setStreamLinkExpireDate(Date streamLinkExpireDate)
    {
        this.streamLinkExpireDate = streamLinkExpireDate;
    }

    @Getter("genre")
    public String getGenre()
    {
        return genre;
    }

    @Setter("genre")
    public void setGenre(String genre)
    {
        this.genre = genre;
    }

    @Getter("user_name")
    public String getUserName()
    {
        return userName;
    }

    @Setter("user_name")
    public void setUserName(String userName)
    {
        this.userName = userName;
    }

    @Getter("music_source")
    public int getMusicSource()
    {
        return musicSource;
    }

    @Setter("music_source")
    public void setMusicSource(int musicSource)
    {
        this.musicSource = musicSource;
    }

    @Getter("restricted")
    public boolean isRestricted()
    {
        return isRestricted;
    }

    @Setter("restricted")
    public void setRestricted(boolean restricted)
    {
        isRestricted = restricted;
    }

    @Getter("art_work_link")
    public String getArtworkLink()
    {
        return artworkLink;
    }

    @Setter("art_work_link")
    public void setArtworkLink(String artworkLink)
    {
        this.artworkLink = artworkLink;
    }

    @Getter("created_timestamp")
    public long getCreatedTimestamp()
    {
        return createdTimestamp;
    }

    @Setter("created_timestamp")
    public void setCreatedTimestamp(long createdTimestamp)
    {
        this.createdTimestamp = createdTimestamp;
    }

    @Getter("playlist_id")
    public long getPlaylistId()
    {
        return playlistId;
    }

    @Setter("playlist_id")
    public void setPlaylistId(long playlistId)
    {
        this.playlistId = playlistId;
    }

    /**
     * returns true if no created time is set or created time + duration is before now
     *
     * @param duration in milliseconds
     */
    public boolean isStreamLinkExpired(long duration)
    {
        // Example: createdTimestamp 1000, duration 500 and current time 2000 give 1500 < 2000, so
        // the link counts as expired; streamLinkExpireDate plays no part in this check.
        return (this.getCreatedTimestamp() == 0 || this.getCreatedTimestamp() + duration < System.currentTimeMillis());
    }

    public String getDirectStreamLink()
    {
        return directStreamLink;
    }

    public void setDirectStreamLink(String directStreamLink)
    {
        this.directStreamLink = directStreamLink;
    }

    public String toString()
    {
        return "source: " + getMusicSource() + " title: " + getName() + " link: " + getSongLink();
    }

    /**
     * Overwrites this track's content fields with those of t, keeping its own id, playlistId and
     * directStreamLink. imageLink and artworkLink are copied separately, and the expire date
     * instance is shared with t.
     */
    public void update(Track t)
    {
        setName(t.getName());
        setArtistName(t.getArtistName());
        setStreamLink(t.getStreamLink());
        setSongLink(t.getSongLink());
        setSongTime(t.getSongTime());
        setRestricted(t.isRestricted());
        setImageLink(t.getImageLink());
        setMusicSource(t.getMusicSource());
        setCreatedTimestamp(t.getCreatedTimestamp());
        setGenre(t.getGenre());
        setAlbumName(t.getAlbumName());
        setArtworkLink(t.getArtworkLink());
        setStreamLinkExpireDate(t.getStreamLinkExpireDate());
        setUserName(t.getUserName());
    }

    /**
     * Relies on Object.clone through Cloneable, a field-by-field copy in which the strings and the
     * Date instance stay shared with the original; the cast holds because super.clone keeps the
     * runtime class.
     */
    public Track clone() throws CloneNotSupportedException
    {
        return (Track) super.clone();
    }
}
