/*
 * Connects a CartUI to its layout: bind looks up each of eleven required views by id in source,
 * casts it to the field's type and stores it on the target, and attaches click listeners that
 * forward to the target's goGather, selectedAll and opt methods. unbind later clears those same
 * fields. bind must run before any CartUI code reads the fields.
 */
package com.video.buy.ui;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.video.buy.R;

public class CartUI$$ViewBinder<T extends CartUI> implements ButterKnife.ViewBinder<T> {
  /**
   * Each lookup uses findRequiredView, so a layout lacking one of these ids fails here, with the
   * quoted text naming the field and method that needed it. The local view is reused for every
   * lookup, so each listener goes on the view found just before it.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.cart_freight, "field 'cartFreight'");
    target.cartFreight = finder.castView(view, R.id.cart_freight, "field 'cartFreight'");
    view = finder.findRequiredView(source, R.id.cart_gather, "field 'cartGather' and method 'goGather'");
    target.cartGather = finder.castView(view, R.id.cart_gather, "field 'cartGather'");
    // A debounced listener drops a click that arrives right after another handled click, so a
    // double tap does not open the gather screen twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.goGather();
      }
    });
    view = finder.findRequiredView(source, R.id.cart_freight_frame, "field 'cartFreightFrame'");
    target.cartFreightFrame = finder.castView(view, R.id.cart_freight_frame, "field 'cartFreightFrame'");
    view = finder.findRequiredView(source, R.id.cart_selected_all, "field 'cartSelectedAll' and method 'selectedAll'");
    target.cartSelectedAll = finder.castView(view, R.id.cart_selected_all, "field 'cartSelectedAll'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        // The clicked view is passed on because selectedAll reads and flips its tag.
        target.selectedAll(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.cart_total, "field 'cartTotal'");
    target.cartTotal = finder.castView(view, R.id.cart_total, "field 'cartTotal'");
    view = finder.findRequiredView(source, R.id.cart_total_frame, "field 'cartTotalFrame'");
    target.cartTotalFrame = finder.castView(view, R.id.cart_total_frame, "field 'cartTotalFrame'");
    view = finder.findRequiredView(source, R.id.cart_buy_text, "field 'cartBuyText'");
    target.cartBuyText = finder.castView(view, R.id.cart_buy_text, "field 'cartBuyText'");
    view = finder.findRequiredView(source, R.id.cart_buy, "field 'cartBuy' and method 'opt'");
    target.cartBuy = finder.castView(view, R.id.cart_buy, "field 'cartBuy'");
    // The buy button and the two edit-mode buttons all forward to opt, which tells them apart by
    // view id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.opt(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.cart_opt_focus, "field 'cartOptFocus' and method 'opt'");
    target.cartOptFocus = finder.castView(view, R.id.cart_opt_focus, "field 'cartOptFocus'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.opt(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.cart_opt_delete, "field 'cartOptDelete' and method 'opt'");
    target.cartOptDelete = finder.castView(view, R.id.cart_opt_delete, "field 'cartOptDelete'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.opt(p0);
      }
    });
    // cartOpt gets no listener; it only holds the edit-mode buttons that CartUI shows and hides.
    view = finder.findRequiredView(source, R.id.cart_opt, "field 'cartOpt'");
    target.cartOpt = finder.castView(view, R.id.cart_opt, "field 'cartOpt'");
  }

  /**
   * Sets every bound field back to null; the click listeners attached in bind stay on the views.
   */
  @Override public void unbind(T target) {
    target.cartFreight = null;
    target.cartGather = null;
    target.cartFreightFrame = null;
    target.cartSelectedAll = null;
    target.cartTotal = null;
    target.cartTotalFrame = null;
    target.cartBuyText = null;
    target.cartBuy = null;
    target.cartOptFocus = null;
    target.cartOptDelete = null;
    target.cartOpt = null;
  }
}
