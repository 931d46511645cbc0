/*
 * Gson model of a brand read from the brandId, brandName, brandPhonics and brandPicUrl keys.
 */
package com.video.buy.data;

import com.google.gson.annotations.SerializedName;

public class Brand {
    @SerializedName("brandId")
    public String id;
    @SerializedName("brandName")
    public String name;
    @SerializedName("brandPhonics")
    public String phonics;
    @SerializedName("brandPicUrl")
    public String picUrl;

    public Brand() {

    }

    /**
     * Builds an entry that has only phonics set, and marks it with the id "-1".
     */
    public Brand(String phonics) {
        this.phonics = phonics;
        id = "-1";
    }

}
