/*
 * Playlist entry used in list responses and in request payloads; its fields are boxed, so values
 * absent from the JSON stay null. toInternalPlaylist builds a Playlist from the id, name, song
 * count and the artwork link decoded from data. Unlike QusPlaylist.toPlaylist, it does not convert
 * the track list.
 */
package com.eldetix.qus.model.response;

import com.eldetix.qus.model.Playlist;
import com.eldetix.qus.utils.Utils;
import com.google.gson.Gson;

import java.util.List;

public class QusPlaylistMetadata
{
    private Long id;
    private String name;
    private Integer songsCount;
    private Integer isAppend;
    private String data;
    private List<QusTrack> list;

    public Long getId()
    {
        return id;
    }

    public void setId(Long id)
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

    public String getData()
    {
        return data;
    }

    public void setData(String data)
    {
        this.data = data;
    }

    /**
     * songsCount may be null, and the getter passes it through Utils.value before returning.
     */
    public Integer getSongsCount()
    {
        return Utils.value(songsCount);
    }

    public void setSongsCount(Integer songsCount)
    {
        this.songsCount = songsCount;
    }

    public Integer getIsAppend()
    {
        return isAppend;
    }

    public void setIsAppend(Integer isAppend)
    {
        this.isAppend = isAppend;
    }

    public List<QusTrack> getList()
    {
        return list;
    }

    public void setList(List<QusTrack> list)
    {
        this.list = list;
    }

    public Playlist toInternalPlaylist()
    {
        Playlist playlist = new Playlist();
        playlist.setId(getId());
        playlist.setName(getName());
        playlist.setTrackCount(getSongsCount());
        final Gson gson = new Gson();
        // Null or empty data gives null details from Gson, and then the image link is not set.
        QusPlaylistDetails details = gson.fromJson(getData(), QusPlaylistDetails.class);
        if (details != null)
        {
            playlist.setImageLink(details.getArtworkLink());
        }

        return playlist;
    }
}
