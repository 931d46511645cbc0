/*
 * Carries one message as public fields and moves it through a Parcel: six strings and then the
 * checked int are written, and the protected constructor reads them back in the same order.
 */
package com.video.buy.data;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * User message. state "0" unread, "1" read, "2" a web link (url); checked is the local selection
 * flag kept in Sqlite.
 */
public class Message implements Parcelable {

    public String id;
    public String name;
    public String des;
    public String url;
    public String state;
    public String datetime;
    /**
     * The only int field; it travels last in the Parcel, through writeInt and readInt.
     */
    public int checked;

    public Message() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Order matters here: the constructor below reads this exact sequence, so a field added
        // here must be added there at the same position.
        dest.writeString(this.id);
        dest.writeString(this.name);
        dest.writeString(this.des);
        dest.writeString(this.url);
        dest.writeString(this.state);
        dest.writeString(this.datetime);
        dest.writeInt(this.checked);
    }

    protected Message(Parcel in) {
        this.id = in.readString();
        this.name = in.readString();
        this.des = in.readString();
        this.url = in.readString();
        this.state = in.readString();
        this.datetime = in.readString();
        this.checked = in.readInt();
    }

    /**
     * Looked up by the platform when a Message is taken out of a Parcel or from Intent extras.
     */
    public static final Creator<Message> CREATOR = new Creator<Message>() {
        @Override
        public Message createFromParcel(Parcel source) {
            return new Message(source);
        }

        @Override
        public Message[] newArray(int size) {
            return new Message[size];
        }
    };
}
