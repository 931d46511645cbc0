/*
 * Shows one tab of the user's order list, filtered by an integer type passed through get(),
 * loading rows from the local SQLite table and from the paged mineOrders request. Each row renders
 * its products and a status-driven pair of action buttons that cancel, pay, confirm receipt,
 * track, review or re-buy an order through BuyAsk calls. On server success, those actions write
 * the new status into the local MineOrder row. The alipay path stores the returned order id in
 * payOrderId and completes in onActivityResult, which also closes the host activity when any other
 * child screen returns RESULT_OK.
 */
package com.video.buy.ui;

import abs.data.Sqlite;
import abs.data.sql.select.Execute;
import abs.social.WeChat;
import abs.ui.AbsRFM;
import abs.ui.adapter.ItemHolder;
import abs.util.Util;
import abs.widget.Dialog;

import android.app.Activity;
import android.content.Intent;
import android.database.DatabaseUtils;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.video.buy.BuyAsk;
import com.video.buy.R;
import com.video.buy.data.Abl;
import com.video.buy.data.Abs;
import com.video.buy.data.CartOpt;
import com.video.buy.data.MineOrder;
import com.video.buy.data.Pay;
import com.video.buy.util.Api;
import com.video.buy.util.AskBack;

import java.util.List;

import retrofit.Callback;
import retrofit.Response;
import retrofit.Retrofit;

public class OrderFM extends AbsRFM<MineOrder, Abl<List<MineOrder>>> {

    /**
     * Tab selector: 1 is awaiting payment, 2 is status 5 or 6, 3 is received but not reviewed, and
     * anything else lists every order with status above 0.
     */
    int type = 0;
    /**
     * Order id from the last alipay pay response, read back in onActivityResult when the web
     * payment screen (request 104) returns OK; starting another payment before that return
     * overwrites it.
     */
    String payOrderId;

    /**
     * Stores type in the fragment arguments, which the framework keeps across recreation;
     * bindFMLayout copies it into the field.
     */
    public static OrderFM get(int type){
        OrderFM fm = new OrderFM();
        Bundle bundle = new Bundle();
        bundle.putInt("type", type);
        fm.setArguments(bundle);
        return fm;
    }

    @Override
    public int bindFMLayout() {
        // A missing argument falls back to 0, the all-orders filter.
        type = getArguments().getInt("type", 0);
        return super.bindFMLayout();
    }

    /**
     * Maps type to the condition for the local query; for example, type 2 yields status = 5 or
     * status = 6, the awaiting-shipment and awaiting-receipt labels in bindItemValue.
     */
    public String bindWhere() {
        String where;
        switch (type){
            case 1:
                where = "status = 1";
                break;
            case 2:
                where = "status = 5 or status = 6";
                break;
            case 3:
                where = " status = 7 and isCmt = 0";
                break;
            default:
                where = "status > 0";
                break;
        }
        return where;
    }

    @Override
    public Drawable bindDividerDrawable() {
        return new ColorDrawable(Color.TRANSPARENT);
    }

    @Override
    public int bindDividerHeight() {
        // Pairs with the transparent divider so cards are separated by 15dp of empty space,
        // converted to pixels for the screen density.
        return Util.dip2px(15.0F);
    }

    @Override
    public Execute<MineOrder> requestSqlite() {
        // The local query uses the same tab condition that the server request selects through
        // type.
        return Sqlite.select(MineOrder.class).where(bindWhere()).build();
    }

    @Override
    public void requestNetwork(int page, int pageSize) {
        // The fragment is passed as the callback, so the page arrives in the base class's response
        // handling.
        Api.get(BuyAsk.class).mineOrders(type,page,pageSize).enqueue(this);
    }

    @Override
    public int bindItemLayout(int viewType) {
        return R.layout.list_item_order;
    }

    @Override
    public void bindItemValue(ItemHolder itemHolder, MineOrder mineOrder) {

        itemHolder.setText(R.id.item_no, "订单编号：" + mineOrder.id);
        itemHolder.setText(R.id.item_money, "" + mineOrder.payMny);

        TextView goodNum = itemHolder.getView(R.id.item_goods_num);

        // Counts product lines, not units: two lines of 3 units each show X2, and a null list
        // shows X0.
        goodNum.setText("X" + (mineOrder.prodList == null ? 0 : mineOrder.prodList.size()));

        final View orderGoods = itemHolder.getView(R.id.item_goods);
        // order 第一件商品
        if(mineOrder.prodList != null && mineOrder.prodList.size() > 0){
            orderGoods.setVisibility(View.VISIBLE);
            // Clears a listener left by a previous binding; a new one is attached after the
            // thumbnails are set.
            orderGoods.setOnClickListener(null);
            itemHolder.setImage(R.id.item_goods_1_thumb, Glide.with(this).load(mineOrder.prodList.get(0).logoPic));

            TextView itemGoods1Name = itemHolder.getView(R.id.item_goods_1_name);
            TextView itemGoods1Price = itemHolder.getView(R.id.item_goods_1_price);
            TextView itemGoods1Num = itemHolder.getView(R.id.item_goods_1_num);
            ImageView itemGoodsEnter = itemHolder.getView(R.id.item_goods_enter);
            ImageView itemGoods2thumb = itemHolder.getView(R.id.item_goods_2_thumb);
            ImageView itemGoods3thumb = itemHolder.getView(R.id.item_goods_3_thumb);

            // With one product, show its name, price and unit count, and hide the order-level
            // count, the arrow and the extra thumbnails.
            if(mineOrder.prodList.size() == 1){
                goodNum.setVisibility(View.GONE);
                itemGoods1Num.setText("X" + mineOrder.prodList.get(0).num);
                itemGoods1Num.setVisibility(View.VISIBLE);
                itemGoods1Name.setVisibility(View.VISIBLE);
                itemGoods1Price.setVisibility(View.VISIBLE);
                itemGoodsEnter.setVisibility(View.GONE);
                itemGoods2thumb.setVisibility(View.GONE);
                itemGoods3thumb.setVisibility(View.GONE);
                itemGoods1Name.setText(mineOrder.prodList.get(0).name);
                itemGoods1Price.setText("￥" + mineOrder.prodList.get(0).price);
            }else{
                // With several products, only thumbnails (up to three) and the order-level count
                // appear; with 2 products the third thumbnail is hidden, and with 5 only the first
                // three show.
                goodNum.setVisibility(View.VISIBLE);
                itemGoods1Num.setVisibility(View.GONE);
                itemGoods1Name.setVisibility(View.GONE);
                itemGoods1Price.setVisibility(View.GONE);
                itemGoodsEnter.setVisibility(View.VISIBLE);
                itemGoods2thumb.setVisibility(View.VISIBLE);
                Glide.with(this).load(mineOrder.prodList.get(1).logoPic).into(itemGoods2thumb);
                if(mineOrder.prodList.size() > 2){
                    itemGoods3thumb.setVisibility(View.VISIBLE);
                    Glide.with(this).load(mineOrder.prodList.get(2).logoPic).into(itemGoods3thumb);
                }else{
                    itemGoods3thumb.setVisibility(View.GONE);
                }
            }
            // Tapping the product strip opens the goods list for this order.
            orderGoods.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getUI(),OrderGoodsUI.class);
                    intent.putExtra("intent:item",mineOrder);
                    startActivity(intent);
                }
            });
        }else{
            // An empty or null list hides the strip; the VISIBLE call above restores it when the
            // holder is reused for an order with products.
            itemHolder.setVisibility(R.id.item_goods, View.GONE);
        }

        // order 状态
        TextView state = itemHolder.getView(R.id.item_state);
        TextView button1 = itemHolder.getView(R.id.item_button_1);
        TextView button2 = itemHolder.getView(R.id.item_button_2);

        // Both buttons start hidden so that only the cases below reveal them; a status outside 1
        // to 7 matches no case and leaves both hidden.
        button1.setVisibility(View.GONE);
        button2.setVisibility(View.GONE);
        // status is compared as a string: 1 awaiting payment, 2 expired, 3 cancelled, 4 closed, 5
        // awaiting shipment, 6 awaiting receipt, 7 received, split further by isCmt.
        switch (mineOrder.status) {
            case ("1"):
                state.setText("待支付");
                button1.setVisibility(View.VISIBLE);
                button1.setText("取消订单");
                // Asks for confirmation first; only the confirm button (isCancelButton false)
                // calls orderCancel.
                button1.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Dialog.with(getUI()).title("确认取消")
                                .message("是否确认取消订单？")
                                .button("取消", "确定", new Dialog.OnButtonClick() {
                                    @Override
                                    public void onClick(Dialog.View view, boolean isCancelButton) {
                                        view.dismiss();
                                        if(!isCancelButton){
                                            Api.get(BuyAsk.class).orderCancel(mineOrder.id).enqueue(new Callback<Abs>() {
                                                @Override
                                                public void onResponse(Response<Abs> response, Retrofit retrofit) {
                                                    if(Util.success(response)){
                                                        Util.toast("取消订单成功");
                                                        // Only after the server accepts does the local row
                                                        // move to status 3, the cancelled label.
                                                        Sqlite.update(MineOrder.class, "status = 3","id = " + sqlLiteral(mineOrder.id));
                                                    }else{
                                                        Util.toast("取消订单失败");
                                                    }
                                                }

                                                @Override
                                                public void onFailure(Throwable t) {
                                                    Util.toast("取消订单失败");
                                                }
                                            });
                                        }
                                    }
                                }).show();
                    }
                });
                button2.setVisibility(View.VISIBLE);
                button2.setText("去支付");
                button2.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Shows a loading dialog that onResponse and onFailure dismiss.
                        Dialog.with(getUI()).loading();
                        Api.get(BuyAsk.class).pay(mineOrder.id).enqueue(new Callback<Abs<Pay>>() {
                            @Override
                            public void onResponse(Response<Abs<Pay>> response, Retrofit retrofit) {
                                Dialog.dismiss(getUI());
                                if(Util.success(response)){
                                    // The server chooses the payment channel: alipay opens a web
                                    // page, weixin hands the returned params to the WeChat SDK,
                                    // and any other type is reported as unsupported.
                                    if("alipay".equals(response.body().data().type)){
                                        payOrderId = response.body().data().orderId;
                                        Intent webIntent = new Intent(getUI(), WebUI.class);
                                        webIntent.putExtra("web:title", "支付宝支付");
                                        webIntent.putExtra("web:url", response.body().data().url);
                                        // Request code 104 is the one onActivityResult treats as a
                                        // finished web payment.
                                        startActivityForResult(webIntent,104);
                                    }else if("weixin".equals(response.body().data().type)){
                                        Pay.Params params = response.body().data().params;
                                        WeChat.get(getUI()).pay(params.prepayid,
                                                params.packageX,
                                                params.timestamp,
                                                params.noncestr,
                                                "",
                                                params.sign,
                                                new WeChat.Callback<WeChat.Pay>() {
                                                    @Override
                                                    public void completed(WeChat.Pay pay) {
                                                        Dialog.dismiss(getUI());
                                                        if(pay.success()){
                                                            Util.toast("支付成功");
                                                            // The WeChat callback marks this row's order
                                                            // as awaiting shipment (status 5), the same update
                                                            // the web-payment path makes in onActivityResult.
                                                            Sqlite.update(MineOrder.class, "status = 5 ","id = " + sqlLiteral(mineOrder.id));
                                                        }else{
                                                            Util.toast("支付失败");
                                                        }
                                                    }
                                                });
                                    }else{
                                        // The unknown channel name is echoed in the message.
                                        Util.toast("暂不支持" +  response.body().data().type + "方式支付");
                                        Dialog.dismiss(getUI());
                                    }

                                }else{
                                    // A non-success response only shows a failure message; the
                                    // loading dialog was already dismissed at the top of
                                    // onResponse.
                                    Util.toast("支付失败");
                                }
                            }

                            @Override
                            public void onFailure(Throwable t) {
                                // A transport failure shows a network error and removes the
                                // loading dialog.
                                Util.toast("网络异常");
                                Dialog.dismiss(getUI());
                            }
                        });
                    }
                });
                break;
            case ("2"):
                // Expired, cancelled and closed orders all offer the same re-buy action through
                // buyAgain.
                state.setText("已过期");
                button2.setVisibility(View.VISIBLE);
                button2.setText("再次购买");
                button2.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        buyAgain(mineOrder);
                    }
                });
                break;
            case ("3"):
                state.setText("已取消");
                button2.setVisibility(View.VISIBLE);
                button2.setText("再次购买");
                button2.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        buyAgain(mineOrder);
                    }
                });
                break;
            case ("4"):
                state.setText("订单关闭");
                button2.setVisibility(View.VISIBLE);
                button2.setText("再次购买");
                button2.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        buyAgain(mineOrder);
                    }
                });
                break;
            // An order awaiting shipment has no action, so both buttons stay hidden.
            case ("5"):
                state.setText("待发货");
                break;
            case ("6"):
                state.setText("待收货");
                button1.setVisibility(View.VISIBLE);
                button1.setText("查看物流");
                button1.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(getUI(),OrderLogisticsUI.class);
                        intent.putExtra("intent:item",mineOrder);
                        // Started with code 101; an OK result from it finishes the host activity
                        // in onActivityResult.
                        startActivityForResult(intent,101);
                    }
                });
                button2.setVisibility(View.VISIBLE);
                button2.setText("确认收货");
                button2.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Dialog.with(getUI()).title("确认收货")
                                .message("是否确认收货？")
                                .button("取消", "确定", new Dialog.OnButtonClick() {
                                    @Override
                                    public void onClick(Dialog.View view, boolean isCancelButton) {
                                        view.dismiss();
                                        if(!isCancelButton){
                                            Api.get(BuyAsk.class).orderConfirm(mineOrder.id).enqueue(new Callback<Abs>() {
                                                @Override
                                                public void onResponse(Response<Abs> response, Retrofit retrofit) {
                                                    if(Util.success(response)){
                                                        Util.toast("确认收货成功");
                                                        // After server confirmation, the local row becomes
                                                        // status 7, which tab 3 lists while isCmt is 0.
                                                        Sqlite.update(MineOrder.class, "status = 7","id = " + sqlLiteral(mineOrder.id));
                                                    }else{
                                                        Util.toast("确认收货失败");
                                                    }
                                                }

                                                @Override
                                                public void onFailure(Throwable t) {
                                                    Util.toast("确认收货失败");
                                                }
                                            });
                                        }
                                    }
                                }).show();
                    }
                });
                break;
            case ("7"):
                // An isCmt of "1" means already reviewed, so no button appears; any other value
                // offers the review screen.
                if("1".equals(mineOrder.isCmt)){
                    state.setText("交易成功");
                }else {
                    state.setText("待评价");
                    button2.setVisibility(View.VISIBLE);
                    button2.setText("评   价");
                    button2.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent i = new Intent(getUI(), OrderCommentUI.class);
                            i.putExtra("intent:item", mineOrder);
                            startActivity(i);
                        }
                    });
                }
                break;
        }
    }

    /**
     * Quotes a value for the hand-built where clauses, doubling embedded single quotes: id 42
     * becomes '42', and a null value becomes 'null'.
     */
    private static String sqlLiteral(Object value) {
        return DatabaseUtils.sqlEscapeString(String.valueOf(value));
    }

    /**
     * Sends the whole order to cartMag; on success, shows a toast, opens the cart and finishes the
     * host activity. A non-success answer only dismisses the loading dialog.
     */
    public void buyAgain(final MineOrder mineOrder){
        Dialog.with(getUI()).loading();
        Api.get(BuyAsk.class).cartMag(mineOrder).enqueue(new AskBack<Abs<CartOpt>>() {
            @Override
            public void response(Abs<CartOpt> data) {
                Dialog.dismiss(getUI());
                if(data.success()){
                    Util.toast("已经加入到购物车中");
                    startActivity(new Intent(getUI(),CartUI.class));
                    getUI().finish();
                }

            }

            @Override
            public void onFailure(Throwable t) {
                // Failure only removes the loading dialog, with no message.
                Dialog.dismiss(getUI());
            }

        });
    }

    @Override
    public void itemClick(View view, MineOrder mineOrder, int position, boolean isLongClick) {
        // Row taps open the detail screen, with the order passed as the intent:item extra.
        Intent intent = new Intent(getUI(),OrderDetailUI.class);
        intent.putExtra("intent:item",mineOrder);
        startActivity(intent);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Dismisses a possible lingering dialog on every return, whatever the result.
        Dialog.dismiss(getUI());
        if(resultCode == Activity.RESULT_OK){
            if(requestCode == 104){
                // Web payment finished: the order saved in payOrderId moves to the
                // awaiting-shipment status.
                Sqlite.update(MineOrder.class, "status = 5 ","id = " + sqlLiteral(payOrderId));
            }else{
                // Any other OK result, such as the logistics screen's (101), passes OK to the host
                // activity's caller and closes it.
                getUI().setResult(Activity.RESULT_OK);
                getUI().finish();
            }
        }

    }
}
