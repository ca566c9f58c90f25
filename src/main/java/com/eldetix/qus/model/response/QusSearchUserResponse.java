/*
 * Parses a Qus user-search reply and converts each wire profile to a UserProfile on every getList
 * call.
 */
package com.eldetix.qus.model.response;

import com.eldetix.qus.model.UserProfile;

import java.util.ArrayList;
import java.util.List;

public class QusSearchUserResponse extends QusBaseResponse
{
    /**
     * Users come in the wire profile form, whose otherSettings is a JSON string.
     */
    private List<QusUserProfile> list = new ArrayList<QusUserProfile>();
    public long totalResultsNumber;

    public List<UserProfile> getList()
    {
        if (list == null)
        {
            return null;
        }
        // Builds a new list on each call, so adding to or removing from the result leaves the
        // parsed list unchanged.
        List<UserProfile> profiles = new ArrayList<UserProfile>();
        for (QusUserProfile profile : list)
        {
            profiles.add(profile.toUserProfile());
        }
        return profiles;
    }

    public long getTotalResultsNumber()
    {
        return totalResultsNumber;
    }
}
