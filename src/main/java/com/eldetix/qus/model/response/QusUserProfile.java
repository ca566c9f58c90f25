/*
 * Receives a user profile in its JSON wire form and turns it into the app's UserProfile through
 * toUserProfile. Every field carries over by direct assignment except otherSettings, which Gson
 * parses from its string into an OtherSettings object. queue and the account list are passed by
 * reference, so the two profiles share those objects.
 */
package com.eldetix.qus.model.response;

import com.eldetix.qus.model.OtherSettings;
import com.eldetix.qus.model.Queue;
import com.eldetix.qus.model.SocialAccount;
import com.eldetix.qus.model.UserProfile;
import com.google.gson.Gson;

import java.util.List;

/**
 * Wire form of a user profile. otherSettings travels as a JSON string, the way the profile
 * updates send it.
 */
public class QusUserProfile
{
    /**
     * Boxed, so a reply without an id leaves it null rather than 0.
     */
    private Long id;
    private String nickname;
    private String firstName;
    private String lastName;
    private String email;
    private String gender;
    private String country;
    private String timezone;
    private String birthdate;
    private String status;
    private String avatar;
    private String sipId;
    private String sipDomain;
    private int numberOfFollowers;
    private int numberOfFollowings;
    private int numberOfPlaylists;
    private int numberOfTracksListened;
    private String otherSettings;
    private Queue queue;
    /**
     * Handed over as the same list, so UserProfile.getSocialAccount may append to it.
     */
    private List<SocialAccount> socialAccountsList;

    /**
     * Copies every field; otherSettings is parsed from its JSON string (null or empty gives null).
     */
    public UserProfile toUserProfile()
    {
        UserProfile userProfile = new UserProfile();
        userProfile.setId(id);
        userProfile.setNickname(nickname);
        userProfile.setFirstName(firstName);
        userProfile.setLastName(lastName);
        userProfile.setEmail(email);
        userProfile.setGender(gender);
        userProfile.setCountry(country);
        userProfile.setTimezone(timezone);
        userProfile.setBirthdate(birthdate);
        userProfile.setStatus(status);
        userProfile.setAvatar(avatar);
        userProfile.setSipId(sipId);
        userProfile.setSipDomain(sipDomain);
        userProfile.setNumberOfFollowers(numberOfFollowers);
        userProfile.setNumberOfFollowings(numberOfFollowings);
        userProfile.setNumberOfPlaylists(numberOfPlaylists);
        userProfile.setNumberOfTracksListened(numberOfTracksListened);
        // Makes a new Gson for each call; a malformed string makes fromJson throw, so the whole
        // conversion fails instead of yielding a partial profile.
        userProfile.setOtherSettings(new Gson().fromJson(otherSettings, OtherSettings.class));
        userProfile.setQueue(queue);
        userProfile.setSocialAccountsList(socialAccountsList);
        return userProfile;
    }
}
