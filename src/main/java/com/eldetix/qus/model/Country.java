/*
 * Carries a country's name and flag across Parcel boundaries. writeToParcel writes the two
 * strings, and the private Parcel constructor, reached through CREATOR, reads them back in the
 * same order.
 */
package com.eldetix.qus.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A country shown in the country picker. flag is the name of the flag drawable.
 */
public class Country implements Parcelable {
	private String name;
	private String flag;

	public Country(String pName, String pFlag) {
		this.name = pName;
		this.flag = pFlag;
	}

	/**
	 * Reads name then flag, the order writeToParcel uses; changing one side alone would swap the
	 * two fields.
	 */
	private Country(Parcel in) {
		name = in.readString();
		flag = in.readString();
	}

	public String getName() {
		return name;
	}

	public String getFlag() {
		return flag;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(name);
		dest.writeString(flag);
	}

	public static final Parcelable.Creator<Country> CREATOR = new Parcelable.Creator<Country>() {
		@Override
		public Country createFromParcel(Parcel in) {
			return new Country(in);
		}

		@Override
		public Country[] newArray(int size) {
			return new Country[size];
		}
	};
}
