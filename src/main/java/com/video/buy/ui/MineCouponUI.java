/*
 * Lists coupons in two modes chosen by the `intent:other` extra. With no goods info, the screen
 * browses "my coupons" and uses the base class's `Sqlite` cache. With goods info it is a picker:
 * caching is off, rows are clickable, and picking a usable coupon (status 1) returns it to the
 * caller through `setResult`. `onResponse` replaces the base handling. A success either fills the
 * adapter directly or writes into `Sqlite`, depending on whether `requestSqlite` returns null. An
 * empty reply clears the list or the cached rows, and anything else is reported as a failure.
 */
package com.video.buy.ui;

import abs.data.Sqlite;
import abs.data.sql.select.Execute;
import abs.ui.AbsRUI;
import abs.ui.adapter.ItemHolder;
import abs.util.Util;
import abs.widget.Titlebar;
import abs.widget.refresh.RMLoad;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.video.buy.BuyAsk;
import com.video.buy.R;
import com.video.buy.data.Abl;
import com.video.buy.data.Coupon;
import com.video.buy.util.Api;

import java.util.ArrayList;
import java.util.List;

import retrofit.Response;
import retrofit.Retrofit;

public class MineCouponUI extends AbsRUI<Coupon, Abl<List<Coupon>>> {

    /**
     * Set in `bindUITitleBar`. Null or empty means browse mode; any other value selects picker
     * mode and is sent with each coupon request.
     */
    String goodsInfo;


    @Override
    public Titlebar.Builder bindUITitleBar(Titlebar.TitleBuilder titleBuilder) {
        goodsInfo = getIntent().getStringExtra("intent:other");
        return titleBuilder.title(Util.isEmpty(goodsInfo) ? "我的优惠券" : "请选择优惠券").build();
    }


    @Override
    public int bindUILayout() {
        return R.layout.ui_coupon;
    }

    @Override
    public RMLoad.RMLoadShow bindEmptyShow() {
        return new RMLoad.RMLoadShow(R.drawable.empty_oupon, R.string.empty_coupon, R.string.empty_coupon_button);
    }

    @Override
    public Execute<Coupon> requestSqlite() {
        // Returns null in picker mode, so no cache query is used. `onResponse` tests this same
        // null to choose between the adapter and `Sqlite`.
        return Util.isEmpty(goodsInfo) ? super.requestSqlite() : null;
    }

    @Override
    public void onResponse(Response<Abl<List<Coupon>>> response, Retrofit retrofit) {
        // A failed HTTP status or a missing body both end as a refresh failure.
        if (response.isSuccess() && null != response.body()) {
            if (response.body().success()) {
                if (null == requestSqlite()) {
                    // Without a cache, the response goes straight into the adapter; paging appends.
                    if (getRefreshView().isRefreshing()) getRecyclerAdapter().data(response.body().data()); else getRecyclerAdapter().addAll(response.body().data());
                } else {
                    if (getRefreshView().isRefreshing()) {
                        // On refresh the rows are inserted together with the adapter's current
                        // query filter and arguments. Paging inserts the rows without the filter.
                        Sqlite.insert(response.body().data(), getRecyclerAdapter().execute().getWhere(), getRecyclerAdapter().execute().getWhereArgs());
                    } else {
                        Sqlite.insert(response.body().data());
                    }
                }
                getRefreshView().success();
            } else if (response.body().empty()) {
                if (null == requestSqlite()) {
                    // Without a cache, an empty refresh clears the list.
                    if (getRefreshView().isRefreshing()) getRecyclerAdapter().data(new ArrayList<Coupon>());
                } else {
                    if (getRefreshView().isRefreshing()) {
                        // An empty reply during refresh deletes the cached coupons matching the
                        // adapter's query. An empty reply while paging leaves them.
                        Sqlite.delete(Coupon.class, getRecyclerAdapter().execute().getWhere(), getRecyclerAdapter().execute().getWhereArgs());
                    }
                }
                getRefreshView().empty();
            } else {
                // A body that is neither success nor empty counts as a failure.
                getRefreshView().failure();
            }
        } else {
            getRefreshView().failure();
        }
    }


    @Override
    public void onFailure(Throwable t) {
        super.onFailure(t);
        t.printStackTrace();
    }


    @Override
    public void requestNetwork(int pageIndex, int pageSize) {
        // `goodsInfo` is null or empty in browse mode and is passed on as is.
        Api.get(BuyAsk.class).coupons(goodsInfo, pageIndex, pageSize).enqueue(this);
    }


    @Override
    public int bindItemLayout(int viewType) {
        return R.layout.list_item_coupon;
    }

    @Override
    public void bindItemValue(ItemHolder itemHolder, Coupon coupon) {
        itemHolder.setImage(R.id.item_thumb, Glide.with(this).load(coupon.thumb));
        itemHolder.setText(R.id.item_name, coupon.name);
        TextView textView = itemHolder.getView(R.id.item_name);
        // Status 1 coupons get the normal button color. Any other status is greyed.
        if (1 == coupon.status) {
            textView.setTextColor(getResources().getColor(R.color.button_bg_normal));
        } else {
            textView.setTextColor(getResources().getColor(R.color.text_888888));
        }
        itemHolder.setText(R.id.item_des, coupon.des);
        // Keeps the text before the first space of each timestamp, so "X 10:00" becomes "X". The
        // two parts are joined by a fixed separator.
        itemHolder.setText(R.id.item_date, coupon.startDT.split(" ")[0] + "至" + coupon.endDT.split(" ")[0]);
    }

    @Override
    public boolean[] hasItemClick() {
        // Normal clicks are on only in picker mode. Long clicks are always off.
        return new boolean[]{!Util.isEmpty(goodsInfo), false};
    }

    @Override
    public void itemClick(View v, Coupon coupon, int index, boolean longClick) {
        // Only status 1 coupons can be picked. The coupon goes back under `intent:item` with
        // `RESULT_OK` and the screen closes. Other coupons show a not-usable toast.
        if (1 == coupon.status) {
            Intent intent = new Intent();
            intent.putExtra("intent:item", coupon);
            setResult(RESULT_OK, intent);
            finish();
        } else {
            Util.toast("优惠卷不可用");
        }
    }


}
