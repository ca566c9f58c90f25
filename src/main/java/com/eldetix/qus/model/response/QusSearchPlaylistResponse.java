/*
 * Search response holding QusPlaylist entries together with a total result count, which is stored
 * apart from the list size.
 */
package com.eldetix.qus.model.response;

import java.util.ArrayList;
import java.util.List;

public class QusSearchPlaylistResponse extends QusBaseResponse
{
    /**
     * Public as well as reachable through its accessors, so code can read or write it directly.
     */
    public long totalResultsNumber;
    private List<QusPlaylist> list = new ArrayList<QusPlaylist>();

    public List<QusPlaylist> getList()
    {
        return list;
    }

    public void setList(List<QusPlaylist> list)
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
