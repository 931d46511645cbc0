/*
 * Holds one shop's cart group, its money fields and the CartGoods lines in prodStd, and lets the
 * group pass between Android components as a Parcelable. Each class writes its fields in a fixed
 * order, and its Parcel constructor reads them back in that same order. Cart uses
 * CartGoods.CREATOR to rebuild the nested list.
 */
package com.video.buy.data;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class Cart implements Parcelable{

    public String shopId;
    public String shopName;
    public String prodTotalMny;
    public float freeDeliProdMny;
    public float deliMny;
    public List<CartGoods> prodStd;
    public int size;
    /**
     * One product line in the cart; it is parceled on its own and also as an element of the
     * enclosing Cart's typed list.
     */
    public static class CartGoods implements Parcelable{
        public String specDesc;
        public String promotionTag;
        public String prodLogoPicUrl;
        public String saledTag;
        public String orgMny;
        public float curMny;
        public String prodStoreNum;
        public String prodId;
        public String prodName;
        public int cartNum;
        public int check;

        public CartGoods(){
        }
        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * Writes all eleven fields in declaration order; the Parcel constructor must read the same
         * types in the same sequence, or every later value shifts.
         */
        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.specDesc);
            dest.writeString(this.promotionTag);
            dest.writeString(this.prodLogoPicUrl);
            dest.writeString(this.saledTag);
            dest.writeString(this.orgMny);
            dest.writeFloat(this.curMny);
            dest.writeString(this.prodStoreNum);
            dest.writeString(this.prodId);
            dest.writeString(this.prodName);
            dest.writeInt(this.cartNum);
            dest.writeInt(this.check);
        }

        /**
         * Reads back the values written above, so a new field must be added at the same position
         * in both methods.
         */
        protected CartGoods(Parcel in) {
            this.specDesc = in.readString();
            this.promotionTag = in.readString();
            this.prodLogoPicUrl = in.readString();
            this.saledTag = in.readString();
            this.orgMny = in.readString();
            this.curMny = in.readFloat();
            this.prodStoreNum = in.readString();
            this.prodId = in.readString();
            this.prodName = in.readString();
            this.cartNum = in.readInt();
            this.check = in.readInt();
        }

        public static final Creator<CartGoods> CREATOR = new Creator<CartGoods>() {
            @Override
            public CartGoods createFromParcel(Parcel source) {
                return new CartGoods(source);
            }

            @Override
            public CartGoods[] newArray(int size) {
                return new CartGoods[size];
            }
        };
    }
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Stores prodStd with writeTypedList, which writes each CartGoods through its own
     * writeToParcel; a null list is written as a -1 length marker.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.shopId);
        dest.writeString(this.shopName);
        dest.writeString(this.prodTotalMny);
        dest.writeFloat(this.freeDeliProdMny);
        dest.writeFloat(this.deliMny);
        dest.writeTypedList(this.prodStd);
        // size is written after the list, so it must also be read after the list.
        dest.writeInt(this.size);
    }

    public Cart() {
    }

    /**
     * Mirrors writeToParcel: createTypedArrayList rebuilds each element through CartGoods.CREATOR
     * and returns null when it reads the -1 marker, so a null prodStd comes back as null.
     */
    protected Cart(Parcel in) {
        this.shopId = in.readString();
        this.shopName = in.readString();
        this.prodTotalMny = in.readString();
        this.freeDeliProdMny = in.readFloat();
        this.deliMny = in.readFloat();
        this.prodStd = in.createTypedArrayList(CartGoods.CREATOR);
        this.size = in.readInt();
    }

    public static final Creator<Cart> CREATOR = new Creator<Cart>() {
        @Override
        public Cart createFromParcel(Parcel source) {
            return new Cart(source);
        }

        @Override
        public Cart[] newArray(int size) {
            return new Cart[size];
        }
    };
}
