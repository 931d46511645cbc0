/*
 * Product model that Gson fills from JSON or that is built from a Goods. It matches MineFocusGoods
 * field for field, but its picture key is prodLogoPicUrl, as in Goods.
 */
package com.video.buy.data;

import com.google.gson.annotations.SerializedName;

public class MineLookGoods {

    @SerializedName("prodId")
    public String id;
    // 标签
    @SerializedName("promotionTag")
    public String promotionTag;

    @SerializedName("prodName")
    public String name;
    @SerializedName("prodLogoPicUrl")
    public String thumb;
    @SerializedName("curMny")
    public float price;

    @SerializedName("orgMny")
    public String originalPrice;
    public String discount;
    @SerializedName("attentionNum")
    public int focus;
    @SerializedName("saledNum")
    public int saledNum;
    @SerializedName("prodCode")
    public String code;
    public int inventory;
    @SerializedName("saledTag")
    public String saledTag;
    public int isFocus;

    public MineLookGoods() {

    }

    /**
     * Copies the shared fields from goods and sets focus to goods.focus + 1, so 12 becomes 13;
     * inventory and isFocus are not copied and stay 0.
     */
    public MineLookGoods(Goods goods) {
        this.id = goods.id;
        this.name = goods.name;
        this.code = goods.code;
        this.thumb = goods.thumb;
        this.price = goods.price;
        this.originalPrice = goods.originalPrice;
        this.discount = goods.discount;
        this.focus = goods.focus + 1;
        this.promotionTag = goods.promotionTag;
        this.saledNum = goods.saledNum;
        this.saledTag = goods.saledTag;
    }
}
