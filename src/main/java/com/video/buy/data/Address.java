/*
 * Holds one delivery address as public fields and flattens it into a Parcel and back, so it can be
 * passed between screens inside an Intent.
 */
package com.video.buy.data;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Delivery address. Parcelable (edit screen, picker result) and kept in Sqlite; defaultDeli 1
 * marks the default one.
 */
public class Address implements Parcelable {

    public String deliId;
    public String deliName;
    public String deliTel;
    public String deliArea;
    public String deliAddr;
    public String deliDtlAddr;
    public int defaultDeli;

    public Address() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Fields go out in a fixed order, six strings and then the int. The Parcel constructor
        // reads them back by position, so a field added or moved here must change there in the
        // same place, or every later field is read shifted.
        dest.writeString(this.deliId);
        dest.writeString(this.deliName);
        dest.writeString(this.deliTel);
        dest.writeString(this.deliArea);
        dest.writeString(this.deliAddr);
        dest.writeString(this.deliDtlAddr);
        dest.writeInt(this.defaultDeli);
    }

    protected Address(Parcel in) {
        this.deliId = in.readString();
        this.deliName = in.readString();
        this.deliTel = in.readString();
        this.deliArea = in.readString();
        this.deliAddr = in.readString();
        this.deliDtlAddr = in.readString();
        this.defaultDeli = in.readInt();
    }

    /**
     * The platform looks up this static CREATOR when an Address is taken out of a Parcel;
     * createFromParcel passes the parcel to the protected constructor.
     */
    public static final Creator<Address> CREATOR = new Creator<Address>() {
        @Override
        public Address createFromParcel(Parcel source) {
            return new Address(source);
        }

        @Override
        public Address[] newArray(int size) {
            return new Address[size];
        }
    };
}
