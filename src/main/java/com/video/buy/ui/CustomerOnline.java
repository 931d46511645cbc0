/*
 * Gson model for one support contact; JSON keys qqNumber, qqName and qqPicLink fill qq, name and
 * thumb.
 */
package com.video.buy.ui;

import com.google.gson.annotations.SerializedName;

public class CustomerOnline {
    @SerializedName("qqNumber")
    public String qq;
    @SerializedName("qqName")
    public String name;
    @SerializedName("qqPicLink")
    public String thumb;
}
