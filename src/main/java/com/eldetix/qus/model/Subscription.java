/*
 * Keeps the secondary id in a field of its own, overriding the BaseDetailsModel getter and setter
 * to read and write that field.
 */
package com.eldetix.qus.model;

public class Subscription extends BaseDetailsModel
{
    private String secondaryId;

    @Override
    public String getSecondaryId()
    {
        return secondaryId;
    }

    @Override
    public void setSecondaryId(String secondaryId)
    {
        this.secondaryId = secondaryId;
    }
}
