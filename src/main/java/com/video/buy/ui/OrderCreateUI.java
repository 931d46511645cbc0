/*
 * Order-confirmation screen. It receives the chosen cart goods, the freight and the total through
 * the launching Intent, shows them, and lets the user pick a delivery address, invoice, coupon and
 * payment method before submitting. bindUIValue fills the screen and starts up to three
 * independent requests: the default address when none is stored locally, the enabled payment ways,
 * and coupon availability. address(), invoice() and coupon() launch pickers whose results land in
 * onActivityResult under request codes 102, 101 and 103, updating orderDetail and address. pay()
 * then sends those values to create the order and hands off either to a web page, which reports
 * back with code 104, or to the WeChat helper.
 */
package com.video.buy.ui;

import abs.data.Sqlite;
import abs.social.WeChat;
import abs.ui.AbsUI;
import abs.util.Util;
import abs.widget.Dialog;
import abs.widget.Titlebar;

import android.app.Activity;
import android.content.Intent;
import android.database.DatabaseUtils;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.video.buy.BuyAsk;
import com.video.buy.R;
import com.video.buy.data.Abl;
import com.video.buy.data.Abs;
import com.video.buy.data.Address;
import com.video.buy.data.Cart;
import com.video.buy.data.Coupon;
import com.video.buy.data.MineOrder;
import com.video.buy.data.OrderDetail;
import com.video.buy.data.Pay;
import com.video.buy.data.PayWay;
import com.video.buy.data.Spec;
import com.video.buy.util.Api;
import com.video.buy.util.AskBack;

import java.util.ArrayList;
import java.util.List;

import retrofit.Response;
import retrofit.Retrofit;

public class OrderCreateUI extends AbsUI {
    @Bind(R.id.order_address_name) TextView orderAddressName;
    @Bind(R.id.order_address_tel) TextView orderAddressTel;
    @Bind(R.id.order_address_addr) TextView orderAddressAddr;
    @Bind(R.id.order_address_content) LinearLayout orderAddressContent;
    @Bind(R.id.order_address_hint) TextView orderAddressHint;
    @Bind(R.id.order_address) FrameLayout orderAddress;
    @Bind(R.id.order_goods_enter) ImageView orderGoodsEnter;
    @Bind(R.id.order_goods_1_thumb) ImageView orderGoods1Thumb;
    @Bind(R.id.order_goods_1_name) TextView orderGoods1Name;
    @Bind(R.id.order_goods_1_price) TextView orderGoods1Price;
    @Bind(R.id.order_goods_1_num) TextView orderGoods1Num;
    @Bind(R.id.order_goods_num) TextView orderGoodsNum;
    @Bind(R.id.order_goods_2_thumb) ImageView orderGoods2Thumb;
    @Bind(R.id.order_goods_3_thumb) ImageView orderGoods3Thumb;
    @Bind(R.id.order_goods) RelativeLayout orderGoods;
    @Bind(R.id.order_pay_alipay) RadioButton orderPayAlipay;
    @Bind(R.id.order_pay_wechat) RadioButton orderPayWechat;
    @Bind(R.id.order_pay_frame) RadioGroup orderPayFrame;
    @Bind(R.id.order_invoice_des) TextView orderInvoiceDes;
    @Bind(R.id.order_coupon_name) TextView orderCouponName;
    @Bind(R.id.order_invoice) LinearLayout orderInvoice;
    @Bind(R.id.order_goods_money) TextView orderGoodsMoney;
    @Bind(R.id.order_freight) TextView orderFreight;
    @Bind(R.id.order_coupon) TextView orderCoupon;
    @Bind(R.id.order_total) TextView orderTotal;
    @Bind(R.id.order_submit) TextView orderSubmit;
    /**
     * Shop identifier from the SHOP_ID extra; it is sent with both the payment-way query and the
     * order-create request.
     */
    private String shopId;
    /**
     * Set only when the server chooses the alipay flow. It is read by the fallback branch of
     * onActivityResult to update the locally stored MineOrder row.
     */
    private String newOrderId;
    /**
     * Accumulates the user's invoice, coupon and delivery choices. pay() reads the invoice and
     * coupon values from it, but takes the delivery values it sends from address.
     */
    private OrderDetail orderDetail;
    Address address;
    private List<Cart.CartGoods> goods;
    private float freight;
    /**
     * Order total including freight, as passed in by the caller. It is never reduced by a coupon,
     * so every coupon pick recomputes the displayed total from it.
     */
    private double total;

    @Override public Titlebar.Builder bindUITitleBar(Titlebar.TitleBuilder titleBuilder) {
        return titleBuilder.title("订单填写").build();
    }

    @Override public int bindUILayout() {
        return R.layout.ui_order_create;
    }

    @Override public void bindUIValue(Bundle bundle) {
        // Must come first, since every line after this writes to the @Bind fields.
        ButterKnife.bind(this);

        shopId = getIntent().getStringExtra("SHOP_ID");
        // Must hold at least one item, because bindGoods reads goods.get(0) unconditionally.
        goods = getIntent().getParcelableArrayListExtra("intent:Abl");
        freight = getIntent().getFloatExtra("intent:other", 0);
        // The total arrives as a float extra and widens to double here. Goods money is shown as
        // total minus freight: for example, a total of 105.0 and freight of 5.0 display ￥100.0.
        total = getIntent().getFloatExtra("intent:item", 0);

        orderFreight.setText("￥" + freight);
        orderGoodsMoney.setText("￥" + (total - freight));
        orderTotal.setText("实付金额￥" + total);

        bindGoods();

        orderDetail = new OrderDetail();
        // Starts at "0", which pay() sends unless an invoice is picked; the invoice branch of
        // onActivityResult labels any value other than "1" or "2" as no invoice.
        orderDetail.invoiceType = "0";

        // A locally stored default address is used at once. Only when none exists is the server
        // asked, and its callback binds later, so address can still be null when pay() is tapped;
        // pay() checks for that.
        address = Sqlite.select(Address.class).where("defaultDeli = 1").get();
        if (null == address) {
            Api.get(BuyAsk.class).addressDefault().enqueue(new AskBack<Abs<Address>>() {
                @Override public void response(Abs<Address> data) {
                    if (data.success()) {
                        OrderCreateUI.this.address = data.data;
                        bindAddress();
                    }
                }

                @Override public void onFailure(Throwable t) {}
            });
        } else {
            bindAddress();
        }

        // Each payment radio button is enabled only when the server lists its id as valid. Ids
        // other than "alipay" and "weixin" are ignored, and an unsuccessful reply disables both
        // buttons.
        Api.get(BuyAsk.class).payWays(shopId).enqueue(new AskBack<Abl<List<PayWay>>>() {
            @Override public void response(Abl<List<PayWay>> data) {
                if (data.success()) {
                    for (PayWay payWay : data.data()) {
                        if ("alipay".equals(payWay.id)) {
                            orderPayAlipay.setEnabled("1".equals(payWay.valid));
                        } else if ("weixin".equals(payWay.id)) {
                            orderPayWechat.setEnabled("1".equals(payWay.valid));
                        }
                    }
                } else {
                    orderPayAlipay.setEnabled(false);
                    orderPayWechat.setEnabled(false);
                }
            }
        });
        // Only checks whether any returned coupon has status 1. The first such coupon sets a
        // prompt on the coupon label, unless a coupon is already chosen, and the loop stops there.
        Api.get(BuyAsk.class).coupons(new Gson().toJson(Spec.Coupon.carts2Coupons(goods)), 1, 100000).enqueue(new retrofit.Callback<Abl<List<Coupon>>>() {
            @Override public void onResponse(Response<Abl<List<Coupon>>> response, Retrofit retrofit) {
                if (Util.success(response)) {
                    for (Coupon coupon : response.body().data()) {
                        if (1 == coupon.status) {
                            if (Util.isEmpty(orderDetail.couponId)) {
                                orderCouponName.setText("有优惠券可抵扣，请选择优惠券");
                            }
                            return;
                        }
                    }
                }
            }

            @Override public void onFailure(Throwable t) {t.printStackTrace();}
        });
    }

    @OnClick(R.id.order_submit) void pay() {
        if (null == address) {
            Util.toast("请选择收货地址");
            return;
        }

        // getCheckedRadioButtonId returns -1 when nothing is checked, and looking up that id
        // yields null, which is the case this test catches.
        if (null == orderPayFrame.findViewById(orderPayFrame.getCheckedRadioButtonId())) {
            Util.toast("请选择支付方式");
            return;
        }

        Dialog.with(this).loading();

        // The tag of the checked radio button, converted to a string, is sent as the
        // payment-method value. The delivery name, phone and address come straight from address.
        Api.get(BuyAsk.class).orderCreate(shopId, goods, orderDetail.invoiceType + "", orderDetail.invoiceTitle, orderDetail.invoiceContent, orderDetail.couponId, orderPayFrame.findViewById(orderPayFrame.getCheckedRadioButtonId()).getTag() + "", address.deliName, address.deliTel, address.deliDtlAddr).enqueue(new retrofit.Callback<Abs<Pay>>() {
            @Override public void onResponse(Response<Abs<Pay>> response, Retrofit retrofit) {
                if (Util.askSuccess(response)) {
                    if (response.body().success()) {
                        // On success, the ordered goods are removed from the locally stored cart.
                        // An entry is dropped when both prodId and specDesc match, scanning j
                        // backwards so that removals do not shift indices not yet visited, and the
                        // cart is then written back.
                        Cart cart = Sqlite.select(Cart.class).get();
                        for (int i = 0; cart != null && i < goods.size(); i++) {
                            for (int j = cart.prodStd.size() - 1; j >= 0; j--)
                                if (android.text.TextUtils.equals(cart.prodStd.get(j).prodId, goods.get(i).prodId) && android.text.TextUtils.equals(cart.prodStd.get(j).specDesc, goods.get(i).specDesc)) cart.prodStd.remove(j);
                        }
                        if (cart != null) Sqlite.insert(cart, "");

                        // The loading dialog stays up until the payment flow reports back
                        if ("alipay".equals(response.body().data().type)) {
                            newOrderId = response.body().data().orderId;

                            Intent intent = new Intent(OrderCreateUI.this, WebUI.class);
                            intent.putExtra("web:title", "支付宝支付");
                            intent.putExtra("web:url", response.body().data().url);
                            // The result arrives in onActivityResult with code 104. Only RESULT_OK
                            // there leads to the order-status update and finish().
                            startActivityForResult(intent, 104);
                            return;
                        } else if ("weixin".equals(response.body().data().type)) {
                            Pay.Params params = response.body().data().params;
                            // The callback closes the loading dialog itself and finishes the
                            // screen only on success, so a failed payment leaves the user on this
                            // form.
                            WeChat.get(OrderCreateUI.this).pay(params.prepayid, params.packageX, params.timestamp, params.noncestr, "", params.sign, new WeChat.Callback<WeChat.Pay>() {
                                @Override public void completed(WeChat.Pay pay) {
                                    Dialog.dismiss(OrderCreateUI.this);
                                    if (pay.success()) {
                                        Util.toast("支付成功");
                                        finish();
                                    } else {
                                        Util.toast("支付失败");
                                    }
                                }
                            });
                            return;
                        } else {
                            Util.toast("暂不支持" + response.body().data().type + "方式支付");
                            Dialog.dismiss(OrderCreateUI.this);
                            return;
                        }
                    } else {
                        // The server rejected the order: its message is shown, and control falls
                        // through to the dismiss below.
                        Util.toast(response.body().msg());
                    }
                } else {
                    Util.toast("创建订单失败");
                }
                // Reached only by the two failure branches above; the three payment branches
                // return earlier and handle the dialog themselves.
                Dialog.dismiss(OrderCreateUI.this);
            }

            @Override public void onFailure(Throwable t) {
                Dialog.dismiss(OrderCreateUI.this);
                Util.toast("网络异常");
            }
        });
    }

    public String genThumb(String thumbs) {
        return Util.isEmpty(thumbs) ? "http://" : thumbs.split(";")[0];
    }

    /**
     * A single item shows its name, price and quantity. With more items, up to three thumbnails
     * appear along with the item count; for example, four goods show thumbnails 1 to 3 and "X4".
     */
    public void bindGoods() {
        Glide.with(this).load(genThumb(goods.get(0).prodLogoPicUrl)).into(orderGoods1Thumb);
        if (1 == goods.size()) {
            orderGoods1Num.setText("X" + goods.get(0).cartNum);
            orderGoods1Num.setVisibility(View.VISIBLE);
            orderGoods1Name.setVisibility(View.VISIBLE);
            orderGoods1Price.setVisibility(View.VISIBLE);
            orderGoodsEnter.setVisibility(View.GONE);
            orderGoods2Thumb.setVisibility(View.GONE);
            orderGoods3Thumb.setVisibility(View.GONE);

            orderGoods1Name.setText(goods.get(0).prodName);
            orderGoods1Price.setText("￥" + goods.get(0).curMny);

            orderGoodsNum.setVisibility(View.GONE);
        } else {
            orderGoods1Num.setVisibility(View.GONE);
            orderGoods1Name.setVisibility(View.GONE);
            orderGoods1Price.setVisibility(View.GONE);
            orderGoodsEnter.setVisibility(View.VISIBLE);
            orderGoods2Thumb.setVisibility(View.VISIBLE);
            orderGoodsNum.setVisibility(View.VISIBLE);

            Glide.with(this).load(genThumb(goods.get(1).prodLogoPicUrl)).into(orderGoods2Thumb);
            if (goods.size() > 2) {
                orderGoods3Thumb.setVisibility(View.VISIBLE);
                Glide.with(this).load(genThumb(goods.get(2).prodLogoPicUrl)).into(orderGoods3Thumb);
            } else {
                orderGoods3Thumb.setVisibility(View.GONE);
            }
        }
        // Set in both branches, though the view is hidden when there is only one item.
        orderGoodsNum.setText("X" + goods.size());
        orderGoods.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                Intent intent = new Intent(OrderCreateUI.this, OrderCreateGoodsUI.class);
                // The cast needs goods to be an ArrayList, which holds for the list read with
                // getParcelableArrayListExtra in bindUIValue.
                intent.putExtra("intent:Abl", (ArrayList<Cart.CartGoods>) goods);
                startActivity(intent);
            }
        });
    }

    @OnClick(R.id.order_address) void address() {
        Intent intent = new Intent(this, AddressUI.class);
        // The boolean extra is read by AddressUI, and the chosen address comes back in
        // onActivityResult under request code 102.
        intent.putExtra("intent:other", true);
        startActivityForResult(intent, 102);
    }

    @OnClick(R.id.order_invoice) void invoice() {
        startActivityForResult(new Intent(this, InvoiceUI.class), 101);
    }

    @OnClick(R.id.order_coupon_name) void coupon() {
        Intent intent = new Intent(this, MineCouponUI.class);
        // Sends the same JSON built from goods that bindUIValue uses for the availability query;
        // the pick returns under request code 103.
        intent.putExtra("intent:other", new Gson().toJson(Spec.Coupon.carts2Coupons(goods)));
        startActivityForResult(intent, 103);
    }

    public void bindAddress() {
        // Called from the asynchronous default-address callback and from onActivityResult, so it
        // guards against null. orderDetail keeps its own copy of the delivery fields.
        if (null != orderDetail && null != address) {
            orderDetail.deliName = address.deliName;
            orderDetail.deliTel = address.deliTel;
            orderDetail.deliAddr = address.deliDtlAddr;

            orderAddressName.setText(orderDetail.deliName);
            orderAddressTel.setText(orderDetail.deliTel);
            orderAddressAddr.setText(orderDetail.deliAddr);

            // The hint is swapped for the address block only on the first bind; later binds just
            // refresh the text.
            if (View.VISIBLE == orderAddressHint.getVisibility()) {
                orderAddressHint.setVisibility(View.GONE);
                orderAddressContent.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result that is not OK, including leaving the payment page, only dismisses the
        // loading dialog.
        if (Activity.RESULT_OK == resultCode) {
            if (101 == requestCode) {
                orderDetail.invoiceType = data.getStringExtra("invoice:type");
                orderDetail.invoiceTitle = data.getStringExtra("invoice:title");
                orderDetail.invoiceContent = data.getStringExtra("invoice:des");

                // "1" is labelled personal and "2" company; any other value, including null, is
                // shown as no invoice.
                if ("1".equals(orderDetail.invoiceType)) {
                    orderInvoiceDes.setText("(个人)" + orderDetail.invoiceTitle);
                } else if ("2".equals(orderDetail.invoiceType)) {
                    orderInvoiceDes.setText("(公司)" + orderDetail.invoiceTitle);
                } else {
                    orderInvoiceDes.setText("不开发票");
                }
            } else if (102 == requestCode) {
                address = data.getParcelableExtra("intent:item");
                bindAddress();
            } else if (103 == requestCode) {
                Coupon coupon = data.getParcelableExtra("intent:item");
                // Chained assignments store the coupon name and money in orderDetail while setting
                // the same text on screen.
                orderCouponName.setText(orderDetail.couponName = coupon.name);
                orderCoupon.setText(orderDetail.couponMny = coupon.money);
                orderDetail.couponId = coupon.id;
                // Derived from the unchanged total, so choosing another coupon recomputes from
                // scratch. For example, 105 - 5 - 20 gives 80, plus freight 5; a coupon larger than
                // the goods money clamps to 0. coupon.money must parse as a number or parseFloat throws.
                double goodsAfterCoupon = total - freight - Float.parseFloat(coupon.money);
                if (goodsAfterCoupon < 0) {
                    goodsAfterCoupon = 0;
                }
                orderTotal.setText("实付金额￥" + (goodsAfterCoupon + freight));
            } else {
                // Reached for request code 104 from the payment web page and for any other
                // unrecognised code. newOrderId is escaped into the SQL literal, and a null id
                // becomes the quoted text "null".
                Sqlite.update(MineOrder.class, "status = 5 ", "id = " + DatabaseUtils.sqlEscapeString(String.valueOf(newOrderId)));
                Dialog.dismiss(this);
                finish();
            }
        } else {
            Dialog.dismiss(this);
        }
    }
}
