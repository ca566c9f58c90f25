/*
 * Response reporting a subscriber count together with the dj id and dj type it refers to; the dj
 * id is written through setDjIdt and read through getDjId.
 */
package com.eldetix.qus.model.response;

public class QusMPartySubscribersCountResponse extends QusBaseResponse
{
    private long count;
    private String djId;
    private int djType;

    public int getDjType()
    {
        return djType;
    }

    public void setDjType(int djType)
    {
        this.djType = djType;
    }

    public String getDjId()
    {
        return djId;
    }

    public void setDjIdt(String djId)
    {
        this.djId = djId;
    }

    public long getCount()
    {
        return count;
    }

    public void setCount(long count)
    {
        this.count = count;
    }
}
