/*
 * Lists the goods of one order, which arrives as the intent:item extra, drawing on local rows
 * keyed by oid and on the orderGoodses request. Network results are tagged with the order id
 * before the base class handles them. Each row offers an after-sales action while the order is
 * awaiting shipment or receipt, or received but not reviewed. A child screen returning OK makes
 * this activity return RESULT_OK and close.
 */
package com.video.buy.ui;

import abs.data.Sqlite;
import abs.data.sql.select.Execute;
import abs.ui.AbsRUI;
import abs.ui.adapter.ItemHolder;
import abs.util.Util;
import abs.widget.Titlebar;

import android.app.Activity;
import android.content.Intent;
import android.database.DatabaseUtils;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.video.buy.BuyAsk;
import com.video.buy.R;
import com.video.buy.data.Abl;
import com.video.buy.data.MineOrder;
import com.video.buy.data.OrderDetail;
import com.video.buy.util.Api;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import me.next.tagview.TagCloudView;

import retrofit.Response;
import retrofit.Retrofit;

public class OrderGoodsUI extends AbsRUI<OrderDetail.OrderGoods, Abl<List<OrderDetail.OrderGoods>>> {

    /**
     * Set in bindUITitleBar from the intent; requestSqlite, requestNetwork and bindItemValue all
     * read it, so they need that call to have run first.
     */
    private MineOrder mineOrder;

    @Override
    public Titlebar.Builder bindUITitleBar(Titlebar.TitleBuilder titleBuilder) {
        mineOrder = getIntent().getParcelableExtra("intent:item");
        return titleBuilder.title("商品信息").build();
    }

    @Override
    public Drawable bindDividerDrawable() {
        return getResources().getDrawable(R.drawable.list_line);
    }

    @Override
    public Execute<OrderDetail.OrderGoods> requestSqlite() {
        // Local rows are matched on oid, the field onResponse fills in.
        return Sqlite.select(OrderDetail.OrderGoods.class).where("oid = " + sqlLiteral(mineOrder.id)).build();
    }

    private static String sqlLiteral(Object value) {
        return DatabaseUtils.sqlEscapeString(String.valueOf(value));
    }

    @Override
    public void requestNetwork(int page, int pageSize) {
        Api.get(BuyAsk.class).orderGoodses(mineOrder.id).enqueue(this);
    }

    @Override
    public void onResponse(Response<Abl<List<OrderDetail.OrderGoods>>> response, Retrofit retrofit) {
        // The if guards only the loop, so super.onResponse runs for failed responses too; on
        // success, each item's oid receives the order id that requestSqlite filters on.
        if(Util.success(response))
            for (OrderDetail.OrderGoods item : response.body().data()){
                item.oid = mineOrder.id;
            }
        super.onResponse(response, retrofit);
    }

    @Override
    public int bindItemLayout(int viewType) {
        return R.layout.list_item_order_goods;
    }

    @Override
    public void bindItemValue(ItemHolder itemHolder, final OrderDetail.OrderGoods goods) {
        itemHolder.setImage(R.id.item_thumb, Glide.with(this).load(goods.logoPic));
        itemHolder.setText(R.id.item_name, goods.name);
        itemHolder.setText(R.id.item_price,"￥" + goods.price);
        itemHolder.setText(R.id.item_num, "X" + goods.num);
        TagCloudView tags = itemHolder.getView(R.id.iem_scale_tag);
        if(!Util.isEmpty(goods.promotionTag)){
            // Promotion tags are separated by semicolons, so "A;B" gives two tags; an empty value
            // sets an empty list so a reused row drops its old tags.
            tags.setTags(Arrays.asList(goods.promotionTag.split(";")));
        }else{
            tags.setTags(new ArrayList<>());
        }
        TextView help = itemHolder.getView(R.id.item_help);
        // After-sales is offered for status 5 or 6, or for status 7 not yet reviewed (isCmt "0").
        if("5".equals(mineOrder.status)
                || "6".equals(mineOrder.status)
                || ("0".equals(mineOrder.isCmt) && "7".equals(mineOrder.status))){
            help.setVisibility(View.VISIBLE);
            // A refundStatus of "0" offers the request button; any other value shows the
            // in-progress label and removes the click listener.
            if("0".equals(goods.refundStatus)){
                help.setText("申请售后");
                help.setBackgroundResource(R.drawable.pink_button);
                help.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(OrderGoodsUI.this,Order2RefundUI.class);
                        intent.putExtra("intent:id",mineOrder.id);
                        intent.putExtra("intent:item",goods);
                        startActivityForResult(intent,101);
                    }
                });
            }else{
                help.setText("售后中");
                help.setBackgroundColor(Color.TRANSPARENT);
                help.setOnClickListener(null);
            }
        }else{
            help.setVisibility(View.GONE);
        }
    }

    @Override
    public void itemClick(View view, OrderDetail.OrderGoods orderGoods, int position, boolean isLongClick) {
        Intent i = new Intent(this, GoodsDetailUI.class);
        i.putExtra("intent:id", orderGoods.id);
        startActivity(i);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any OK result, such as from the refund screen (code 101), is passed to this activity's
        // caller before closing.
        if(resultCode == Activity.RESULT_OK){
            setResult(Activity.RESULT_OK);
            finish();
        }
    }
}
