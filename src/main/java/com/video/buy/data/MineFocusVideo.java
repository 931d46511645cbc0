/*
 * Video model that converts to and from MainVideo, carrying the five shared strings and isFocus.
 */
package com.video.buy.data;

import com.google.gson.annotations.SerializedName;

public class MineFocusVideo {
    public String videoId;
    public String videoName;
    public String videoUrl;
    public String videoPicUrl;
    public String scanNum;
    public @SerializedName("isAttent") int isFocus;

    public MineFocusVideo() {

    }

    /**
     * Sets isFocus to 1 whatever the source holds; letvID and pid are not copied.
     */
    public MineFocusVideo(MainVideo video) {
        this.videoId = video.videoId;
        this.videoName = video.videoName;
        this.videoUrl = video.videoUrl;
        this.videoPicUrl = video.videoPicUrl;
        this.scanNum = video.scanNum;
        this.isFocus = 1;
    }

    /**
     * Returns a new MainVideo whose letvID and pid stay null, because this class does not store
     * them.
     */
    public MainVideo toMainVideo() {
        MainVideo video = new MainVideo();
        video.videoId = videoId;
        video.videoName = videoName;
        video.videoUrl = videoUrl;
        video.videoPicUrl = videoPicUrl;
        video.scanNum = scanNum;
        video.isFocus = isFocus;

        return video;
    }
}
