package com.eldetix.qus.model.response;

import com.eldetix.qus.model.UserProfile;

import java.util.ArrayList;
import java.util.List;

public class QusSearchUserResponse extends QusBaseResponse
{
    private List<UserProfile> list = new ArrayList<UserProfile>();
    public long totalResultsNumber;

    public List<UserProfile> getList()
    {
        return list;
    }

    public long getTotalResultsNumber()
    {
        return totalResultsNumber;
    }
}
