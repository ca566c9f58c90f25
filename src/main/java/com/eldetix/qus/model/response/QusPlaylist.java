/*
 * Holds one playlist of a search response, with its tracks as QusTrack items and extra details as
 * JSON text in data. toPlaylist turns it into the internal Playlist and Track models. It decodes
 * data to get the artwork link and tags each converted track with this playlist's id.
 */
package com.eldetix.qus.model.response;

import com.eldetix.qus.model.Playlist;
import com.eldetix.qus.model.Track;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

public class QusPlaylist
{
    private long id;
    private String name;
    private String album;
    /**
     * JSON text in the shape of QusPlaylistDetails; toPlaylist reads only its artworkLink.
     */
    private String data;
    private int songsCount;
    /**
     * Package-private and starts empty; toPlaylist loops over it, so it must not be null.
     */
    List<QusTrack> list = new ArrayList<>();

    public long getId()
    {
        return id;
    }

    public void setId(long id)
    {
        this.id = id;
    }

    public String getName()
    {
        return name;
    }

    public void setName(String name)
    {
        this.name = name;
    }

    public String getAlbum()
    {
        return album;
    }

    public void setAlbum(String album)
    {
        this.album = album;
    }

    public String getData()
    {
        return data;
    }

    public void setData(String data)
    {
        this.data = data;
    }

    public int getSongsCount()
    {
        return songsCount;
    }

    public void setSongsCount(int songsCount)
    {
        this.songsCount = songsCount;
    }

    public List<QusTrack> getList()
    {
        return list;
    }

    public void setList(List<QusTrack> list)
    {
        this.list = list;
    }

    public Playlist toPlaylist()
    {
        Playlist playlist = new Playlist();
        playlist.setName(getName());
        playlist.setId(getId());
        playlist.setTrackCount(getSongsCount());
        final Gson gson = new Gson();
        // Gson returns null for null or empty data, and then setImageLink is skipped.
        QusPlaylistDetails details = gson.fromJson(getData(), QusPlaylistDetails.class);
        if (details != null)
        {
            playlist.setImageLink(details.getArtworkLink());
        }
        List<Track> trackList = new ArrayList<>();
        for (QusTrack qusTrack : getList())
        {
            Track track = qusTrack.toTrack();
            // Gives each track the id of this playlist, so the track can be tied back to it.
            track.setPlaylistId(getId());
            trackList.add(track);
        }
        playlist.setTrackList(trackList);

        return playlist;
    }
}
