/*
 * Groups an order's delivery, payment, invoice, coupon and amount fields with its product list.
 * The outer class is not Parcelable, while each product in prodList is an OrderGoods that can be
 * parceled on its own. OrderGoods writes its ten strings in declaration order, and its Parcel
 * constructor reads them back in that same order.
 */
package com.video.buy.data;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * Order detail from the server; OrderCreateUI also fills one as its form. Amounts stay strings.
 */
public class OrderDetail {

    public String deliName;
    public String deliTel;
    public String deliAddr;
    public String payType;
    public String invoiceType;
    public String invoiceTitle;
    public String invoiceContent;
    public String couponId;
    public String couponName;
    public String couponMny;
    public String totalMny;
    public String postageMny;
    public String payMny;
    public String orderDt;
    public String invalidDt;
    public String orderStatus;
    /**
     * No default is set, so this stays null until something assigns it.
     */
    public List<OrderGoods> prodList;

    /**
     * One product of an order. Parcelable and kept in Sqlite; oid is the order id the app stamps.
     */
    public static class OrderGoods implements Parcelable {

        public String id;
        public String sid;
        public String name;
        public String logoPic;
        public String price;
        public String num;
        public String specDesc;
        public String promotionTag;
        public String refundStatus;
        /**
         * Written last in the Parcel, so it goes along with the product's other fields when passed
         * between screens.
         */
        public String oid;

        public OrderGoods() {
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // Ten strings in declaration order. The Parcel constructor depends on exactly this
            // sequence, so any change must be mirrored there.
            dest.writeString(this.id);
            dest.writeString(this.sid);
            dest.writeString(this.name);
            dest.writeString(this.logoPic);
            dest.writeString(this.price);
            dest.writeString(this.num);
            dest.writeString(this.specDesc);
            dest.writeString(this.promotionTag);
            dest.writeString(this.refundStatus);
            dest.writeString(this.oid);
        }

        protected OrderGoods(Parcel in) {
            this.id = in.readString();
            this.sid = in.readString();
            this.name = in.readString();
            this.logoPic = in.readString();
            this.price = in.readString();
            this.num = in.readString();
            this.specDesc = in.readString();
            this.promotionTag = in.readString();
            this.refundStatus = in.readString();
            this.oid = in.readString();
        }

        /**
         * Lets a single OrderGoods, or an array or list of them, be rebuilt from a Parcel;
         * newArray gives the array the platform then fills.
         */
        public static final Creator<OrderGoods> CREATOR = new Creator<OrderGoods>() {
            @Override
            public OrderGoods createFromParcel(Parcel source) {
                return new OrderGoods(source);
            }

            @Override
            public OrderGoods[] newArray(int size) {
                return new OrderGoods[size];
            }
        };
    }
}
