/*
 * Video entry that Gson fills from JSON and that can pass between Android components as a
 * Parcelable. All eight fields are written in declaration order and read back in that order.
 * MineFocusVideo and MineLookVideo are built from it and convert back to it.
 */
package com.video.buy.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class MainVideo implements Parcelable {

    public String videoId;
    public String videoName;
    public String videoUrl;
    public String videoPicUrl;
    public String scanNum;

    @SerializedName("videoUnique")
    public String letvID;

    // 作者
    @SerializedName("userUnique")
    public String pid;

    /**
     * Maps the isAttent key; the two copy classes set it to 1 when they are built from a video.
     */
    public @SerializedName("isAttent") int isFocus;

    public MainVideo() {

    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes seven strings and then one int; a new field must go in at the same spot here and in
     * the Parcel constructor.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.videoId);
        dest.writeString(this.videoName);
        dest.writeString(this.videoUrl);
        dest.writeString(this.videoPicUrl);
        dest.writeString(this.scanNum);
        dest.writeString(this.letvID);
        dest.writeString(this.pid);
        dest.writeInt(this.isFocus);
    }

    /**
     * Reads in write order; letvID comes before pid, so swapping these two lines would silently
     * swap the two ids.
     */
    protected MainVideo(Parcel in) {
        this.videoId = in.readString();
        this.videoName = in.readString();
        this.videoUrl = in.readString();
        this.videoPicUrl = in.readString();
        this.scanNum = in.readString();
        this.letvID = in.readString();
        this.pid = in.readString();
        this.isFocus = in.readInt();
    }

    public static final Creator<MainVideo> CREATOR = new Creator<MainVideo>() {
        @Override
        public MainVideo createFromParcel(Parcel source) {
            return new MainVideo(source);
        }

        @Override
        public MainVideo[] newArray(int size) {
            return new MainVideo[size];
        }
    };
}
