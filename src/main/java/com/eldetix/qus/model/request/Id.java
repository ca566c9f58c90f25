package com.eldetix.qus.model.request;

/**
 * One {"id": ...} element of a request list, e.g. a track id in the delete-crushes body.
 */
public class Id
{
    private Long id;

    public Id(Long id)
    {
        this.id = id;
    }
}
