/*
 * Holds the tokens, time strings and country of one linked social account, on top of BaseModel.
 * The setters store values as given. The two date getters cut off any time-zone suffix that starts
 * at " GMT", and the country getter supplies a default, so a read can differ from what was
 * written.
 */
package com.eldetix.qus.model;

public class SocialAccountData extends BaseModel
{
    private String accountTokenExpireDate;
    private String refreshToken;
    private String token;
    private String createTime;

    private String secretToken;
    private String country;


    public SocialAccountData()
    {
        super();
    }

    /**
     * Fills only the token pair and the two time strings; secretToken and country stay null until
     * their setters run.
     */
    public SocialAccountData(String token, String createTime, String refreshToken, String accountTokenExpireDate)
    {
        super();
        this.token = token;
        this.createTime = createTime;
        this.refreshToken = refreshToken;
        this.accountTokenExpireDate = accountTokenExpireDate;
    }

    public String getToken()
    {
        return token;
    }

    public void setToken(String token)
    {
        this.token = token;
    }

    public String getRefreshToken()
    {
        return refreshToken;
    }

    public void setRefreshToken(String refreshToken)
    {
        this.refreshToken = refreshToken;
    }

    /**
     * Returns the stored text up to the first " GMT", so "12:00:00 GMT+01:00" becomes "12:00:00";
     * text without that marker, and null, come back unchanged.
     */
    public String getCreateTime()
    {
        if (this.createTime == null)
        {
            return null;
        }
        int index = this.createTime.indexOf(" GMT");
        if (index != -1)
        {
            return createTime.substring(0, index);
        }
        return createTime;
    }

    public void setCreateTime(String createTime)
    {
        this.createTime = createTime;
    }

    /**
     * Applies the same " GMT" cut as getCreateTime, but through a single result variable instead
     * of early returns.
     */
    public String getAccountTokenExpireDate()
    {
        String result;
        if (accountTokenExpireDate == null)
        {
            result = null;
        }
        else
        {
            int index = this.accountTokenExpireDate.indexOf(" GMT");
            if (index != -1)
            {
                result = accountTokenExpireDate.substring(0, index);
            }
            else
            {
                result = accountTokenExpireDate;
            }
        }

        return result;

    }

    public void setAccountTokenExpireDate(String accountTokenExpireDate)
    {
        this.accountTokenExpireDate = accountTokenExpireDate;
    }

    public String getSecretToken()
    {
        return secretToken;
    }

    public void setSecretToken(String secretToken)
    {
        this.secretToken = secretToken;
    }

    public void setCountry(String country)
    {
        this.country = country;
    }

    /**
     * A null country reads as "US", so this getter never returns null even though the field may
     * hold it.
     */
    public String getCountry()
    {
        if (country == null)
        {
            return "US";
        }
        return country;
    }
}
