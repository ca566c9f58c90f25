/*
 * Holds the per-track values that QusTrack packs into its data JSON: the restriction flag, the
 * stream link as httpLink, the song link as link, the artwork link, and the duration in whole
 * seconds as songFinalTime. QusTrack.fromTrack fills and serialises it, and QusTrack.toTrack
 * decodes it with Gson.
 */
package com.eldetix.qus.model.response;

public class QusTrackDetails
{
    private boolean isRestricted;
    private String httpLink;
    private String link;
    private String artworkLink;
    private long songFinalTime;

    public long getSongFinalTime()
    {
        return songFinalTime;
    }

    public void setSongFinalTime(long songFinalTime)
    {
        this.songFinalTime = songFinalTime;
    }

    public String getArtworkLink()
    {
        return artworkLink;
    }

    public void setArtworkLink(String artworkLink)
    {
        this.artworkLink = artworkLink;
    }

    public String getLink()
    {
        return link;
    }

    public void setLink(String link)
    {
        this.link = link;
    }

    public boolean isRestricted()
    {
        return isRestricted;
    }

    public void setRestricted(boolean restricted)
    {
        isRestricted = restricted;
    }

    public String getHttpLink()
    {
        return httpLink;
    }

    public void setHttpLink(String httpLink)
    {
        this.httpLink = httpLink;
    }
}
