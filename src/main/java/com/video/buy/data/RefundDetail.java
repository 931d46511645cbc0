/*
 * Gson target for one refund's details. The JSON key process fills list, which holds one
 * RefundDetailItem per entry, each with its action, time string and description.
 */
package com.video.buy.data;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class RefundDetail {
    public String orderId;
    public String orderDt;
    public String refundType;
    public String refundStatus;
    public String refundMny;
    public String refundDesc;
    public String prodId;
    public String prodName;

    @SerializedName(value = "process")
    public List<RefundDetailItem> list;

    public static class RefundDetailItem {
        public String action;
        public String dt;
        public String desc;
    }
}
