/*
 * Shows one order in full and offers the actions its status allows. bindUITitleBar takes the
 * summary order from the launching intent. bindUIValue binds the views and requests the full
 * detail. Only a successful reply runs bindOrderDetail, which fills the texts and then calls
 * bindButton and bindGoods; a failed load closes the screen. Button actions ask the server to
 * cancel, pay, confirm receipt or refill the cart, and on success write the new status into the
 * local MineOrder table through Sqlite. Web payment and child screens report back through
 * onActivityResult.
 */
package com.video.buy.ui;

import abs.data.Sqlite;
import abs.social.WeChat;
import abs.ui.AbsUI;
import abs.ui.adapter.AbsRAdapter;
import abs.ui.adapter.ItemHolder;
import abs.ui.decoration.LineDecoration;
import abs.util.Util;
import abs.widget.Dialog;
import abs.widget.Titlebar;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.video.buy.BuyAsk;
import com.video.buy.BuyConfig;
import com.video.buy.R;
import com.video.buy.data.Abs;
import com.video.buy.data.CartOpt;
import com.video.buy.data.MineOrder;
import com.video.buy.data.OrderDetail;
import com.video.buy.data.Pay;
import com.video.buy.util.Api;
import com.video.buy.util.AskBack;

import retrofit.Response;
import retrofit.Retrofit;

public class OrderDetailUI extends AbsUI {
    /**
     * Summary order read from the "intent:item" extra. Its status picks the buttons, its id keys
     * every request, and its prodList feeds the collapsed goods row, so it must be set before
     * bindUIValue runs.
     */
    private MineOrder mineOrder;

    @Bind(R.id.order_root)
    LinearLayout orderRoot;
    @Bind(R.id.order_hint)
    TextView orderHint;
    @Bind(R.id.order_hint_line)
    View orderHintLine;
    @Bind(R.id.order_no)
    TextView orderNo;
    @Bind(R.id.order_state)
    TextView orderState;
    @Bind(R.id.order_address_name)
    TextView orderAddressName;
    @Bind(R.id.order_address_tel)
    TextView orderAddressTel;
    @Bind(R.id.order_address_addr)
    TextView orderAddressAddr;
    @Bind(R.id.order_goods)
    RecyclerView orderGoods;
    @Bind(R.id.order_pay_way)
    TextView orderPayWay;
    @Bind(R.id.order_invoice_des)
    TextView orderInvoiceDes;
    @Bind(R.id.order_goods_money)
    TextView orderGoodsMoney;
    @Bind(R.id.order_freight)
    TextView orderFreight;
    @Bind(R.id.order_coupon)
    TextView orderCoupon;
    @Bind(R.id.order_coupon_money)
    TextView orderCouponMoney;
    @Bind(R.id.order_money)
    TextView orderMoney;
    @Bind(R.id.order_time)
    TextView orderTime;
    @Bind(R.id.order_button_1)
    TextView orderButton1;
    @Bind(R.id.order_button_2)
    TextView orderButton2;

    /**
     * Full detail returned by the server. It is null until the detail request succeeds, and
     * bindOrderDetail, bindGoods, bindButton and the adapter all read it, so they may run only
     * after that success.
     */
    private OrderDetail orderDetail;

    @Override
    public Titlebar.Builder bindUITitleBar(Titlebar.TitleBuilder titleBuilder) {
        // bindUIValue reads mineOrder.id, so the order has to be taken from the intent here,
        // before that method runs.
        mineOrder = getIntent().getParcelableExtra("intent:item");
        return titleBuilder.title("订单详情").build();
    }

    @Override
    public int bindUILayout() {
        return R.layout.ui_order_detail;
    }

    @Override
    public void bindUIValue(Bundle savedInstanceState) {
        // This has to come first, because every view field used below is null until it is bound.
        ButterKnife.bind(this);

        orderNo.setText("订单编号：" + this.mineOrder.id);
        // The loading dialog stays up until the reply arrives. Only the success branch dismisses
        // it; the failure branches close the activity instead.
        Dialog.with(this).loading();
        // The reply arrives asynchronously, so nothing after this call may assume orderDetail is
        // set.
        Api.get(BuyAsk.class).orderDetail(this.mineOrder.id).enqueue(new retrofit.Callback<Abs<OrderDetail>>() {
            @Override
            public void onResponse(Response<Abs<OrderDetail>> response, Retrofit retrofit) {
                if (Util.success(response)) {
                    orderDetail = response.body().data();
                    // orderDetail is assigned first because bindOrderDetail and everything it
                    // calls read it.
                    bindOrderDetail();
                    // orderRoot is made visible only here, after every view has been filled.
                    orderRoot.setVisibility(View.VISIBLE);
                    Dialog.dismiss(OrderDetailUI.this);
                } else {
                    // When Util.success rejects the reply, the screen has no detail to show, so it
                    // shows a load-failure toast and closes.
                    Util.toast("加载失败");
                    finish();
                }
            }

            @Override
            public void onFailure(Throwable t) {
                // A network or conversion failure is handled the same way as a rejected reply:
                // toast and close.
                Util.toast("加载失败");
                finish();
            }
        });
    }

    /**
     * Copies orderDetail into the text views and then sets up the buttons and the goods list. It
     * must be called only after orderDetail has been assigned.
     */
    public void bindOrderDetail() {
        orderAddressName.setText(orderDetail.deliName);
        orderAddressTel.setText(orderDetail.deliTel);
        orderAddressAddr.setText(orderDetail.deliAddr);

        // payType is used as a key into BuyConfig.PAY_MAP, and the mapped value becomes the
        // displayed payment name.
        orderPayWay.setText(BuyConfig.PAY_MAP.get(orderDetail.payType));
        // invoiceType "1" prefixes the title with a personal marker and "2" with a company marker.
        // Any other value, null included, shows the no-invoice text; equals is called on the
        // literal, so a null type reaches the else branch.
        if ("1".equals(orderDetail.invoiceType))
            orderInvoiceDes.setText("(个人)" + orderDetail.invoiceTitle);
        else if ("2".equals(orderDetail.invoiceType))
            orderInvoiceDes.setText("(公司)" + orderDetail.invoiceTitle);
        else
            orderInvoiceDes.setText("不开发票");

        // Amounts are shown exactly as the server sends them behind a yuan sign, with no
        // formatting; for example, a totalMny of 99.00 displays as ￥99.00.
        orderGoodsMoney.setText("￥" + orderDetail.totalMny);
        orderFreight.setText("￥" + orderDetail.postageMny);
        orderCouponMoney.setText("￥" + orderDetail.couponMny);
        // When Util.isEmpty reports no coupon name, the no-coupon text is shown instead of a name.
        orderCoupon.setText(Util.isEmpty(orderDetail.couponName) ? "无优惠券" : orderDetail.couponName);
        orderMoney.setText("￥" + orderDetail.payMny);
        orderTime.setText("下单时间：" + orderDetail.orderDt);

        // Both helpers read orderDetail and mineOrder, which are complete by this point.
        bindButton();
        bindGoods();
    }

    /**
     * Builds the goods list with a vertical layout manager and a 1dp divider drawn from list_line.
     * It then fixes the list's height to match its rows.
     */
    public void bindGoods() {
        LinearLayoutManager manager = new LinearLayoutManager(this);
        orderGoods.setLayoutManager(manager);
        orderGoods.addItemDecoration(new LineDecoration(getResources().getDrawable(R.drawable.list_line), Util.dip2px(1)));
        GoodsAdapter adapter = new GoodsAdapter(this, manager);
        orderGoods.setAdapter(adapter);
        // The data is loaded before the height is computed below, so getItemCount reflects the
        // real rows.
        adapter.data(orderDetail.prodList);

        // The height is 101dp per row, converted to pixels. For example, three goods give
        // Util.dip2px(101) * 3. An unpaid order always reports one row, so its list is one row
        // tall.
        LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                Util.dip2px(101) * adapter.getItemCount());
        orderGoods.setLayoutParams(llp);
    }

    /**
     * Chooses the state text, the hint and up to two buttons from mineOrder.status, the value in
     * the intent and not the one in orderDetail. A status outside "1" to "7" matches no case, so
     * the state text and buttons are left as the layout defines them.
     */
    public void bindButton() {
        switch (this.mineOrder.status) {
            case "1"://待付款
                orderState.setText("待支付");

                // invalidDt is shown as the number of minutes left before the order is cancelled
                // automatically, so 30 becomes "30分后自动取消订单，请及时付款".
                orderHint.setText(orderDetail.invalidDt + "分后自动取消订单，请及时付款");
                orderHint.setVisibility(View.VISIBLE);
                orderHintLine.setVisibility(View.VISIBLE);

                orderButton1.setVisibility(View.VISIBLE);
                orderButton1.setText("取消订单");
                // The first button cancels the order, but only after a confirmation dialog.
                orderButton1.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Dialog.with(OrderDetailUI.this).title("确认取消").message("是否确认取消订单？")
                                .button("取消", "确定", new Dialog.OnButtonClick() {
                                    @Override
                                    public void onClick(Dialog.View view, boolean left) {
                                        view.dismiss();
                                        // The left button is the dismiss choice, so only the right
                                        // confirm button goes on to send the cancel request.
                                        if (left) return;

                                        Api.get(BuyAsk.class).orderCancel(mineOrder.id)
                                                .enqueue(new retrofit.Callback<Abs>() {
                                                    @Override
                                                    public void onResponse(Response<Abs> response, Retrofit retrofit) {
                                                        if (Util.success(response)) {
                                                            Util.toast("取消订单成功");
                                                            // After the server accepts the cancel, the locally
                                                            // stored copy of this order is set to status 3, the
                                                            // cancelled case in bindButton.
                                                            Sqlite.update(MineOrder.class, "status = 3", "id = '" + mineOrder.id + "'");
                                                        } else
                                                            Util.toast("取消订单失败");
                                                    }

                                                    @Override
                                                    public void onFailure(Throwable t) {
                                                        Util.toast("取消订单失败");
                                                    }
                                                });
                                    }
                                }).show();
                    }
                });

                orderButton2.setVisibility(View.VISIBLE);
                orderButton2.setText("去支付");
                // The second button asks the server how to pay. The reply's type decides between
                // web payment and WeChat payment.
                orderButton2.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Dialog.with(OrderDetailUI.this).loading();
                        Api.get(BuyAsk.class).pay(OrderDetailUI.this.mineOrder.id).enqueue(new retrofit.Callback<Abs<Pay>>() {
                            @Override
                            public void onResponse(Response<Abs<Pay>> response, Retrofit retrofit) {
                                // The loading dialog is closed as soon as any reply arrives,
                                // before the branches below open other screens or the WeChat flow.
                                Dialog.dismiss(OrderDetailUI.this);
                                // This branch checks the body and its success flag directly
                                // instead of calling Util.success. A missing body or a false flag
                                // ends in the payment-failed toast.
                                if (response.body() != null && response.body().success()) {
                                    // For "alipay", the returned url opens in WebUI under request
                                    // code 104. onActivityResult then handles the outcome.
                                    if ("alipay".equals(response.body().data().type)) {
                                        payOrderId = response.body().data().orderId;
                                        Intent intent = new Intent(OrderDetailUI.this, WebUI.class);
                                        intent.putExtra("web:title", "支付宝支付");
                                        intent.putExtra("web:url", response.body().data().url);
                                        startActivityForResult(intent, 104);
                                    } else if ("weixin".equals(response.body().data().type)) {
                                        // For "weixin", the server-signed fields in params are
                                        // passed to the WeChat wrapper. A successful callback sets
                                        // the local order to status 5, the awaiting-shipment case.
                                        Pay.Params params = response.body().data().params;
                                        WeChat.get(OrderDetailUI.this).pay(params.prepayid, params.packageX, params.timestamp, params.noncestr, "", params.sign, new WeChat.Callback<WeChat.Pay>() {
                                            @Override
                                            public void completed(WeChat.Pay data) {
                                                Dialog.dismiss(OrderDetailUI.this);
                                                if (data.success()) {
                                                    Util.toast("支付成功");
                                                    Sqlite.update(MineOrder.class, "status = 5 ", "id = '" + mineOrder.id + "'");
                                                } else {
                                                    Util.toast("支付失败");
                                                }
                                            }
                                        });
                                    } else {
                                        // Any other payment type only shows a toast naming that
                                        // type.
                                        Util.toast("暂不支持" + response.body().data().type + "方式支付");
                                        Dialog.dismiss(OrderDetailUI.this);
                                    }
                                } else {
                                    Util.toast("支付失败");
                                }
                            }

                            @Override
                            public void onFailure(Throwable t) {
                                // On a network failure the user sees a network-error toast, the
                                // loading dialog is closed, and the order stays unpaid.
                                Util.toast("网络异常");
                                Dialog.dismiss(OrderDetailUI.this);
                            }
                        });
                    }
                });
                break;
            // Statuses 2, 3 and 4 (expired, cancelled and closed) differ only in their state text.
            // Each one offers buy-again on the second button and leaves the first button
            // untouched.
            case "2"://已过期
                orderState.setText("已过期");

                orderButton2.setVisibility(View.VISIBLE);
                orderButton2.setText("再次购买");
                orderButton2.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        buyAgain(mineOrder);
                    }
                });
                break;
            case "3"://已取消
                orderState.setText("已取消");

                orderButton2.setVisibility(View.VISIBLE);
                orderButton2.setText("再次购买");
                orderButton2.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        buyAgain(mineOrder);
                    }
                });
                break;
            case "4"://已关闭
                orderState.setText("订单关闭");

                orderButton2.setVisibility(View.VISIBLE);
                orderButton2.setText("再次购买");
                orderButton2.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        buyAgain(mineOrder);
                    }
                });
                break;
            // Status 5 (awaiting shipment) sets only the state text and shows no button.
            case "5"://待发货
                orderState.setText("待发货");

                break;
            // Status 6 (awaiting receipt) offers a logistics view and a receipt confirmation.
            case "6"://待收货
                orderState.setText("待收货");

                orderButton1.setVisibility(View.VISIBLE);
                orderButton1.setText("查看物流");
                orderButton1.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(OrderDetailUI.this, OrderLogisticsUI.class);
                        intent.putExtra("intent:item", mineOrder);
                        // Request code 101 means that a RESULT_OK from the logistics screen also
                        // closes this screen, through onActivityResult.
                        startActivityForResult(intent, 101);
                    }
                });

                orderButton2.setVisibility(View.VISIBLE);
                orderButton2.setText("确认收货");
                orderButton2.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Dialog.with(OrderDetailUI.this).title("确认收货").message("是否确认收货？")
                                .button("取消", "确定", new Dialog.OnButtonClick() {
                                    @Override
                                    public void onClick(Dialog.View view, boolean left) {
                                        view.dismiss();
                                        // As with cancelling, only the right confirm button sends
                                        // the request.
                                        if (left) return;

                                        Api.get(BuyAsk.class).orderConfirm(mineOrder.id).enqueue(new retrofit.Callback<Abs>() {
                                            @Override
                                            public void onResponse(Response<Abs> response, Retrofit retrofit) {
                                                if (Util.success(response)) {
                                                    Util.toast("确认收货成功");
                                                    // After the server accepts, the local order is set
                                                    // to status 7 and the screen closes, so the old
                                                    // status is never shown again.
                                                    Sqlite.update(MineOrder.class, "status = 7", "id = '" + mineOrder.id + "'");
                                                    finish();
                                                } else
                                                    Util.toast("确认收货失败");
                                            }

                                            @Override
                                            public void onFailure(Throwable t) {
                                                Util.toast("确认收货失败");
                                            }
                                        });
                                    }
                                }).show();
                    }
                });
                break;
            case "7"://已收货
                // Within status 7, isCmt "1" marks an order that already has a comment and shows
                // only the success text. Any other value offers a comment button.
                if ("1".equals(mineOrder.isCmt)) {
                    orderState.setText("交易成功");
                } else {
                    orderState.setText("待评价");

                    orderButton2.setVisibility(View.VISIBLE);
                    orderButton2.setText("评   价");
                    orderButton2.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(OrderDetailUI.this, OrderCommentUI.class);
                            intent.putExtra("intent:item", mineOrder);
                            // The comment screen is started without a request code, so its result
                            // never reaches onActivityResult.
                            startActivity(intent);
                        }
                    });
                }
                break;
        }
    }

    /**
     * Sends the given order to the cart endpoint. If the reply reports success, it shows a toast,
     * opens CartUI and closes this screen. If the reply reports no success, or the request fails,
     * only the loading dialog is closed.
     */
    public void buyAgain(MineOrder order) {
        Dialog.with(this).loading();
        Api.get(BuyAsk.class).cartMag(order)
                .enqueue(new AskBack<Abs<CartOpt>>() {
                    @Override
                    public void response(Abs data) {
                        Dialog.dismiss(OrderDetailUI.this);
                        if (data.success()) {
                            Util.toast("已经加入到购物车中");
                            OrderDetailUI.this.startActivity(new Intent(OrderDetailUI.this, CartUI.class));
                            OrderDetailUI.this.finish();
                        }
                    }

                    @Override
                    public void onFailure(Throwable t) {
                        Dialog.dismiss(OrderDetailUI.this);
                    }
                });
    }

    /**
     * Renders the goods in two modes, chosen by orderDetail.orderStatus. Status "1" shows one
     * summary row (type 0) built from mineOrder.prodList. Every other status shows one row per
     * orderDetail.prodList item (type 1), each with an after-sale control.
     */
    public class GoodsAdapter extends AbsRAdapter<OrderDetail.OrderGoods> {
        public GoodsAdapter(Context context, RecyclerView.LayoutManager layout) {
            super(context, layout);
        }

        @Override
        public int getItemCount() {
            // For status "1", the count is 1 no matter how much data is loaded, which collapses
            // all goods into the summary row.
            return "1".equals(orderDetail.orderStatus) ? 1 : super.getItemCount();
        }

        @Override
        public int bindItemType(int position) {
            // The view type follows the order's status, not the position, so every row in one list
            // has the same type.
            return "1".equals(orderDetail.orderStatus) ? 0 : 1;
        }

        @Override
        public int bindItemLayout(int viewType) {
            return viewType == 0 ? R.layout.list_item_order_detail_goods_unpay : R.layout.list_item_order_detail_goods;
        }

        @Override
        public void bindItemValue(ItemHolder holder, final OrderDetail.OrderGoods item) {
            // The summary row always loads the first product's image, so mineOrder.prodList must
            // hold at least one entry.
            if (holder.getItemViewType() == 0) {
                holder.setImage(R.id.item_goods_1_thumb, Glide.with(OrderDetailUI.this)
                        .load(mineOrder.prodList.get(0).logoPic));

                TextView goods1Name = holder.getView(R.id.item_goods_1_name);
                TextView goods1Price = holder.getView(R.id.item_goods_1_price);
                ImageView goodsEnter = holder.getView(R.id.item_goods_enter);
                ImageView goods2Thumb = holder.getView(R.id.item_goods_2_thumb);
                ImageView goods3Thumb = holder.getView(R.id.item_goods_3_thumb);
                // With one product, its name and price appear and the extra thumbnails are hidden.
                // With two, the name and price are hidden and the second thumbnail is shown. With
                // three or more, the first three thumbnails are shown and the rest are not.
                if (mineOrder.prodList.size() == 1) {
                    goods1Name.setVisibility(View.VISIBLE);
                    goods1Price.setVisibility(View.VISIBLE);
                    goodsEnter.setVisibility(View.GONE);
                    goods2Thumb.setVisibility(View.GONE);
                    goods3Thumb.setVisibility(View.GONE);
                    goods1Name.setText(mineOrder.prodList.get(0).name);
                    goods1Price.setText(mineOrder.prodList.get(0).price);
                } else {
                    goods1Name.setVisibility(View.GONE);
                    goods1Price.setVisibility(View.GONE);
                    goodsEnter.setVisibility(View.VISIBLE);
                    goods2Thumb.setVisibility(View.VISIBLE);
                    Glide.with(OrderDetailUI.this).load(mineOrder.prodList.get(1).logoPic).into(goods2Thumb);
                    if (mineOrder.prodList.size() > 2) {
                        goods3Thumb.setVisibility(View.VISIBLE);
                        Glide.with(OrderDetailUI.this).load(mineOrder.prodList.get(2).logoPic).into(goods3Thumb);
                    } else {
                        goods3Thumb.setVisibility(View.GONE);
                    }
                }

                // The summary row opens the full goods
                // screen.
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(getUI(), OrderGoodsUI.class);
                        intent.putExtra("intent:item", mineOrder);
                        OrderDetailUI.this.startActivity(intent);
                    }
                });
            } else {
                // A full row shows the item's image, its name, a yuan-prefixed price and an
                // X-prefixed count, for example X2.
                holder.setImage(R.id.order_goods_thumb, Glide.with(OrderDetailUI.this).load(item.logoPic));
                holder.setText(R.id.order_goods_name, item.name);
                holder.setText(R.id.order_goods_price, "￥" + item.price);
                holder.setText(R.id.order_goods_num, "X" + item.num);

                holder.getView(R.id.order_help).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(OrderDetailUI.this, Order2RefundUI.class);
                        intent.putExtra("intent:id", mineOrder.id);
                        intent.putExtra("intent:item", item);
                        OrderDetailUI.this.startActivityForResult(intent, 101);
                    }
                });

                // Visibility, text, background and click handler are set in both branches, because
                // a recycled holder would otherwise keep the previous item's state.
                TextView help = holder.getView(R.id.order_help);
                help.setVisibility(View.VISIBLE);
                // refundStatus "0" means no after-sale request yet, so the button opens
                // Order2RefundUI with the order id and the item under request code 101. Any other
                // value shows an in-progress label with no background and no click handler.
                if ("0".equals(item.refundStatus)) {
                    help.setText("申请售后");
                    help.setBackgroundResource(R.drawable.pink_button);
                    help.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(OrderDetailUI.this, Order2RefundUI.class);
                            intent.putExtra("intent:id", mineOrder.id);
                            intent.putExtra("intent:item", item);
                            OrderDetailUI.this.startActivityForResult(intent, 101);
                        }
                    });
                } else {
                    help.setText("售后中");
                    help.setBackgroundColor(Color.TRANSPARENT);
                    help.setOnClickListener(null);
                }
            }
        }
    }

    /**
     * Filled with the orderId from an alipay payment reply just before the web payment page opens.
     */
    String payOrderId;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Dialog.dismiss(this);
        if (resultCode == RESULT_OK) {
            if (requestCode == 104) {
                Sqlite.update(MineOrder.class, "status = 5 ", "id = '" + mineOrder.id + "'");
            }
            setResult(RESULT_OK);
            finish();
        }
    }
}
