/*
 * Lists goods that can be added to an order to reach a threshold amount, above a progress ring and
 * texts. bindUIValue takes the strings gids, total, poor and full from the intent, binds views and
 * fills the header from poor and full. Pages come only from the gathers network call;
 * requestSqlite supplies no query. onResponse does not call the base handler. It replaces the list
 * on refresh, appends on load-more, and reports success, empty or failure to the refresh view
 * itself.
 */
package com.video.buy.ui;

import abs.data.sql.select.Execute;
import abs.ui.AbsRUI;
import abs.ui.adapter.ItemHolder;
import abs.util.Util;
import abs.widget.Titlebar;

import android.content.Intent;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.video.buy.BuyAsk;
import com.video.buy.R;
import com.video.buy.data.Abl;
import com.video.buy.data.Goods;
import com.video.buy.util.Api;
import com.video.buy.view.RoundProgressBar;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import me.next.tagview.TagCloudView;

import retrofit.Response;
import retrofit.Retrofit;

public class GoodsGatherUI extends AbsRUI<Goods, Abl<List<Goods>>> {

    @Bind(R.id.gather_bar)
    RoundProgressBar gatherBar;
    @Bind(R.id.gather_text_0)
    TextView gatherText0;
    @Bind(R.id.gather_text_1)
    TextView gatherText1;
    @Bind(R.id.gather_text_2)
    TextView gatherText2;

    /**
     * These come straight from intent extras. full and poor must parse as numbers, or bindUIValue
     * throws: NumberFormatException for bad text, NullPointerException for a missing extra.
     */
    public String gids;
    public String total;
    public String poor;
    public String full;

    @Override
    public Titlebar.Builder bindUITitleBar(Titlebar.TitleBuilder builder) {
        return builder.title("凑单").build();
    }

    @Override
    public int bindUILayout() {
        return R.layout.ui_goods_gather;
    }

    @Override
    public void bindUIValue(Bundle bundle) {
        gids = getIntent().getStringExtra("gids");
        total = getIntent().getStringExtra("total");
        poor = getIntent().getStringExtra("poor");
        full = getIntent().getStringExtra("full");

        ButterKnife.bind(this);
        super.bindUIValue(bundle);

        gatherText0.setText("还差￥" + poor);
        gatherText1.setText("满￥" + full + "可免运费");
        // poor is placed inside an HTML font tag, so the amount is drawn in the accent color
        // within the sentence.
        gatherText2.setText(Html.fromHtml("还差￥<font color='#ea4c88'>" + poor + "</font>即可参加"));
        // Each value is truncated to int before the subtraction; for example, full "99" and poor
        // "30.5" give max 99 and progress 99 − 30 = 69.
        gatherBar.setMax((int) Double.parseDouble(full));
        gatherBar.setProgress((int) Double.parseDouble(full) - (int) Double.parseDouble(poor));
    }

    @Override
    public Execute<Goods> requestSqlite() {
        // Returns null rather than a query, so no local data source is given for this list.
        return null;
    }

    @Override
    public void requestNetwork(int page, int size) {
        Api.get(BuyAsk.class).gathers(gids, total, page, size).enqueue(this);
    }

    @Override
    public void onResponse(Response<Abl<List<Goods>>> response, Retrofit retrofit) {
        // An HTTP failure or a missing body both count as failure; only a parsed body is checked
        // further.
        if (response.isSuccess() && response.body() != null) {
            if (response.body().success()) {
                // A refresh replaces the rows, while a load-more appends the next page to those
                // already shown.
                if (getRefreshView().isRefreshing())
                    getRecyclerAdapter().refresh(response.body().data());
                else
                    getRecyclerAdapter().addAll(response.body().data());
                getRefreshView().success();
            } else if (response.body().empty()) {
                // When empty arrives during a refresh, the list is cleared first. On load-more the
                // existing rows stay and only the empty state is reported.
                if (getRefreshView().isRefreshing())
                    getRecyclerAdapter().refresh(new ArrayList<>());
                getRefreshView().empty();
            } else {
                getRefreshView().failure();
            }
        } else {
            getRefreshView().failure();
        }
    }

    @Override
    public int bindItemLayout(int viewType) {
        return R.layout.list_item_goods;
    }

    /**
     * Renders rows the same way as the other goods lists: ￥ prices with the original struck
     * through, stock tag by saledTag "1" or "2" else cleared, and promotion tags split on ';'.
     */
    @Override
    public void bindItemValue(ItemHolder item, Goods data) {
        item.setImage(R.id.item_thumb, Glide.with(this).load(data.thumb));
        item.setText(R.id.item_name, data.name);
        item.setText(R.id.item_focus, "已有" + data.focus + "关注");
        item.setText(R.id.item_present_price, "￥" + data.price);
        TextView original = item.getView(R.id.item_original_price);
        original.setText("￥" + data.originalPrice);
        original.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
        item.setText(R.id.item_discount, data.discount + "折");
        if ("1".equals(data.saledTag)) {
            item.setImage(R.id.item_inventory, R.drawable.inventory_tag_shortage);
        } else if ("2".equals(data.saledTag)) {
            item.setImage(R.id.item_inventory, R.drawable.inventory_tag_out);
        } else {
            item.setImage(R.id.item_inventory, (Drawable) null);
        }
        TagCloudView cloudView = item.getView(R.id.item_tag);
        if (!Util.isEmpty(data.promotionTag)) {
            cloudView.setTags(Arrays.asList(data.promotionTag.split(";")));
        } else {
            cloudView.setTags(new ArrayList<String>());
        }
    }

    @Override
    public void itemClick(View v, Goods data, int position, boolean onLongClick) {
        Intent intent = new Intent(this, GoodsDetailUI.class);
        intent.putExtra("intent:id", data.id);
        startActivity(intent);
    }
}
