/*
 * Wires the refund screen's views into the fields of an Order2RefundUI and routes their clicks
 * back to it, using ButterKnife's Finder to look up each view by id in the source. bind fills nine
 * view fields and sets listeners on six views. Four of them call the target's onClick and two call
 * back, each passing the clicked view so the target can switch on its id. unbind clears the same
 * nine fields but leaves the listeners attached to their views.
 */
package com.video.buy.ui;

import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.video.buy.R;

public class Order2RefundUI$$ViewBinder<T extends Order2RefundUI> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView throws, quoting the description string, when the id is not in the layout,
    // so every id listed here must exist in the screen's layout.
    view = finder.findRequiredView(source, R.id.refund_apply, "field 'refundApply'");
    target.refundApply = finder.castView(view, R.id.refund_apply, "field 'refundApply'");
    view = finder.findRequiredView(source, R.id.refund_ok, "field 'refundOk'");
    target.refundOk = finder.castView(view, R.id.refund_ok, "field 'refundOk'");
    view = finder.findRequiredView(source, R.id.refund_type_des, "field 'refundTypeDes'");
    target.refundTypeDes = finder.castView(view, R.id.refund_type_des, "field 'refundTypeDes'");
    view = finder.findRequiredView(source, R.id.refund_des, "field 'refundDes'");
    target.refundDes = finder.castView(view, R.id.refund_des, "field 'refundDes'");
    view = finder.findRequiredView(source, R.id.refund_money, "field 'refundMoney'");
    target.refundMoney = finder.castView(view, R.id.refund_money, "field 'refundMoney'");
    view = finder.findRequiredView(source, R.id.refund_photo_list, "field 'refundPhotoList'");
    target.refundPhotoList = finder.castView(view, R.id.refund_photo_list, "field 'refundPhotoList'");
    view = finder.findRequiredView(source, R.id.refund_tel_des, "field 'refundTelDes'");
    target.refundTelDes = finder.castView(view, R.id.refund_tel_des, "field 'refundTelDes'");
    view = finder.findRequiredView(source, R.id.refund_tel, "field 'refundTel' and method 'onClick'");
    target.refundTel = finder.castView(view, R.id.refund_tel, "field 'refundTel'");
    // DebouncingOnClickListener ignores clicks that follow each other too quickly, so rapid taps
    // run the target's handler once.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(View p0) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.refund_submit, "field 'refundSubmit' and method 'onClick'");
    target.refundSubmit = finder.castView(view, R.id.refund_submit, "field 'refundSubmit'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(View p0) {
          target.onClick(p0);
        }
      });
    // refund_type and refund_photo get only a listener and no field, so the target holds no
    // reference to these views.
    view = finder.findRequiredView(source, R.id.refund_type, "method 'onClick'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(View p0) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.refund_photo, "method 'onClick'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(View p0) {
          target.onClick(p0);
        }
      });
    // refund_back and refund_shop both go to back, which tells them apart by the id of the view
    // passed in.
    view = finder.findRequiredView(source, R.id.refund_back, "method 'back'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(View p0) {
          target.back(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.refund_shop, "method 'back'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(View p0) {
          target.back(p0);
        }
      });
  }

  /**
   * Only the fields are nulled, so any access to these views through the target after unbind finds
   * null.
   */
  @Override public void unbind(T target) {
    target.refundApply = null;
    target.refundOk = null;
    target.refundTypeDes = null;
    target.refundDes = null;
    target.refundMoney = null;
    target.refundPhotoList = null;
    target.refundTelDes = null;
    target.refundTel = null;
    target.refundSubmit = null;
  }
}
