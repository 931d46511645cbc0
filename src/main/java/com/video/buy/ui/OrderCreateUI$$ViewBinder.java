/*
 * Connects OrderCreateUI to its layout. bind looks up each widget the screen uses by resource id,
 * casts it to the type of the matching field, stores it there, and attaches click handlers to four
 * of the views. unbind clears the same fields afterwards. The field names and declared types in
 * OrderCreateUI must match what is assigned here, because each cast is checked against the target
 * field's type when bind runs.
 */
package com.video.buy.ui;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.video.buy.R;

/**
 * Typed on T, so the same binder serves OrderCreateUI or any subclass of it. Every field written
 * here is a package-visible member of that class, which is why this class sits in the same
 * package.
 */
public class OrderCreateUI$$ViewBinder<T extends OrderCreateUI> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    // One local is reused for every lookup. Each listener below is attached to whatever view the
    // preceding findRequiredView returned, so a lookup and its listener must stay next to each
    // other.
    View view;
    // findRequiredView fails with the quoted description when the layout lacks this id. A missing
    // widget therefore surfaces at bind time instead of as a null field later on.
    view = finder.findRequiredView(source, R.id.order_address_name, "field 'orderAddressName'");
    target.orderAddressName = finder.castView(view, R.id.order_address_name, "field 'orderAddressName'");
    view = finder.findRequiredView(source, R.id.order_address_tel, "field 'orderAddressTel'");
    target.orderAddressTel = finder.castView(view, R.id.order_address_tel, "field 'orderAddressTel'");
    view = finder.findRequiredView(source, R.id.order_address_addr, "field 'orderAddressAddr'");
    target.orderAddressAddr = finder.castView(view, R.id.order_address_addr, "field 'orderAddressAddr'");
    view = finder.findRequiredView(source, R.id.order_address_content, "field 'orderAddressContent'");
    target.orderAddressContent = finder.castView(view, R.id.order_address_content, "field 'orderAddressContent'");
    view = finder.findRequiredView(source, R.id.order_address_hint, "field 'orderAddressHint'");
    target.orderAddressHint = finder.castView(view, R.id.order_address_hint, "field 'orderAddressHint'");
    // The description names both a field and a method because this view serves both. The listener
    // below routes taps on the address area to target.address(), which opens the address picker.
    view = finder.findRequiredView(source, R.id.order_address, "field 'orderAddress' and method 'address'");
    target.orderAddress = finder.castView(view, R.id.order_address, "field 'orderAddress'");
    // DebouncingOnClickListener drops clicks that arrive before it re-enables itself on the next
    // main-thread pass. A quick double tap on any of these views therefore triggers its handler
    // once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.address();
      }
    });
    view = finder.findRequiredView(source, R.id.order_goods_enter, "field 'orderGoodsEnter'");
    target.orderGoodsEnter = finder.castView(view, R.id.order_goods_enter, "field 'orderGoodsEnter'");
    view = finder.findRequiredView(source, R.id.order_goods_1_thumb, "field 'orderGoods1Thumb'");
    target.orderGoods1Thumb = finder.castView(view, R.id.order_goods_1_thumb, "field 'orderGoods1Thumb'");
    view = finder.findRequiredView(source, R.id.order_goods_1_name, "field 'orderGoods1Name'");
    target.orderGoods1Name = finder.castView(view, R.id.order_goods_1_name, "field 'orderGoods1Name'");
    view = finder.findRequiredView(source, R.id.order_goods_1_price, "field 'orderGoods1Price'");
    target.orderGoods1Price = finder.castView(view, R.id.order_goods_1_price, "field 'orderGoods1Price'");
    view = finder.findRequiredView(source, R.id.order_goods_1_num, "field 'orderGoods1Num'");
    target.orderGoods1Num = finder.castView(view, R.id.order_goods_1_num, "field 'orderGoods1Num'");
    view = finder.findRequiredView(source, R.id.order_goods_num, "field 'orderGoodsNum'");
    target.orderGoodsNum = finder.castView(view, R.id.order_goods_num, "field 'orderGoodsNum'");
    view = finder.findRequiredView(source, R.id.order_goods_2_thumb, "field 'orderGoods2Thumb'");
    target.orderGoods2Thumb = finder.castView(view, R.id.order_goods_2_thumb, "field 'orderGoods2Thumb'");
    view = finder.findRequiredView(source, R.id.order_goods_3_thumb, "field 'orderGoods3Thumb'");
    target.orderGoods3Thumb = finder.castView(view, R.id.order_goods_3_thumb, "field 'orderGoods3Thumb'");
    view = finder.findRequiredView(source, R.id.order_goods, "field 'orderGoods'");
    target.orderGoods = finder.castView(view, R.id.order_goods, "field 'orderGoods'");
    view = finder.findRequiredView(source, R.id.order_pay_alipay, "field 'orderPayAlipay'");
    target.orderPayAlipay = finder.castView(view, R.id.order_pay_alipay, "field 'orderPayAlipay'");
    view = finder.findRequiredView(source, R.id.order_pay_wechat, "field 'orderPayWechat'");
    target.orderPayWechat = finder.castView(view, R.id.order_pay_wechat, "field 'orderPayWechat'");
    view = finder.findRequiredView(source, R.id.order_pay_frame, "field 'orderPayFrame'");
    target.orderPayFrame = finder.castView(view, R.id.order_pay_frame, "field 'orderPayFrame'");
    view = finder.findRequiredView(source, R.id.order_invoice_des, "field 'orderInvoiceDes'");
    target.orderInvoiceDes = finder.castView(view, R.id.order_invoice_des, "field 'orderInvoiceDes'");
    // Taps on the coupon label, not on the orderCoupon amount view bound further down, open coupon
    // selection through target.coupon().
    view = finder.findRequiredView(source, R.id.order_coupon_name, "field 'orderCouponName' and method 'coupon'");
    target.orderCouponName = finder.castView(view, R.id.order_coupon_name, "field 'orderCouponName'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.coupon();
      }
    });
    // The whole invoice row is the click target. Both coupon() and invoice() start activities
    // whose results come back to OrderCreateUI.onActivityResult.
    view = finder.findRequiredView(source, R.id.order_invoice, "field 'orderInvoice' and method 'invoice'");
    target.orderInvoice = finder.castView(view, R.id.order_invoice, "field 'orderInvoice'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.invoice();
      }
    });
    view = finder.findRequiredView(source, R.id.order_goods_money, "field 'orderGoodsMoney'");
    target.orderGoodsMoney = finder.castView(view, R.id.order_goods_money, "field 'orderGoodsMoney'");
    view = finder.findRequiredView(source, R.id.order_freight, "field 'orderFreight'");
    target.orderFreight = finder.castView(view, R.id.order_freight, "field 'orderFreight'");
    view = finder.findRequiredView(source, R.id.order_coupon, "field 'orderCoupon'");
    target.orderCoupon = finder.castView(view, R.id.order_coupon, "field 'orderCoupon'");
    view = finder.findRequiredView(source, R.id.order_total, "field 'orderTotal'");
    target.orderTotal = finder.castView(view, R.id.order_total, "field 'orderTotal'");
    // The submit button drives target.pay(). Because of the debounce, a rapid second tap is
    // dropped instead of starting a second order-create request.
    view = finder.findRequiredView(source, R.id.order_submit, "field 'orderSubmit' and method 'pay'");
    target.orderSubmit = finder.castView(view, R.id.order_submit, "field 'orderSubmit'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.pay();
      }
    });
  }

  @Override
  public void unbind(T target) {
    target.orderAddressName = null;
    target.orderAddressTel = null;
    target.orderAddressAddr = null;
    target.orderAddressContent = null;
    target.orderAddressHint = null;
    target.orderAddress = null;
    target.orderGoodsEnter = null;
    target.orderGoods1Thumb = null;
    target.orderGoods1Name = null;
    target.orderGoods1Price = null;
    target.orderGoods1Num = null;
    target.orderGoodsNum = null;
    target.orderGoods2Thumb = null;
    target.orderGoods3Thumb = null;
    target.orderGoods = null;
    target.orderPayAlipay = null;
    target.orderPayWechat = null;
    target.orderPayFrame = null;
    target.orderInvoiceDes = null;
    target.orderCouponName = null;
    target.orderInvoice = null;
    target.orderGoodsMoney = null;
    target.orderFreight = null;
    target.orderCoupon = null;
    target.orderTotal = null;
    target.orderSubmit = null;
  }
}
