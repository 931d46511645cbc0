/*
 * Holds one order from the user's order list, filled by Gson from the JSON keys named in the
 * annotations and passed between Android components as a Parcelable. writeToParcel and the Parcel
 * constructor must handle the fields in the same sequence, because a Parcel is read back by
 * position and carries no field names.
 */
package com.video.buy.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class MineOrder implements Parcelable {

	@SerializedName(value = "orderId")
	public String id;
	@SerializedName(value = "orderDt")
	public String time;
	@SerializedName(value = "orderStatus")
	public String status;
	@SerializedName(value = "payMny")
	public String payMny;
	@SerializedName(value = "prodNum")
	public String prodNum;
	@SerializedName(value = "totalMny")
	public String totalMny;
	@SerializedName(value = "prodList")
	public List<OrderDetail.OrderGoods> prodList;
	@SerializedName(value = "isCmt")
	public String isCmt;

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(this.id);
		dest.writeString(this.time);
		dest.writeString(this.status);
		dest.writeString(this.payMny);
		dest.writeString(this.prodNum);
		dest.writeString(this.totalMny);
		// Each element is written through its own writeToParcel, and the constructor reads it back
		// with OrderGoods.CREATOR, so that type must keep its own write and read in step as well.
		dest.writeTypedList(prodList);
		dest.writeString(this.isCmt);
	}

	public MineOrder() {
	}

	protected MineOrder(Parcel in) {
		this.id = in.readString();
		this.time = in.readString();
		this.status = in.readString();
		this.payMny = in.readString();
		this.prodNum = in.readString();
		this.totalMny = in.readString();
		this.prodList = in.createTypedArrayList(OrderDetail.OrderGoods.CREATOR);
		this.isCmt = in.readString();
	}

	public static final Parcelable.Creator<MineOrder> CREATOR = new Parcelable.Creator<MineOrder>() {
		@Override
		public MineOrder createFromParcel(Parcel source) {
			return new MineOrder(source);
		}

		@Override
		public MineOrder[] newArray(int size) {
			return new MineOrder[size];
		}
	};
}
