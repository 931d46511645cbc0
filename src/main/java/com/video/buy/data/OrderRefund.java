/*
 * Holds one refund record as plain string fields and carries it between Android components as a
 * Parcelable. There are no serialization annotations, so JSON keys must match the field names
 * exactly.
 */
package com.video.buy.data;

import android.os.Parcel;
import android.os.Parcelable;

public class OrderRefund implements Parcelable {

	public String orderId;
	public String sid;
	public String orderDt;
	public String refundDt;
	public String totalMny;
	public String refundMny;
	public String applyMny;
	public String prodId;
	public String prodName;
	public String specDesc;
	public String logoPic;
	public String refundStatus;

	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * Writes all twelve fields in declaration order. A new field must be added at the same
	 * position here and in the Parcel constructor, or every later field is read into the wrong
	 * slot.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(this.orderId);
		dest.writeString(this.sid);
		dest.writeString(this.orderDt);
		dest.writeString(this.refundDt);
		dest.writeString(this.totalMny);
		dest.writeString(this.refundMny);
		dest.writeString(this.applyMny);
		dest.writeString(this.prodId);
		dest.writeString(this.prodName);
		dest.writeString(this.specDesc);
		dest.writeString(this.logoPic);
		dest.writeString(this.refundStatus);
	}

	public OrderRefund() {
	}

	/**
	 * Reads the fields in the exact order writeToParcel wrote them, because order is the only link
	 * between the two.
	 */
	protected OrderRefund(Parcel in) {
		this.orderId = in.readString();
		this.sid = in.readString();
		this.orderDt = in.readString();
		this.refundDt = in.readString();
		this.totalMny = in.readString();
		this.refundMny = in.readString();
		this.applyMny = in.readString();
		this.prodId = in.readString();
		this.prodName = in.readString();
		this.specDesc = in.readString();
		this.logoPic = in.readString();
		this.refundStatus = in.readString();
	}

	public static final Parcelable.Creator<OrderRefund> CREATOR = new Parcelable.Creator<OrderRefund>() {
		@Override
		public OrderRefund createFromParcel(Parcel source) {
			return new OrderRefund(source);
		}

		@Override
		public OrderRefund[] newArray(int size) {
			return new OrderRefund[size];
		}
	};
}
