/*
 * Holds a promotion gift read from JSON, with Gson mapping keys such as giftPicUrl to the shorter
 * field names, and passes it between components as a Parcelable.
 */
package com.video.buy.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class PromoteGift implements Parcelable {

	@SerializedName(value = "giftPicUrl")
	public String thumb;
	@SerializedName(value = "giftName")
	public String name;
	@SerializedName(value = "giftDesc")
	public String des;
	@SerializedName(value = "giftPayMny")
	public String money;
	@SerializedName(value = "fromRcmCode")
	public String code;

	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * The field order here must match the Parcel constructor below: both go thumb, name, des,
	 * money, code.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(this.thumb);
		dest.writeString(this.name);
		dest.writeString(this.des);
		dest.writeString(this.money);
		dest.writeString(this.code);
	}

	public PromoteGift() {
	}

	protected PromoteGift(Parcel in) {
		this.thumb = in.readString();
		this.name = in.readString();
		this.des = in.readString();
		this.money = in.readString();
		this.code = in.readString();
	}

	/**
	 * Android uses this to rebuild instances from a Parcel, and every Parcelable needs it as a
	 * public static field named CREATOR.
	 */
	public static final Parcelable.Creator<PromoteGift> CREATOR = new Parcelable.Creator<PromoteGift>() {
		@Override
		public PromoteGift createFromParcel(Parcel source) {
			return new PromoteGift(source);
		}

		@Override
		public PromoteGift[] newArray(int size) {
			return new PromoteGift[size];
		}
	};
}
