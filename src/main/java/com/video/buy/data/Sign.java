/*
 * Holds user account data such as token, ids, name, type, password and phone, filled by Gson and
 * moved between components as a Parcelable. userPwd, userTel and openId have no annotation, so
 * Gson matches them by their own names.
 */
package com.video.buy.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class Sign implements Parcelable {

	@SerializedName(value = "rcmCode")
	public String rcmCode;
	@SerializedName(value = "succMsg")
	public String succMsg;
	@SerializedName(value = "tokenId")
	public String tokenId;
	@SerializedName(value = "userId")
	public String userId;
	@SerializedName(value = "userName")
	public String userName;
	@SerializedName(value = "userType")
	public String userType;
	public String userPwd;
	public String userTel;
	public String openId;

	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * Writes all nine fields, including the three unannotated ones, in the order the Parcel
	 * constructor reads them.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(this.rcmCode);
		dest.writeString(this.succMsg);
		dest.writeString(this.tokenId);
		dest.writeString(this.userId);
		dest.writeString(this.userName);
		dest.writeString(this.userType);
		dest.writeString(this.userPwd);
		dest.writeString(this.userTel);
		dest.writeString(this.openId);
	}

	public Sign() {
	}

	/**
	 * Any field added to the class must be read here at the same position where writeToParcel
	 * writes it.
	 */
	protected Sign(Parcel in) {
		this.rcmCode = in.readString();
		this.succMsg = in.readString();
		this.tokenId = in.readString();
		this.userId = in.readString();
		this.userName = in.readString();
		this.userType = in.readString();
		this.userPwd = in.readString();
		this.userTel = in.readString();
		this.openId = in.readString();
	}

	public static final Parcelable.Creator<Sign> CREATOR = new Parcelable.Creator<Sign>() {
		@Override
		public Sign createFromParcel(Parcel source) {
			return new Sign(source);
		}

		@Override
		public Sign[] newArray(int size) {
			return new Sign[size];
		}
	};
}
