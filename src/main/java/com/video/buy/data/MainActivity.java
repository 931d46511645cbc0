/*
 * A plain holder of an id, name and thumbnail that can be written into a Parcel and rebuilt from
 * one, so it can be passed between screens.
 */
package com.video.buy.data;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Promotion activity of the main page (not an Android activity). Its goods carry its id as aid.
 */
public class MainActivity implements Parcelable {

    public String id;
    public String name;
    public String thumb;

    public MainActivity() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Three strings in a fixed order; the Parcel constructor reads them back by position in
        // the same order.
        dest.writeString(this.id);
        dest.writeString(this.name);
        dest.writeString(this.thumb);
    }

    protected MainActivity(Parcel in) {
        this.id = in.readString();
        this.name = in.readString();
        this.thumb = in.readString();
    }

    /**
     * Used by the platform to rebuild instances from a Parcel.
     */
    public static final Creator<MainActivity> CREATOR = new Creator<MainActivity>() {
        @Override
        public MainActivity createFromParcel(Parcel source) {
            return new MainActivity(source);
        }

        @Override
        public MainActivity[] newArray(int size) {
            return new MainActivity[size];
        }
    };
}
