package com.eldetix.qus.model.response;

import java.util.List;

/**
 * Reply listing the users a user follows, or the user's followers.
 */
public class QusFollowedResponse extends QusBaseResponse
{
    private List<QusUserProfile> list;

    public List<QusUserProfile> getList()
    {
        return list;
    }
}
