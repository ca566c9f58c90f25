/*
 * Pairs a Constants.SocialAccountEnum account with a linked flag and a username, with plain
 * getters and setters and no derived values; isLinked starts false and the other fields start
 * null.
 */
package com.eldetix.qus.model;

import com.eldetix.qus.utils.Constants;

public class SocialAccountItem
{
    private boolean isLinked;
    private String username;
    private Constants.SocialAccountEnum account;

    public boolean isLinked()
    {
        return isLinked;
    }

    public void setLinked(boolean linked)
    {
        isLinked = linked;
    }

    public String getUsername()
    {
        return username;
    }

    public void setUsername(String username)
    {
        this.username = username;
    }

    public Constants.SocialAccountEnum getAccount()
    {
        return account;
    }

    public void setAccount(Constants.SocialAccountEnum account)
    {
        this.account = account;
    }
}
