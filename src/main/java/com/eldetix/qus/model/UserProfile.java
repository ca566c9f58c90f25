/*
 * Holds the signed-in user's profile fields behind plain accessors and looks up per-network linked
 * accounts in socialAccountsList. getSocialAccount is the single lookup. It creates the list on
 * first use, returns the first entry with the requested type, and otherwise appends a new entry.
 * So every call leaves the list non-null and holding that type. unlinkProvider goes through the
 * same lookup, so unlinking a provider that was never linked still adds an entry for it before
 * clearing it.
 */
package com.eldetix.qus.model;

import java.util.ArrayList;
import java.util.List;

/**
 * The signed-in user's profile, kept as Gson JSON in the preferences. The field names are the
 * Qus user keys, since user search replies are parsed straight into this class.
 */
public class UserProfile extends BaseModel {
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
	/**
	 * Primitive counts stay 0 when the JSON leaves them out.
	 */
	private int numberOfFollowers;
	private int numberOfFollowings;
	private int numberOfPlaylists;
	private int numberOfTracksListened;
	private OtherSettings otherSettings;
	private Queue queue;
	/**
	 * May be null, since QusUserProfile.toUserProfile copies it from the reply as it stands;
	 * getSocialAccount replaces a null with an empty list before searching.
	 */
	private List<SocialAccount> socialAccountsList;

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String pNickname) {
		this.nickname = pNickname;
	}

	public String getFirstName() {
		return firstName;
	}

	public void setFirstName(String pFirstName) {
		this.firstName = pFirstName;
	}

	public String getLastName() {
		return lastName;
	}

	public void setLastName(String pLastName) {
		this.lastName = pLastName;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String pEmail) {
		this.email = pEmail;
	}

	public String getGender() {
		return gender;
	}

	public void setGender(String pGender) {
		this.gender = pGender;
	}

	public String getCountry() {
		return country;
	}

	public void setCountry(String pCountry) {
		this.country = pCountry;
	}

	public String getTimezone() {
		return timezone;
	}

	public void setTimezone(String pTimezone) {
		this.timezone = pTimezone;
	}

	public String getBirthdate() {
		return birthdate;
	}

	public void setBirthdate(String pBirthdate) {
		this.birthdate = pBirthdate;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String pStatus) {
		this.status = pStatus;
	}

	public String getAvatar() {
		return avatar;
	}

	public void setAvatar(String pAvatar) {
		this.avatar = pAvatar;
	}

	public String getSipId() {
		return sipId;
	}

	public void setSipId(String pSipId) {
		this.sipId = pSipId;
	}

	public String getSipDomain() {
		return sipDomain;
	}

	public void setSipDomain(String pSipDomain) {
		this.sipDomain = pSipDomain;
	}

	public int getNumberOfFollowers() {
		return numberOfFollowers;
	}

	public void setNumberOfFollowers(int pNumberOfFollowers) {
		this.numberOfFollowers = pNumberOfFollowers;
	}

	public int getNumberOfFollowings() {
		return numberOfFollowings;
	}

	public void setNumberOfFollowings(int pNumberOfFollowings) {
		this.numberOfFollowings = pNumberOfFollowings;
	}

	public int getNumberOfPlaylists() {
		return numberOfPlaylists;
	}

	public void setNumberOfPlaylists(int pNumberOfPlaylists) {
		this.numberOfPlaylists = pNumberOfPlaylists;
	}

	public int getNumberOfTracksListened() {
		return numberOfTracksListened;
	}

	public void setNumberOfTracksListened(int pNumberOfTracksListened) {
		this.numberOfTracksListened = pNumberOfTracksListened;
	}

	public OtherSettings getOtherSettings() {
		return otherSettings;
	}

	public void setOtherSettings(OtherSettings pOtherSettings) {
		this.otherSettings = pOtherSettings;
	}

	public Queue getQueue() {
		return queue;
	}

	public void setQueue(Queue pQueue) {
		this.queue = pQueue;
	}

	public List<SocialAccount> getSocialAccountsList() {
		return socialAccountsList;
	}

	public void setSocialAccountsList(List<SocialAccount> pSocialAccountsList) {
		this.socialAccountsList = pSocialAccountsList;
	}

	/**
	 * Returns the live list element of this account type, so changes to it stay in the profile.
	 * A type missing from the list gets a new empty (unlinked) account, which is added to the list.
	 */
	public SocialAccount getSocialAccount(int type) {
		// Lazy creation lets callers use the lookup on a profile parsed without the list.
		if (socialAccountsList == null)
			socialAccountsList = new ArrayList<SocialAccount>();
		for (SocialAccount socialAccount : socialAccountsList) {
			// Returns the first match; if the list held two accounts of one type, the later one is
			// never reached.
			if (socialAccount.getSocialNetworkAccountType() == type)
				return socialAccount;
		}
		// Example: with accounts of types 1 and 3 listed, asking for type 2 appends a third
		// element of type 2, and a second call for 2 finds it instead of adding again.
		SocialAccount socialAccount = new SocialAccount();
		socialAccount.setSocialNetworkAccountType(type);
		socialAccountsList.add(socialAccount);
		return socialAccount;
	}

	/**
	 * Clears the local account data of the provider; the profile is not saved here.
	 */
	public void unlinkProvider(int providerId) {
		// Uses the same lookup as getSocialAccount, so the cleared account stays in the list and
		// keeps its type.
		getSocialAccount(providerId).clear();
	}
}
