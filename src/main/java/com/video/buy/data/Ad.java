package com.video.buy.data;

/**
 * 开屏，轮播Ad
 */
public class Ad {
    // 广告名称
    public String name;
    // 广告标识关联ID（按广告类型对应如：商品ID，视频ID等信息）
    public String relationId;
    // 广告标识关联名称
    public String relationTitle;
    // 广告大图
    public String imgBig;
    // 列表小图
    public String imgSmall;
    // 广告类型
    public String type;
    // 广告跳转（H5网址）
    public String url;
    // 广告内容
    public String text;
    // 图片广告：显示时长，单位妙（如3妙）
    public String time;
    // 视频广告：视频开始录制时间，单位秒
    public String video;
    // 广告轮播间隔，单位秒，如“4”，不支持小数
    public String interval;
    // 上线开始时间
    public String onlineTime;
    // 下线结束时间
    public String offlineTime;
    // 广告唯一编码
    public String code;
    /**
     * The time and interval values above are strings, so they need parsing before any arithmetic.
     */
    public String backParam;
}
