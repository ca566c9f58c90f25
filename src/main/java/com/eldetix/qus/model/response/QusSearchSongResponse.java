/*
 * Search response holding QusTrack entries together with a total result count, which is stored
 * apart from the list size.
 */
package com.eldetix.qus.model.response;

import java.util.ArrayList;
import java.util.List;

public class QusSearchSongResponse extends QusBaseResponse
{
    private List<QusTrack> list = new ArrayList<QusTrack>();
    /**
     * Public as well as reachable through its accessors, so code can read or write it directly.
     */
    public long          totalResultsNumber;

    public List<QusTrack> getList()
    {
        return list;
    }

    public void setList(List<QusTrack> list)
    {
        this.list = list;
    }

    public long getTotalResultsNumber()
    {
        return totalResultsNumber;
    }

    public void setTotalResultsNumber(long totalResultsNumber)
    {
        this.totalResultsNumber = totalResultsNumber;
    }
}
