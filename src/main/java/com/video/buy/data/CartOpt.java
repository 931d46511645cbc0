/*
 * Plain model with no logic; an absent cartNum stays at the int default of 0.
 */
package com.video.buy.data;

public class CartOpt {
    // 购物车商品数
    public int cartNum;
}
