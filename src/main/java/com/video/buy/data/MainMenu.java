/*
 * Gson model of a top-level category entry read from the firstCate id, name and picture keys.
 */
package com.video.buy.data;

import com.google.gson.annotations.SerializedName;

public class MainMenu {

    @SerializedName("firstCateId")
    public String id;
    @SerializedName("firstCateName")
    public String name;
    @SerializedName("firstCatePicUrl")
    public String thumb;
}
