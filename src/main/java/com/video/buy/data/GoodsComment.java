/*
 * Gson model of one product comment; gid and thumb have no annotation and bind by field name.
 */
package com.video.buy.data;

import com.google.gson.annotations.SerializedName;

public class GoodsComment {

    // 商品id
    public String gid;
    // 评论id
    @SerializedName("cmtId")
    public String id;
    @SerializedName("cmtUserId")
    public String uid;
    public String thumb;
    @SerializedName("cmtUserName")
    public String uname;

    @SerializedName("cmtContent")
    public String content;
    @SerializedName("cmtDt")
    public String createDT;
    /**
     * datetime holds the order date, kept apart from createDT, which holds the comment date.
     */
    @SerializedName("orderDt")
    public String datetime;
    /**
     * An absent cmtScore leaves score at the int default of 0.
     */
    @SerializedName("cmtScore")
    public int score;
    @SerializedName("useCnt")
    public int use;
    @SerializedName("cmtTargetProp")
    public String spec;

    // 图片
    @SerializedName("cmtPicUrl")
    public String images;

    // 回复的辅助字段
    @SerializedName("replyCmtId")
    public String replayId;
}
