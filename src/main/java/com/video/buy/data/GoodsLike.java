package com.video.buy.data;

/**
 * All prices are strings here, unlike Goods, where the current price is a float.
 */
public class GoodsLike {

    public String prodId;
    public String prodLogoPicUrl;
    public String prodName;
    public String curMny;
    public String orgMny;
}
