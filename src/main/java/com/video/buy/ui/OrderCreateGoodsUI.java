/*
 * Shows, without editing, the cart goods that the launching screen passes in its intent, as the
 * goods list for an order being created. The goods are read from the intent while the title bar is
 * built, and bindUIValue then hands that same list to the adapter. Nothing is loaded from the
 * database or network; a refresh just completes after a delay. Each row shows image, name, price,
 * count and promotion tags, and a tap opens that product's detail screen.
 */
package com.video.buy.ui;

import abs.data.sql.select.Execute;
import abs.ui.AbsRUI;
import abs.ui.adapter.ItemHolder;
import abs.util.Util;
import abs.widget.Titlebar;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.video.buy.R;
import com.video.buy.data.Abl;
import com.video.buy.data.Cart;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import me.next.tagview.TagCloudView;

public class OrderCreateGoodsUI extends AbsRUI<Cart.CartGoods,
        Abl<List<Cart.CartGoods>>> {

    /**
     * Set in bindUITitleBar and read in bindUIValue, so bindUIValue relies on the title bar having
     * been bound first.
     */
    private List<Cart.CartGoods> goods;

    @Override
    public Titlebar.Builder bindUITitleBar(Titlebar.TitleBuilder builder) {
        // The key must match the one the launching screen used when it put the parcelable list
        // into the intent.
        goods = getIntent().getParcelableArrayListExtra("intent:Abl");
        return builder.title("商品信息").build();
    }

    @Override
    public void bindUIValue(Bundle savedInstanceState) {
        super.bindUIValue(savedInstanceState);
        getRecyclerAdapter().data(goods);
    }

    @Override
    public Drawable bindDividerDrawable() {
        return getResources().getDrawable(R.drawable.list_line);
    }

    @Override
    public Execute<Cart.CartGoods> requestSqlite() {
        // No local query, since the list comes only from the intent.
        return null;
    }

    @Override
    public void requestNetwork(int page, int size) {
        // Goods are passed in via the intent; just finish the refresh after a short delay
        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {
                getRefreshView().success();
            }

        }, 500);
    }

    @Override
    public int bindItemLayout(int viewType) {
        return R.layout.list_item_order_goods;
    }

    @Override
    public void bindItemValue(ItemHolder holder, Cart.CartGoods orderGoods) {
        holder.setImage(R.id.item_thumb, Glide.with(this)
                .load(orderGoods.prodLogoPicUrl));
        holder.setText(R.id.item_name, orderGoods.prodName);
        // Price gets a yuan sign and count an "X", so a cartNum of 2 shows as "X2".
        holder.setText(R.id.item_price, "￥" + orderGoods.curMny);
        holder.setText(R.id.item_num, "X" + orderGoods.cartNum);

        TagCloudView tagCloudView = holder.getView(R.id.iem_scale_tag);
        // The promotion tag holds several tags separated by semicolons, so "A;B" gives two tags.
        // The else branch clears the tags so a reused row does not keep the previous item's tags.
        if (!Util.isEmpty(orderGoods.promotionTag)) {
            tagCloudView.setTags(Arrays.asList(orderGoods.promotionTag.split(";")));
        } else {
            tagCloudView.setTags(new ArrayList<>());
        }

        TextView textView = holder.getView(R.id.item_help);
        // The help text is always hidden on this screen.
        textView.setVisibility(View.GONE);
    }

    @Override
    public void itemClick(View view, Cart.CartGoods orderGoods, int position, boolean isLongClick) {
        // The detail screen gets the product id under "intent:id".
        Intent intent = new Intent(this, GoodsDetailUI.class);
        intent.putExtra("intent:id", orderGoods.prodId);
        startActivity(intent);
    }
}
