/*
 * Stored social-network account: a type code, id, nickname, email, account data as a JSON string,
 * a byte blob and a party-status flag. The data can be set as a string or from a SocialAccountData
 * object that Gson serializes, and getSocialNetSocialAccountDataObj parses it back. isLinked
 * judges linkage from either the email or the data, depending on the type, and clear empties the
 * identifying fields.
 */
package com.eldetix.qus.model;

import android.text.TextUtils;

import com.google.gson.Gson;

public class SocialAccount extends BaseModel {

	private int socialNetworkAccountType;
	private String socialNetworkAccountId;
	private String socialNetworkAccountNickname;
	private String socialNetworkAccountEmail;
	private String socialNetworkAccountData;
	private byte[] socialNetworkAccountFile;
	private boolean updateStatusWhenEnterParty;

	public int getSocialNetworkAccountType() {
		return socialNetworkAccountType;
	}

	public void setSocialNetworkAccountType(int socialNetworkAccountType) {
		this.socialNetworkAccountType = socialNetworkAccountType;
	}

	public String getSocialNetworkAccountId() {
		return socialNetworkAccountId;
	}

	public void setSocialNetworkAccountId(String socialNetworkAccountId) {
		this.socialNetworkAccountId = socialNetworkAccountId;
	}

	public String getSocialNetworkAccountNickname() {
		return socialNetworkAccountNickname;
	}

	public void setSocialNetworkAccountNickname(String socialNetworkAccountNickname) {
		this.socialNetworkAccountNickname = socialNetworkAccountNickname;
	}

	public String getSocialNetworkAccountEmail() {
		return socialNetworkAccountEmail;
	}

	public void setSocialNetworkAccountEmail(String socialNetworkAccountEmail) {
		this.socialNetworkAccountEmail = socialNetworkAccountEmail;
	}

	public String getSocialNetworkAccountData() {
		return socialNetworkAccountData;
	}

	/**
	 * Returns null for a null or empty string; otherwise Gson parses it, and malformed JSON makes
	 * Gson throw JsonSyntaxException.
	 */
	public SocialAccountData getSocialNetSocialAccountDataObj() {
		SocialAccountData data = null;
		if (!TextUtils.isEmpty(socialNetworkAccountData)) {
			Gson gson = new Gson();
			data = gson.fromJson(socialNetworkAccountData, SocialAccountData.class);
		}
		return data;
	}

	/**
	 * Stores the object's JSON form in the same field the string setter writes, so both getters
	 * read one value.
	 */
	public void setSocialNetworkAccountData(SocialAccountData pSocialNetworkAccountData) {
		Gson gson = new Gson();
		socialNetworkAccountData = gson.toJson(pSocialNetworkAccountData, SocialAccountData.class);
	}

	public void setSocialNetworkAccountData(String pSocialNetworkAccountData) {
		this.socialNetworkAccountData = pSocialNetworkAccountData;
	}

	public byte[] getSocialNetworkAccountFile() {
		return socialNetworkAccountFile;
	}

	public void setSocialNetworkAccountFile(byte[] socialNetworkAccountFile) {
		this.socialNetworkAccountFile = socialNetworkAccountFile;
	}

	public boolean isUpdateStatusWhenEnterParty() {
		return updateStatusWhenEnterParty;
	}

	public void setUpdateStatusWhenEnterParty(boolean pUpdateStatusWhenEnterParty) {
		this.updateStatusWhenEnterParty = pUpdateStatusWhenEnterParty;
	}

	/**
	 * Sets the id field inherited through BaseModel.
	 */
	public void setId(long id) {
		this.id = id;
	}

	/**
	 * Leaves type, file bytes, party flag and id untouched; afterwards isLinked returns false for
	 * every type because both email and data are null.
	 */
	public void clear() {
		socialNetworkAccountId = null;
		socialNetworkAccountNickname = null;
		socialNetworkAccountEmail = null;
		socialNetworkAccountData = null;
	}

	/**
	 * Linked unless the field checked for the type is null or empty; e.g. type 5 with only account
	 * data set is not linked, and type 2 with only an email set is not linked either.
	 */
	public boolean isLinked() {
		boolean isLinked = true;
		switch (socialNetworkAccountType) {
		// this account type is linked by its e-mail, all others by their account data
		case 5:
			if (TextUtils.isEmpty(socialNetworkAccountEmail))
				isLinked = false;
			break;
		default:
			if (TextUtils.isEmpty(socialNetworkAccountData))
				isLinked = false;
			break;
		}
		return isLinked;
	}
}
