/*
 * Gson model of one logistics record for an order, holding its date, name, number and detail text,
 * all as strings.
 */
package com.video.buy.data;

import com.google.gson.annotations.SerializedName;

public class Logistics {

    @SerializedName("orderId")
    public String orderId;
    @SerializedName("logisDt")
    public String time;
    @SerializedName("logisName")
    public String name;
    @SerializedName("logisNum")
    public String num;
    @SerializedName("logisDtl")
    public String des;
}
