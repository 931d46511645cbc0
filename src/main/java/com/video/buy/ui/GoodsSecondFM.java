/*
 * A pager page listing goods for one pair of first-level and second-level ids. get packs fid and
 * sid into the fragment arguments, and bindFMValue copies them into fields. Both loaders use these
 * fields: requestSqlite filters local rows on both columns, and requestNetwork asks secondGoods
 * for the same pair. onResponse writes fid and sid onto each returned item before the base handler
 * runs, so the rows carry the values the local query matches on.
 */
package com.video.buy.ui;

import abs.data.Sqlite;
import abs.data.sql.select.Execute;
import abs.ui.AbsRFM;
import abs.ui.adapter.ItemHolder;
import abs.util.Util;

import android.content.Intent;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.video.buy.BuyAsk;
import com.video.buy.R;
import com.video.buy.data.Abl;
import com.video.buy.data.Goods;
import com.video.buy.util.Api;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import me.next.tagview.TagCloudView;

import retrofit.Response;
import retrofit.Retrofit;

public class GoodsSecondFM extends AbsRFM<Goods, Abl<List<Goods>>> {

    private String fid;
    private String sid;

    /**
     * Pages must be made through this factory; bindFMValue reads the arguments bundle, and a
     * fragment built without it would fail there.
     */
    public static GoodsSecondFM get(String fid, String sid) {
        GoodsSecondFM fm = new GoodsSecondFM();
        Bundle args = new Bundle();
        args.putString("fid", fid);
        args.putString("sid", sid);
        fm.setArguments(args);
        return fm;
    }

    @Override
    public void bindFMValue(View view, Bundle bundle) {
        fid = getArguments().getString("fid");
        sid = getArguments().getString("sid");
        // The ids are copied before delegating, so they are set for anything the base setup
        // starts.
        super.bindFMValue(view, bundle);
    }

    @Override
    public Drawable bindDividerDrawable() {
        return getResources().getDrawable(R.color.list_line);
    }

    @Override
    public Execute<Goods> requestSqlite() {
        // escape quotes so the ids cannot break out of the SQL literals
        String safeFid = String.valueOf(fid).replace("'", "''");
        String safeSid = String.valueOf(sid).replace("'", "''");
        // String.valueOf turns a null id into the text "null", so a missing argument queries that
        // literal rather than failing.
        return Sqlite.select(Goods.class).where("fid = '" + safeFid + "' and sid = '" + safeSid + "'").build();
    }

    @Override
    public void requestNetwork(int page, int limit) {
        // sid may be "0" here, because GoodsSecondUI maps a menu sId of "-1" to "0".
        Api.get(BuyAsk.class).secondGoods(fid, sid, page, limit).enqueue(this);
    }

    @Override
    public void onResponse(Response<Abl<List<Goods>>> response, Retrofit retrofit) {
        // Stamping happens only when the response passes Util.success; otherwise the base handler
        // still gets the response as is.
        if (Util.success(response)) {
            for (Goods goods : response.body().data()) {
                goods.fid = fid;
                goods.sid = sid;
            }
        }
        super.onResponse(response, retrofit);
    }

    @Override
    public int bindItemLayout(int viewType) {
        return R.layout.list_item_goods;
    }

    /**
     * Same row rendering as the goods screens: stock tag "1" or "2" else cleared for reused rows,
     * and tags split on ';' or emptied.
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
        // A fragment is not a Context, so the hosting screen from getUI() builds the intent.
        Intent intent = new Intent(getUI(), GoodsDetailUI.class);
        intent.putExtra("intent:id", data.id);
        startActivity(intent);
    }
}
