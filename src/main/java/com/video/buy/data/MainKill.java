/*
 * Gson model of one product in a timed sale: its prices, discount, sale and start times, sold
 * percentage and reminder fields. recordTimes has no annotation, so Gson binds it only to a JSON
 * key with the same name.
 */
package com.video.buy.data;

import com.google.gson.annotations.SerializedName;

public class MainKill {

    // 用于商品倒计时
    public long recordTimes;

    @SerializedName("prodId")
    public String id;
    @SerializedName("prodName")
    public String name;
    @SerializedName("prodLogoPicUrl")
    public String thumb;
    @SerializedName("orgMny")
    public String orice;
    @SerializedName("curMny")
    public String price;
    /**
     * discount is a double while both prices are strings.
     */
    @SerializedName("discount")
    public double discount;
    /**
     * curSysDt, overSaleDt and actStartDt arrive as unparsed strings, so any countdown has to
     * parse them first.
     */
    @SerializedName("curSysDt")
    public String curSysDt;
    @SerializedName("prodCode")
    public String code;
    @SerializedName("overSaleDt")
    public String overSaleDt;
    @SerializedName("actStartDt")
    public String actStartDt;

    // 20, 100 =》 20%
    @SerializedName("saledPercent")
    public double saledPercent;

    // 显示做法：购买人数进度条右侧加文字说明：开抢提醒人数+[wantUserCnt]
    @SerializedName("wantUserCnt")
    public String wantUserCnt;
    // 0：否
    @SerializedName("ifWarn")
    public String ifWarn;
    /**
     * status is a string like ifWarn, so checks compare text such as "0" rather than ints.
     */
    @SerializedName("status")
    public String status;
    @SerializedName("promotionTag")
    public String promotionTag;
    @SerializedName("saledTag")
    public String saledTag;
    @SerializedName("saledNum")
    public String saledNum;
    @SerializedName("attentionNum")
    public String focus;
    public String aid;
}
