/*
 * Connects a PromoteRewardUI instance to its inflated layout. bind looks up fourteen views by
 * resource id in source, casts each one to its field's type and stores it on the target. It also
 * wires the address frame and the claim button to the target's single onClick handler. unbind
 * clears the same fourteen fields so the target stops holding views, while the click listeners set
 * in bind stay on the views.
 */
package com.video.buy.ui;

import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.video.buy.R;

public class PromoteRewardUI$$ViewBinder<T extends PromoteRewardUI> implements ButterKnife.ViewBinder<T> {
  /**
   * Each lookup goes through findRequiredView, so a layout lacking one of these ids fails binding
   * at once, and the quoted field description names the missing field. castView likewise fails if
   * the view's class does not match the field type. The local variable view is reused for each id
   * in turn.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.reward_goods_name, "field 'rewardGoodsName'");
    target.rewardGoodsName = finder.castView(view, R.id.reward_goods_name, "field 'rewardGoodsName'");
    view = finder.findRequiredView(source, R.id.reward_goods_img, "field 'rewardGoodsImg'");
    target.rewardGoodsImg = finder.castView(view, R.id.reward_goods_img, "field 'rewardGoodsImg'");
    view = finder.findRequiredView(source, R.id.reward_code, "field 'rewardCode'");
    target.rewardCode = finder.castView(view, R.id.reward_code, "field 'rewardCode'");
    view = finder.findRequiredView(source, R.id.reward_address_name, "field 'rewardAddressName'");
    target.rewardAddressName = finder.castView(view, R.id.reward_address_name, "field 'rewardAddressName'");
    view = finder.findRequiredView(source, R.id.reward_address_tel, "field 'rewardAddressTel'");
    target.rewardAddressTel = finder.castView(view, R.id.reward_address_tel, "field 'rewardAddressTel'");
    view = finder.findRequiredView(source, R.id.reward_address_addr, "field 'rewardAddressAddr'");
    target.rewardAddressAddr = finder.castView(view, R.id.reward_address_addr, "field 'rewardAddressAddr'");
    view = finder.findRequiredView(source, R.id.reward_address_content, "field 'rewardAddressContent'");
    target.rewardAddressContent = finder.castView(view, R.id.reward_address_content, "field 'rewardAddressContent'");
    view = finder.findRequiredView(source, R.id.reward_address_hint, "field 'rewardAddressHint'");
    target.rewardAddressHint = finder.castView(view, R.id.reward_address_hint, "field 'rewardAddressHint'");
    // This id is both a field and a click target, so the view fetched here must still be in view
    // when the listener below is attached, before view is reassigned.
    view = finder.findRequiredView(source, R.id.reward_address, "field 'rewardAddress' and method 'onClick'");
    target.rewardAddress = finder.castView(view, R.id.reward_address, "field 'rewardAddress'");
    // The DebouncingOnClickListener forwards to doClick only while clicks are not briefly
    // disabled, so a fast double tap does not open the address picker or start order creation
    // twice. Both listeners call the same target.onClick, which tells them apart by view id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.reward_pay_alipay, "field 'rewardPayAlipay'");
    target.rewardPayAlipay = finder.castView(view, R.id.reward_pay_alipay, "field 'rewardPayAlipay'");
    view = finder.findRequiredView(source, R.id.reward_pay_wechat, "field 'rewardPayWechat'");
    target.rewardPayWechat = finder.castView(view, R.id.reward_pay_wechat, "field 'rewardPayWechat'");
    view = finder.findRequiredView(source, R.id.reward_pay_frame, "field 'rewardPayFrame'");
    target.rewardPayFrame = finder.castView(view, R.id.reward_pay_frame, "field 'rewardPayFrame'");
    view = finder.findRequiredView(source, R.id.reward_get, "field 'rewardGet' and method 'onClick'");
    target.rewardGet = finder.castView(view, R.id.reward_get, "field 'rewardGet'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.reward_pay_money, "field 'rewardPayMoney'");
    target.rewardPayMoney = finder.castView(view, R.id.reward_pay_money, "field 'rewardPayMoney'");
  }

  /**
   * Nulls exactly the fields that bind assigned, in the same order; the listeners stay attached to
   * their views.
   */
  @Override public void unbind(T target) {
    target.rewardGoodsName = null;
    target.rewardGoodsImg = null;
    target.rewardCode = null;
    target.rewardAddressName = null;
    target.rewardAddressTel = null;
    target.rewardAddressAddr = null;
    target.rewardAddressContent = null;
    target.rewardAddressHint = null;
    target.rewardAddress = null;
    target.rewardPayAlipay = null;
    target.rewardPayWechat = null;
    target.rewardPayFrame = null;
    target.rewardGet = null;
    target.rewardPayMoney = null;
  }
}
