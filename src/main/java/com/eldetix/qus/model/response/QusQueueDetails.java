/*
 * Holds queue playback state: a repeat status code and the index of the current song, both plain
 * ints that are zero until set.
 */
package com.eldetix.qus.model.response;

public class QusQueueDetails
{
    private int repeatStatus;
    private int indexOfCurrentSong;

    public int getRepeatStatus()
    {
        return repeatStatus;
    }

    public void setRepeatStatus(int repeatStatus)
    {
        this.repeatStatus = repeatStatus;
    }

    public int getIndexOfCurrentSong()
    {
        return indexOfCurrentSong;
    }

    public void setIndexOfCurrentSong(int indexOfCurrentSong)
    {
        this.indexOfCurrentSong = indexOfCurrentSong;
    }
}
