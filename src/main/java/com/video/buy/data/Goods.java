/*
 * Gson model of a product as listed, which MineFocusGoods and MineLookGoods copy from. Annotated
 * fields take the prod keys, and the unannotated fields bind by their own names.
 */
package com.video.buy.data;

import com.google.gson.annotations.SerializedName;

public class Goods {

    // 高频
    @SerializedName("prodId")
    public String id;
    @SerializedName("prodName")
    public String name;
    @SerializedName("prodLogoPicUrl")
    public String thumb;
    @SerializedName("promotionTag")
    public String promotionTag;
    /**
     * price is a float while originalPrice stays a string, so the two need different handling when
     * they are compared or formatted.
     */
    @SerializedName("curMny")
    public float price;
    @SerializedName("orgMny")
    public String originalPrice;

    // 低频
    @SerializedName("prodCode")
    public String code;
    // 优惠券  全场可用： -1， 商家可用: fid
    public String fid;
    @SerializedName("saledNum")
    public int saledNum;
    @SerializedName("attentionNum")
    public int focus;
    public String aid;
    public String vid;
    public String bid;
    public int inventory;
    @SerializedName("saledTag")
    public String saledTag;
    public String sid;

    public String discount;

    // 点击喜欢的商品
    public int isFocus;

    public int status;
}
