/*
 * Holds a product's description pictures, its service text and its parameter rows. Only the nested
 * Specifi rows are Parcelable, and they write and read paramName, then paramDesc.
 */
package com.video.buy.data;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class GoodsParam {

    /**
     * Held as one string, not as a list.
     */
    public String prodDescPicUrls;
    public String custSrvDesc;
    public List<Specifi> paramList;

    public static class Specifi implements Parcelable{
        public String paramName;
        public String paramDesc;

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.paramName);
            dest.writeString(this.paramDesc);
        }

        public Specifi() {
        }

        /**
         * Reads paramName before paramDesc to match writeToParcel; reversing either side would
         * swap the two values.
         */
        protected Specifi(Parcel in) {
            this.paramName = in.readString();
            this.paramDesc = in.readString();
        }

        public static final Creator<Specifi> CREATOR = new Creator<Specifi>() {
            @Override
            public Specifi createFromParcel(Parcel source) {
                return new Specifi(source);
            }

            @Override
            public Specifi[] newArray(int size) {
                return new Specifi[size];
            }
        };
    }
}
