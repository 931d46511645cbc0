/*
 * Lists the goods the user follows, one page at a time: requestNetwork enqueues the focusGoods
 * call with this fragment as the callback, so AbsRFM's response handling supplies the rows that
 * bindItemValue fills from each MineFocusGoods. Rows use the shared goods layout with a divider
 * between them. An empty view with its own picture and button text shows when nothing is followed.
 * A tap opens GoodsDetailUI for that item.
 */
package com.video.buy.ui;

import abs.ui.AbsRFM;
import abs.ui.adapter.ItemHolder;
import abs.util.Util;
import abs.widget.refresh.RMLoad;

import android.content.Intent;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.video.buy.BuyAsk;
import com.video.buy.R;
import com.video.buy.data.Abl;
import com.video.buy.data.MineFocusGoods;
import com.video.buy.util.Api;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import me.next.tagview.TagCloudView;

public class MineFocusGoodsFM extends AbsRFM<MineFocusGoods, Abl<List<MineFocusGoods>>> {

    @Override
    public void requestNetwork(int page, int pageSize) {
        Api.get(BuyAsk.class).focusGoods(page, pageSize).enqueue(this);
    }

    @Override
    public int bindItemLayout(int viewType) {
        return R.layout.list_item_goods;
    }

    @Override
    public Drawable bindDividerDrawable() {
        return getUI().getResources().getDrawable(R.drawable.list_line);
    }

    @Override
    public RMLoad.RMLoadShow bindEmptyShow() {
        return new RMLoad.RMLoadShow(R.drawable.empty_focus, R.string.empty_focus_goods, R.string.empty_go_button);
    }

    @Override
    public void bindItemValue(ItemHolder itemHolder, MineFocusGoods data) {
        itemHolder.setImage(R.id.item_thumb, Glide.with(this).load(data.thumb));
        itemHolder.setText(R.id.item_name, data.name);
        itemHolder.setText(R.id.item_focus, "已有" + data.focus + "关注");
        itemHolder.setText(R.id.item_present_price, "￥" + data.price);

        TextView originalPrice = itemHolder.getView(R.id.item_original_price);
        originalPrice.setText("￥" + data.originalPrice);
        originalPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);

        itemHolder.setText(R.id.item_discount, data.discount + "折");

        // saledTag picks the stock badge: "1" shows the shortage tag, "2" the sold-out tag, and
        // any other value, null included, clears the image, so a holder bound earlier to another
        // item does not keep its badge.
        if ("1".equals(data.saledTag)) {
            itemHolder.setImage(R.id.item_inventory, R.drawable.inventory_tag_shortage);
        } else if ("2".equals(data.saledTag)) {
            itemHolder.setImage(R.id.item_inventory, R.drawable.inventory_tag_out);
        } else {
            itemHolder.setImage(R.id.item_inventory, (Drawable) null);
        }

        TagCloudView tags = itemHolder.getView(R.id.item_tag);
        // promotionTag holds several tags joined by semicolons, so "a;b" gives two tags. An empty
        // or missing value sets an empty list, which clears any tags left from an earlier bind.
        if (!Util.isEmpty(data.promotionTag)) tags.setTags(Arrays.asList(data.promotionTag.split(";")));
        else tags.setTags(new ArrayList<>());
    }

    @Override
    public void itemClick(View preView, MineFocusGoods data, int position, boolean isLongClick) {
        Intent intent = new Intent(getUI(), GoodsDetailUI.class);
        intent.putExtra("intent:id", data.id);
        // Unlike the browsing-history goods list, this also sends intent:other as true to
        // GoodsDetailUI.
        intent.putExtra("intent:other", true);
        startActivity(intent);
    }
}
