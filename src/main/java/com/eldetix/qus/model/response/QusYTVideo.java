/*
 * Response that adds a video id and a video URL, readable through getters; it declares no setters.
 */
package com.eldetix.qus.model.response;

public class QusYTVideo extends QusBaseResponse
{
    private String videoId;
    private String videoUrl;

    public String getVideoId()
    {
        return videoId;
    }

    public String getVideoUrl()
    {
        return videoUrl;
    }
}
