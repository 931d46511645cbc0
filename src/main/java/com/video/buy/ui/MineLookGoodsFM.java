/*
 * Lists the goods the user has browsed, paged through lookGoods, and keeps the host MineLookUI's
 * goods count current. When a refresh succeeds with code 0, onResponse passes the server total up
 * before AbsRFM handles the list. A tap opens GoodsDetailUI. A long press asks to delete that
 * record; on confirmation the server delete runs first, then the local Sqlite row is removed and
 * the list refreshed.
 */
package com.video.buy.ui;

import abs.data.Sqlite;
import abs.ui.AbsRFM;
import abs.ui.adapter.ItemHolder;
import abs.util.Util;
import abs.widget.Dialog;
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
import com.video.buy.data.Abs;
import com.video.buy.data.MineLookGoods;
import com.video.buy.util.Api;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import me.next.tagview.TagCloudView;

import retrofit.Callback;
import retrofit.Response;
import retrofit.Retrofit;

public class MineLookGoodsFM extends AbsRFM<MineLookGoods, Abl<List<MineLookGoods>>> {

    @Override
    public void requestNetwork(int page, int pageSize) {
        Api.get(BuyAsk.class).lookGoods(page, pageSize).enqueue(this);
    }

    @Override
    public RMLoad.RMLoadShow bindEmptyShow() {
        return new RMLoad.RMLoadShow(R.drawable.empty_focus, R.string.empty_look, R.string.empty_go_button);
    }

    @Override
    public int bindItemLayout(int viewType) {
        return R.layout.list_item_goods;
    }

    @Override
    public void onResponse(Response<Abl<List<MineLookGoods>>> response, Retrofit retrofit) {
        // Only a refresh response carries the count to the tab, and the checks run in order so
        // body().data is read only from a successful, non-null body with code 0. Any other
        // response skips the count and goes straight to super.
        if (getRefreshView().isRefreshing() && response.isSuccess() && response.body() != null && response.body().code() == 0) {
            // The cast requires this fragment to be hosted by MineLookUI; any other host throws
            // ClassCastException here.
            MineLookUI ui = (MineLookUI) getUI();
            ui.refreshGoodsCount(response.body().data.total);
        }
        // super runs after the count update and for every response, so list handling is never
        // skipped.
        super.onResponse(response, retrofit);
    }

    @Override
    public void onFailure(Throwable t) {
        super.onFailure(t);
        t.printStackTrace();
    }

    @Override
    public void bindItemValue(ItemHolder itemHolder, MineLookGoods data) {
        itemHolder.setImage(R.id.item_thumb, Glide.with(this).load(data.thumb));
        itemHolder.setText(R.id.item_name, data.name);
        itemHolder.setText(R.id.item_focus, "已有" + data.focus + "关注");
        itemHolder.setText(R.id.item_present_price, "￥" + data.price);

        TextView originalPrice = itemHolder.getView(R.id.item_original_price);
        originalPrice.setText("￥" + data.originalPrice);
        originalPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);

        itemHolder.setText(R.id.item_discount, data.discount + "折");

        // Same badge rule as the followed-goods list: "1" shortage, "2" sold out, anything else
        // cleared.
        if ("1".equals(data.saledTag)) {
            itemHolder.setImage(R.id.item_inventory, R.drawable.inventory_tag_shortage);
        } else if ("2".equals(data.saledTag)) {
            itemHolder.setImage(R.id.item_inventory, R.drawable.inventory_tag_out);
        } else {
            itemHolder.setImage(R.id.item_inventory, (Drawable) null);
        }

        TagCloudView tags = itemHolder.getView(R.id.item_tag);
        if (!Util.isEmpty(data.promotionTag)) tags.setTags(Arrays.asList(data.promotionTag.split(";")));
        else tags.setTags(new ArrayList<>());
    }

    @Override
    public boolean[] hasItemClick() {
        // Both tap and long press are on, and itemClick tells them apart with isLongClick.
        return new boolean[]{true, true};
    }

    @Override
    public void itemClick(View preView, final MineLookGoods data, int position, boolean isLongClick) {
        if (!isLongClick) {
            Intent intent = new Intent(getUI(), GoodsDetailUI.class);
            intent.putExtra("intent:id", data.id);
            startActivity(intent);
        } else {
            Dialog.with(getUI())
                    .title("确认删除")
                    .message("删除记录后，商品的此条浏览踪迹将消失")
                    .button("取消", "确定", new Dialog.OnButtonClick() {
                        @Override
                        public void onClick(Dialog.View view, boolean isLeftButton) {
                            view.dismiss();
                            // The left button is 取消, so only the right button goes on to delete.
                            if (isLeftButton) return;

                            // Type 1 marks a goods record, matching the 1 that MineLookUI sends to
                            // lookClear for the goods tab.
                            Api.get(BuyAsk.class).lookDelete(data.id, 1).enqueue(new Callback<Abs>() {
                                @Override
                                public void onResponse(Response<Abs> response, Retrofit retrofit) {
                                    // Both the HTTP result and the body's success flag must hold.
                                    // Otherwise nothing local changes and a failure toast shows.
                                    if (Util.askSuccess(response) && response.body().success()) {
                                        // The local copy is removed only after the server
                                        // confirms, and only the row whose id matches this item.
                                        Sqlite.delete(MineLookGoods.class, "id = '" + data.id + "'");
                                        getRefreshView().autoRefreshing(false);
                                        Util.toast("删除成功");
                                    } else {
                                        Util.toast("删除失败");
                                    }
                                }

                                @Override
                                public void onFailure(Throwable t) {
                                    Util.toast("删除失败");
                                }
                            });
                        }
                    })
                    .show();
        }
    }
}
