/*
 * Shape of the JSON kept in the data string of QusPlaylist and QusPlaylistMetadata and decoded
 * with Gson; the converters read only artworkLink.
 */
package com.eldetix.qus.model.response;

public class QusPlaylistDetails
{
    private int musicSource;
    private String artworkLink;

    public int getMusicSource()
    {
        return musicSource;
    }

    public void setMusicSource(int musicSource)
    {
        this.musicSource = musicSource;
    }

    public String getArtworkLink()
    {
        return artworkLink;
    }

    public void setArtworkLink(String artworkLink)
    {
        this.artworkLink = artworkLink;
    }
}
