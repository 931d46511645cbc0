/*
 * Describes a coupon as Gson reads it from the couponXxx JSON keys, and lets it pass between
 * Android components as a Parcelable. writeToParcel and the Parcel constructor share one field
 * order. Money, count and dates stay as strings as received; status is the only int.
 */
package com.video.buy.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class Coupon implements Parcelable {

    @SerializedName("couponId")
    public String id;
    @SerializedName("couponName")
    public String name;
    @SerializedName("couponCode")
    public String code;
    @SerializedName("couponMny")
    public String money;
    @SerializedName("couponNum")
    public String num;
    @SerializedName("couponExplan")
    public String des;
    @SerializedName("couponPicUrl")
    public String thumb;
    @SerializedName("couponStartDate")
    public String startDT;
    @SerializedName("couponEndDate")
    public String endDT;
    @SerializedName("couponStatus")
    public int status;
    @SerializedName("couponScope")
    public String scope;
    @SerializedName("couponCfg")
    public String cfg;

    /**
     * type has no annotation, so Gson binds it to a JSON key with the same name.
     */
    public String type;

    public Coupon() {

    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes the ten fields from id through status in declaration order; scope, cfg and type are
     * not written, so a copy rebuilt from a Parcel has them null.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.id);
        dest.writeString(this.name);
        dest.writeString(this.code);
        dest.writeString(this.money);
        dest.writeString(this.num);
        dest.writeString(this.des);
        dest.writeString(this.thumb);
        dest.writeString(this.startDT);
        dest.writeString(this.endDT);
        dest.writeInt(this.status);
    }

    /**
     * Must read the same types in the same order as writeToParcel; status is the only int, and it
     * is read last.
     */
    protected Coupon(Parcel in) {
        this.id = in.readString();
        this.name = in.readString();
        this.code = in.readString();
        this.money = in.readString();
        this.num = in.readString();
        this.des = in.readString();
        this.thumb = in.readString();
        this.startDT = in.readString();
        this.endDT = in.readString();
        this.status = in.readInt();
    }

    public static final Creator<Coupon> CREATOR = new Creator<Coupon>() {
        @Override
        public Coupon createFromParcel(Parcel source) {
            return new Coupon(source);
        }

        @Override
        public Coupon[] newArray(int size) {
            return new Coupon[size];
        }
    };
}
