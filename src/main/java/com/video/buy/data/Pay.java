package com.video.buy.data;

import com.google.gson.annotations.SerializedName;

/**
 * Payment answer of orderCreate, pay and promoteOrderCreate: type "alipay" opens url, type
 * "weixin" hands params to the WeChat SDK.
 */
public class Pay {

    public String type;
    public String orderId;
    public String url;
    public Params params;

    public static class Params {
        public String prepayid;
        @SerializedName("package")
        public String packageX;
        public String timestamp;
        public String noncestr;
        public String sign;
    }
}
