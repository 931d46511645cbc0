/*
 * Parcelable question-and-answer entry: writeToParcel stores qstId, qstName, answer and type in
 * that order, and the Parcel constructor reads them back in the same order.
 */
package com.video.buy.data;

import android.os.Parcel;
import android.os.Parcelable;

public class HelpCenter implements Parcelable {

    public String qstId;
    public String qstName;
    public String answer;
    public int type;

    public HelpCenter() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.qstId);
        dest.writeString(this.qstName);
        dest.writeString(this.answer);
        dest.writeInt(this.type);
    }

    /**
     * Three strings are written back to back, so reading them in another order would put the
     * answer text into the name field; type is the only int and is read last.
     */
    protected HelpCenter(Parcel in) {
        this.qstId = in.readString();
        this.qstName = in.readString();
        this.answer = in.readString();
        this.type = in.readInt();
    }

    public static final Creator<HelpCenter> CREATOR = new Creator<HelpCenter>() {
        @Override
        public HelpCenter createFromParcel(Parcel source) {
            return new HelpCenter(source);
        }

        @Override
        public HelpCenter[] newArray(int size) {
            return new HelpCenter[size];
        }
    };
}
