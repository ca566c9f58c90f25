/*
 * Wire form of a track, whose stream and song links, artwork, restriction flag and duration are
 * packed as JSON text in data. toTrack unpacks it into a Track, and fromTrack, which the Track
 * constructor also runs, packs a Track back. The duration travels as whole seconds in data and as
 * formatted text in Track. Neither converter reads or writes djId, djType or position.
 */
package com.eldetix.qus.model.response;

import com.eldetix.qus.model.Track;
import com.eldetix.qus.utils.JsonUtils;
import com.eldetix.qus.utils.Utils;
import com.google.gson.Gson;

public class QusTrack
{
    private long id;
    private String track;
    private String artist;
    private String album;
    private String genre;
    private String djId;
    private int djType;
    /**
     * JSON text in the shape of QusTrackDetails, written by fromTrack and decoded by toTrack.
     */
    private String data;
    /**
     * Becomes the Track's createdTimestamp in toTrack; fromTrack does not set it.
     */
    private long updateTime;
    private int position;
    private int musicSource;
    private String userName;

    public QusTrack()
    {
    }

    public QusTrack(Track track)
    {
        fromTrack(track);
    }

    public long getId()
    {
        return id;
    }

    public void setId(long id)
    {
        this.id = id;
    }

    public String getTrack()
    {
        return track;
    }

    public void setTrack(String track)
    {
        this.track = track;
    }

    public String getArtist()
    {
        return artist;
    }

    public void setArtist(String artist)
    {
        this.artist = artist;
    }

    public String getAlbum()
    {
        return album;
    }

    public void setAlbum(String album)
    {
        this.album = album;
    }

    public String getGenre()
    {
        return genre;
    }

    public void setGenre(String genre)
    {
        this.genre = genre;
    }

    public String getDjId()
    {
        return djId;
    }

    public void setDjId(String djId)
    {
        this.djId = djId;
    }

    public int getDjType()
    {
        return djType;
    }

    public void setDjType(int djType)
    {
        this.djType = djType;
    }

    public String getData()
    {
        return data;
    }

    public void setData(String data)
    {
        this.data = data;
    }

    public long getUpdateTime()
    {
        return updateTime;
    }

    public void setUpdateTime(long updateTime)
    {
        this.updateTime = updateTime;
    }

    public int getPosition()
    {
        return position;
    }

    public void setPosition(int position)
    {
        this.position = position;
    }

    public int getMusicSource()
    {
        return musicSource;
    }

    public void setMusicSource(int musicSource)
    {
        this.musicSource = musicSource;
    }

    public String getUserName()
    {
        return userName;
    }

    public void setUserName(String userName)
    {
        this.userName = userName;
    }

    public Track toTrack()
    {
        Track track = new Track();
        track.setId(getId());
        track.setName(getTrack());
        track.setArtistName(getArtist());
        track.setAlbumName(getAlbum());
        track.setGenre(getGenre());
        track.setUserName(getUserName());
        track.setMusicSource(getMusicSource());
        // An updateTime of zero replaces the constructor's current time with 0, which
        // isStreamLinkExpired always reports as expired.
        track.setCreatedTimestamp(getUpdateTime());
        final Gson gson = new Gson();
        // Null or empty data gives null details from Gson, and then the links, restriction flag,
        // artwork and song time keep the values the Track constructor gave them.
        QusTrackDetails trackDetails = gson.fromJson(getData(), QusTrackDetails.class);
        if (trackDetails != null)
        {
            track.setImageLink(trackDetails.getArtworkLink());
            track.setStreamLink(trackDetails.getHttpLink());
            track.setSongLink(trackDetails.getLink());
            track.setRestricted(trackDetails.isRestricted());
            track.setArtworkLink(trackDetails.getArtworkLink());
            // songFinalTime holds seconds, and multiplying by 1_000 gives milliseconds for the
            // formatter; for example 215 becomes 215000.
            final String duration = Utils.getFormatedTimeFromMillis(trackDetails.getSongFinalTime() * 1_000);
            track.setSongTime(duration);
        }

        return track;
    }

    public void fromTrack(Track track)
    {
        // A Track id is copied only when it is non-null; otherwise id keeps its current value,
        // which is zero on a new instance.
        if (track.getId() != null)
        {
            id = track.getId();
        }
        album = track.getAlbumName();
        artist = track.getArtistName();
        genre = track.getGenre();
        musicSource = track.getMusicSource();
        userName = track.getUserName();
        this.track = track.getName();
        QusTrackDetails qusTrackDetails = new QusTrackDetails();
        qusTrackDetails.setRestricted(track.isRestricted());
        qusTrackDetails.setHttpLink(track.getStreamLink());
        qusTrackDetails.setLink(track.getSongLink());
        // The track's image link is stored as artworkLink here, and toTrack writes it back to both
        // the image link and the artwork link.
        qusTrackDetails.setArtworkLink(track.getImageLink());
        // Integer division drops the leftover milliseconds, so 215999 ms is stored as 215 s and
        // comes back from toTrack as 215000 ms.
        qusTrackDetails.setSongFinalTime(Utils.getMillisFromFormattedTime(track.getSongTime())/1_000);
        // Packed with JsonUtils.toJSON but unpacked with Gson in toTrack, so both sides rely on
        // the same QusTrackDetails field names.
        data = JsonUtils.toJSON(qusTrackDetails).toString();
    }
}
