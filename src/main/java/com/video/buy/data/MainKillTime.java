/*
 * Gson model of one timed-sale session, with string id, picture, times and status plus a long
 * recordTimes.
 */
package com.video.buy.data;

import com.google.gson.annotations.SerializedName;

/**
 * 主页秒杀时间
 */
public class MainKillTime {
    // 用于计算时间
    public long recordTimes;
    // 标题展示：今日+[dt]点场
    // 例：今日+14点场
    // 16点30分后再次进商城首页，就应该是  今日+18点场
    @SerializedName("dt")
    public String name;
    @SerializedName("actId")
    public String id;
    @SerializedName("msPicUrl")
    public String thumb;
    @SerializedName("msEndDt")
    public String endDt;
    @SerializedName("curSysDt")
    public String sysDt;
    /**
     * startDt has no annotation, so it binds to a JSON key with the same name.
     */
    public String startDt;
    public @SerializedName("status")
    String state;
}
