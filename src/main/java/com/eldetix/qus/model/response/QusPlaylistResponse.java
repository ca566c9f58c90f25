/*
 * Response carrying playlist entries as QusPlaylistMetadata; the list starts empty and stays
 * non-null until setList replaces it.
 */
package com.eldetix.qus.model.response;

import java.util.ArrayList;
import java.util.List;

public class QusPlaylistResponse extends QusBaseResponse
{
    private List<QusPlaylistMetadata> list = new ArrayList<QusPlaylistMetadata>();

    public List<QusPlaylistMetadata> getList()
    {
        return list;
    }

    public void setList(List<QusPlaylistMetadata> list)
    {
        this.list = list;
    }
}
