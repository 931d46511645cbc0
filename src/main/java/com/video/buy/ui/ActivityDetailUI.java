/*
 * Lists the goods of one promotional activity, which comes in through the intent under
 * "intent:item". A header image is loaded with Glide, and the AbsRUI base drives the list. Goods
 * come from the local database through requestSqlite, filtered by the activity id, and from the
 * network through requestNetwork. onResponse stamps each fetched item with that same id before
 * handing it to the base. Each row shows price, crossed-out original price, discount, a stock tag
 * and promotion tags, and a tap opens the goods detail screen.
 */
package com.video.buy.ui;

import abs.data.Sqlite;
import abs.data.sql.select.Execute;
import abs.ui.AbsRUI;
import abs.ui.adapter.ItemHolder;
import abs.util.Util;
import abs.widget.Titlebar;

import android.content.Intent;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.video.buy.BuyAsk;
import com.video.buy.R;
import com.video.buy.data.Abl;
import com.video.buy.data.Goods;
import com.video.buy.data.MainActivity;
import com.video.buy.util.Api;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import me.next.tagview.TagCloudView;

import retrofit.Response;
import retrofit.Retrofit;

public class ActivityDetailUI extends AbsRUI<Goods, Abl<List<Goods>>> {
    private MainActivity itemActivity;

    @Override
    public Titlebar.Builder bindUITitleBar(Titlebar.TitleBuilder builder) {
        // itemActivity is read here, and bindUIValue, requestSqlite and requestNetwork all depend
        // on it, so this method has to run before them.
        itemActivity = getIntent().getParcelableExtra("intent:item");
        return builder.title(itemActivity.name).build();
    }

    @Override
    public int bindUILayout() {
        return R.layout.ui_activity_detail;
    }

    @Bind(R.id.activity_image)
    ImageView image;

    @Override
    public void bindUIValue(Bundle bundle) {
        // Fields are bound before the image is loaded and before the base class sets up the list.
        ButterKnife.bind(this);
        Glide.with(this).load(itemActivity.thumb).into(image);
        super.bindUIValue(bundle);
    }

    @Override
    public Drawable bindDividerDrawable() {
        return getResources().getDrawable(R.color.list_line);
    }

    @Override
    public Execute<Goods> requestSqlite() {
        // The filter uses the activity id that onResponse writes into each fetched item's aid.
        return Sqlite.select(Goods.class).where("aid = '" + itemActivity.id + "'").build();
    }

    @Override
    public void requestNetwork(int pi, int ps) {
        // pi and ps are the page index and page size passed on by the base class.
        Api.get(BuyAsk.class).mainActivityGoods(itemActivity.id, pi, ps).enqueue(this);
    }

    @Override
    public void onResponse(Response<Abl<List<Goods>>> response, Retrofit retrofit) {
        // Items get the activity id before super.onResponse runs, so the base only sees stamped
        // items; a failed response is passed on untouched.
        if (Util.success(response))
            for (Goods g : response.body().data())
                g.aid = itemActivity.id;
        super.onResponse(response, retrofit);
    }

    @Override
    public int bindItemLayout(int itemType) {
        return R.layout.list_item_goods;
    }

    @Override
    public void bindItemValue(ItemHolder holder, Goods item) {
        holder.setImage(R.id.item_thumb, Glide.with(this).load(item.thumb));
        holder.setText(R.id.item_name, item.name);
        // Example: focus 12 yields "已有12关注".
        holder.setText(R.id.item_focus, "已有" + item.focus + "关注");

        holder.setText(R.id.item_present_price, "￥" + item.price);
        TextView original = holder.getView(R.id.item_original_price);
        // setFlags replaces the paint's flags with the strike-through flag, which shows the
        // original price crossed out.
        original.setText("￥" + item.originalPrice);
        original.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
        // Example: discount 8.5 shows as "8.5折".
        holder.setText(R.id.item_discount, item.discount + "折");

        // saledTag "1" selects the shortage image and "2" the out-of-stock image; any other value,
        // null included, clears the image.
        if ("1".equals(item.saledTag))
            holder.setImage(R.id.item_inventory, R.drawable.inventory_tag_shortage);
        else if ("2".equals(item.saledTag))
            holder.setImage(R.id.item_inventory, R.drawable.inventory_tag_out);
        else holder.setImage(R.id.item_inventory, (Drawable) null);

        TagCloudView tag = holder.getView(R.id.item_tag);
        // Tags are separated by semicolons, so "a;b" becomes two tags; an empty value sets an
        // empty list, which clears the cloud.
        if (!Util.isEmpty(item.promotionTag))
            tag.setTags(Arrays.asList(item.promotionTag.split(";")));
        else tag.setTags(new ArrayList<>());
    }

    @Override
    public void itemClick(View view, Goods itemData, int position, boolean isLongClick) {
        Intent intent = new Intent(this, GoodsDetailUI.class);
        intent.putExtra("intent:id", itemData.id);
        startActivity(intent);
    }
}
