/*
 * Connects each view field of an OrderDetailUI to the view with the matching id in its layout, and
 * later drops those references again. bind looks up all nineteen ids through the ButterKnife
 * finder and casts each view to the field's declared type. unbind sets the same nineteen fields
 * back to null. The activity may touch these fields only between a bind call and the next unbind.
 */
package com.video.buy.ui;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.video.buy.R;

public class OrderDetailUI$$ViewBinder<T extends com.video.buy.ui.OrderDetailUI> implements ButterKnife.ViewBinder<T> {
  /**
   * source is the object the finder searches; OrderDetailUI passes itself through
   * ButterKnife.bind(this). findRequiredView throws when an id is absent, and the quoted text
   * names the field in that error. Binding therefore stops at the first missing id, and the fields
   * after it stay unset.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.order_root, "field 'orderRoot'");
    // castView converts the found View to the type the assignment expects, here LinearLayout for
    // orderRoot and TextView for most of the fields that follow.
    target.orderRoot = finder.castView(view, R.id.order_root, "field 'orderRoot'");
    view = finder.findRequiredView(source, R.id.order_hint, "field 'orderHint'");
    target.orderHint = finder.castView(view, R.id.order_hint, "field 'orderHint'");
    view = finder.findRequiredView(source, R.id.order_hint_line, "field 'orderHintLine'");
    // orderHintLine is declared as a plain View, so the found view is assigned without a cast
    // step.
    target.orderHintLine = view;
    view = finder.findRequiredView(source, R.id.order_no, "field 'orderNo'");
    target.orderNo = finder.castView(view, R.id.order_no, "field 'orderNo'");
    view = finder.findRequiredView(source, R.id.order_state, "field 'orderState'");
    target.orderState = finder.castView(view, R.id.order_state, "field 'orderState'");
    view = finder.findRequiredView(source, R.id.order_address_name, "field 'orderAddressName'");
    target.orderAddressName = finder.castView(view, R.id.order_address_name, "field 'orderAddressName'");
    view = finder.findRequiredView(source, R.id.order_address_tel, "field 'orderAddressTel'");
    target.orderAddressTel = finder.castView(view, R.id.order_address_tel, "field 'orderAddressTel'");
    view = finder.findRequiredView(source, R.id.order_address_addr, "field 'orderAddressAddr'");
    target.orderAddressAddr = finder.castView(view, R.id.order_address_addr, "field 'orderAddressAddr'");
    view = finder.findRequiredView(source, R.id.order_goods, "field 'orderGoods'");
    // orderGoods is a RecyclerView; the activity gives it a layout manager, an adapter and a fixed
    // height after the order detail arrives.
    target.orderGoods = finder.castView(view, R.id.order_goods, "field 'orderGoods'");
    view = finder.findRequiredView(source, R.id.order_pay_way, "field 'orderPayWay'");
    target.orderPayWay = finder.castView(view, R.id.order_pay_way, "field 'orderPayWay'");
    view = finder.findRequiredView(source, R.id.order_invoice_des, "field 'orderInvoiceDes'");
    target.orderInvoiceDes = finder.castView(view, R.id.order_invoice_des, "field 'orderInvoiceDes'");
    view = finder.findRequiredView(source, R.id.order_goods_money, "field 'orderGoodsMoney'");
    target.orderGoodsMoney = finder.castView(view, R.id.order_goods_money, "field 'orderGoodsMoney'");
    view = finder.findRequiredView(source, R.id.order_freight, "field 'orderFreight'");
    target.orderFreight = finder.castView(view, R.id.order_freight, "field 'orderFreight'");
    view = finder.findRequiredView(source, R.id.order_coupon, "field 'orderCoupon'");
    target.orderCoupon = finder.castView(view, R.id.order_coupon, "field 'orderCoupon'");
    view = finder.findRequiredView(source, R.id.order_coupon_money, "field 'orderCouponMoney'");
    target.orderCouponMoney = finder.castView(view, R.id.order_coupon_money, "field 'orderCouponMoney'");
    view = finder.findRequiredView(source, R.id.order_money, "field 'orderMoney'");
    target.orderMoney = finder.castView(view, R.id.order_money, "field 'orderMoney'");
    view = finder.findRequiredView(source, R.id.order_time, "field 'orderTime'");
    target.orderTime = finder.castView(view, R.id.order_time, "field 'orderTime'");
    view = finder.findRequiredView(source, R.id.order_button_1, "field 'orderButton1'");
    // The two bottom buttons are TextViews; the activity sets their text, visibility and click
    // handlers per order status.
    target.orderButton1 = finder.castView(view, R.id.order_button_1, "field 'orderButton1'");
    view = finder.findRequiredView(source, R.id.order_button_2, "field 'orderButton2'");
    target.orderButton2 = finder.castView(view, R.id.order_button_2, "field 'orderButton2'");
  }

  /**
   * Clears every field that bind filled, in the same order, so the target no longer holds the
   * views after unbinding.
   */
  @Override public void unbind(T target) {
    target.orderRoot = null;
    target.orderHint = null;
    target.orderHintLine = null;
    target.orderNo = null;
    target.orderState = null;
    target.orderAddressName = null;
    target.orderAddressTel = null;
    target.orderAddressAddr = null;
    target.orderGoods = null;
    target.orderPayWay = null;
    target.orderInvoiceDes = null;
    target.orderGoodsMoney = null;
    target.orderFreight = null;
    target.orderCoupon = null;
    target.orderCouponMoney = null;
    target.orderMoney = null;
    target.orderTime = null;
    target.orderButton1 = null;
    target.orderButton2 = null;
  }
}
