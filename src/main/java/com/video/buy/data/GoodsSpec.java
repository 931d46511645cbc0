/*
 * Gson model of one product option's price and stock; specOrgMny is a float while specCurMny and
 * discount stay strings.
 */
package com.video.buy.data;

import com.google.gson.annotations.SerializedName;

public class GoodsSpec {

    @SerializedName("prodPicUrlList")
    public String prodPicUrlList;

    @SerializedName("specId")
    public String specId;

    @SerializedName("specOrgMny")
    public float specOrgMny;
    @SerializedName("specCurMny")
    public String specCurMny;

    @SerializedName("discount")
    public String discount;
    /**
     * An absent storeNum reads as the int default of 0.
     */
    @SerializedName("storeNum")
    public int storeNum;
    @SerializedName("saledTag")
    public String saledTag;

}
