/*
 * Gson model of a product detail: base prices and stock, the video and author ids, promotion tags,
 * option dimensions in specList and priced combinations in specProdPropList.
 */
package com.video.buy.data;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class GoodsDetail {

    public String prodId;
    public String prodCode;
    public String prodName;
    /**
     * orgMny is a float and curMny a string here, the reverse of Goods, where curMny maps to a
     * float.
     */
    public float orgMny;
    public String curMny;
    // 视频
    @SerializedName("videoUnique")
    public String vid;
    public String prodPicUrlList;
    // 作者
    @SerializedName("userUnique")
    public String pid;
    public String discount;
    // 库存
    public int storeNum;
    public String videoUrl;
    public String attentionNum;

    // 活动列表
    public List<SalesTag> promotionList;
    public static class SalesTag {
        public String promotionTag;
        public String promotionId;
        public String promotionName;
    }

    // 动态匹配的标签
    public List<SpecTag> specList;
    public static class SpecTag {
        public String specLabel; // 样式，颜色
        public List<String> values;
        /**
         * Starts at -1 before any pick is made, and Gson keeps that value when the JSON omits it
         * because the class has a no-arg constructor. A valid index runs from 0 to values.size() -
         * 1.
         */
        public int selectedIndex = -1;
        public String specValue;
        public int saledTag;
    }

    // 商品
    public List<SpecProd> specProdPropList;
    public static class SpecProd {
        public List<String> specs; // 样式，颜色
        public String curMny;
        public String discount;
        public int storeNum;
        public String specDesc;
        public String prodPicUrlList;
        public float orgMny;
    }

    public String shareUrl;
    public String saledNum;
}
