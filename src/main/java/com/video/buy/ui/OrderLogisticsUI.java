/*
 * Shows one order's courier name and tracking number above the list of goods in that order. The
 * order arrives as a parcelable intent extra that bindUITitleBar reads, and each later step uses
 * its id. bindUIValue binds the views and starts a separate logistics request whose reply fills
 * the two text views. The goods list is loaded through the base class via requestSqlite and
 * requestNetwork, and onResponse stamps each item with the order id so the local query by oid
 * matches it. The after-sale button opens the refund screen for a result, and an OK result closes
 * this screen with OK too.
 */
package com.video.buy.ui;

import abs.data.Sqlite;
import abs.data.sql.select.Execute;
import abs.ui.AbsRUI;
import abs.ui.adapter.ItemHolder;
import abs.util.Util;
import abs.widget.Titlebar;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.video.buy.BuyAsk;
import com.video.buy.R;
import com.video.buy.data.Abl;
import com.video.buy.data.Abs;
import com.video.buy.data.Logistics;
import com.video.buy.data.MineOrder;
import com.video.buy.data.OrderDetail;
import com.video.buy.util.Api;

import java.util.List;

import retrofit.Callback;
import retrofit.Response;
import retrofit.Retrofit;

/**
 * 商品列表
 */
public class OrderLogisticsUI extends AbsRUI<OrderDetail.OrderGoods, Abl<List<OrderDetail.OrderGoods>>> {

    /**
     * Filled by ButterKnife.bind in bindUIValue through the generated binder; logisticsNo is also
     * the text that copy puts on the clipboard.
     */
    @Bind(R.id.logistics_name)
    TextView logisticsName;
    @Bind(R.id.logistics_no)
    TextView logisticsNo;

    /**
     * Set from the "intent:item" extra in bindUITitleBar and read by the logistics call, the local
     * query, the goods request, the oid stamping and the refund intent.
     */
    private MineOrder mineOrder;

    @Override
    public Titlebar.Builder bindUITitleBar(Titlebar.TitleBuilder titleBuilder) {
        mineOrder = getIntent().getParcelableExtra("intent:item");
        return titleBuilder.title("查看物流").build();
    }

    @Override
    public int bindUILayout() {
        return R.layout.ui_order_logistics;
    }

    @Override
    public void bindUIValue(Bundle savedInstanceState) {
        // Binds the view fields and the copy click before the base setup runs.
        ButterKnife.bind(this);
        super.bindUIValue(savedInstanceState);

        // This request is independent of the goods list and has its own callback, so its result
        // never reaches the base class.
        Api.get(BuyAsk.class).orderLogistics(mineOrder.id).enqueue(new Callback<Abs<Logistics>>() {
            @Override
            public void onResponse(Response<Abs<Logistics>> response, Retrofit retrofit) {
                // Two checks: first the transport reply, then the body's own success flag. A reply
                // that passes the first but fails the second changes nothing and shows no toast.
                if (Util.askSuccess(response)) {
                    if (response.body().success()) {
                        logisticsName.setText(response.body().data().name);
                        logisticsNo.setText(response.body().data().num);
                    }

                } else {
                    Util.toast("获取物流信息失败");
                }
            }

            @Override
            public void onFailure(Throwable t) {
                Util.toast("获取物流信息失败");
            }
        });

    }

    @OnClick(R.id.logistics_copy)
    void copy() {
        // Appending "" turns the CharSequence into a String. Until the logistics reply fills the
        // view, the text is empty and the else branch shows a "still loading" toast instead of
        // copying.
        String no = logisticsNo.getText() + "";
        if (!Util.isEmpty(no)) {
            ClipboardManager cmb = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
            cmb.setText(logisticsNo.getText() + "");
            Util.toast("已复制到剪切板");
        } else {
            Util.toast("正在获取物流信息");
        }
    }

    @Override
    public Execute<OrderDetail.OrderGoods> requestSqlite() {
        // Local query for goods rows whose oid column equals this order's id, the same value
        // onResponse writes into each fetched item.
        return Sqlite.select(OrderDetail.OrderGoods.class).where("oid = '" + mineOrder.id + "'").build();
    }

    @Override
    public void requestNetwork(int page, int pageSize) {
        // page and pageSize are not sent; the whole goods list of the order is asked for at once,
        // and this screen is the callback, so the reply arrives in onResponse below.
        Api.get(BuyAsk.class).orderGoodses(mineOrder.id).enqueue(this);
    }

    @Override
    public void onResponse(Response<Abl<List<OrderDetail.OrderGoods>>> response, Retrofit retrofit) {
        // Items are stamped with the order id before the reply is passed on to the base class, so
        // whatever the base does with them, each one carries its oid.
        if (Util.success(response)) {
            for (OrderDetail.OrderGoods item : response.body().data()) {
                item.oid = mineOrder.id;
            }
        }
        super.onResponse(response, retrofit);
    }

    @Override
    public int bindItemLayout(int viewType) {
        return R.layout.list_item_order_detail_goods;
    }

    @Override
    public void bindItemValue(ItemHolder itemHolder, final OrderDetail.OrderGoods orderGoods) {
        itemHolder.setImage(R.id.order_goods_thumb, Glide.with(this).load(orderGoods.logoPic));
        itemHolder.setText(R.id.order_goods_name, orderGoods.name);
        itemHolder.setText(R.id.order_goods_price, "￥" + orderGoods.price);
        itemHolder.setText(R.id.order_goods_num, "X" + orderGoods.num);
        TextView help = itemHolder.getView(R.id.order_help);

        // Both branches below set text, background and listener, so a reused row keeps nothing
        // from the item it showed before.
        help.setVisibility(View.VISIBLE);

        // Only status "0" offers the after-sale request; any other value, null included, shows the
        // in-progress text with no click action.
        if ("0".equals(orderGoods.refundStatus)) {
            help.setText("申请售后");
            help.setBackgroundResource(R.drawable.pink_button);
            help.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(OrderLogisticsUI.this, Order2RefundUI.class);
                    intent.putExtra("intent:id", mineOrder.id);
                    intent.putExtra("intent:item", orderGoods);
                    // Request code 101; onActivityResult below checks only the result code, not
                    // this code.
                    startActivityForResult(intent, 101);
                }
            });
        } else {
            help.setText("售后中");
            help.setBackgroundColor(Color.TRANSPARENT);
            help.setOnClickListener(null);
        }
    }

    @Override
    public void itemClick(View view, OrderDetail.OrderGoods orderGoods, int position, boolean isLongClick) {
        // Tapping the row itself opens the product detail by goods id, separate from the
        // after-sale button's action.
        Intent intent = new Intent(this, GoodsDetailUI.class);
        intent.putExtra("intent:id", orderGoods.id);
        startActivity(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any OK result, such as a refund filed from Order2RefundUI, closes this screen and passes
        // RESULT_OK on to the screen that started it.
        if (resultCode == Activity.RESULT_OK) {
            setResult(Activity.RESULT_OK);
            finish();
        }
    }

}
