/*
 * Connects the views of the goods list screen to the fields of GoodsFirstUI and sends taps on its
 * three sort labels to its order method. bind looks up each required view by id and casts it into
 * the matching field. For the comprehensive, price and discount labels it also attaches a click
 * listener that calls target.order with the tapped view. unbind nulls the same seven fields, so
 * order works only between bind and unbind.
 */
package com.video.buy.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.video.buy.R;

public class GoodsFirstUI$$ViewBinder<T extends GoodsFirstUI> implements ButterKnife.ViewBinder<T> {
  /**
   * The description string is what ButterKnife puts in its error when a required id is missing
   * from the layout or the view has the wrong type.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.goods_comprehensive, "field 'goodsComprehensive' and method 'order'");
    target.goodsComprehensive = finder.castView(view, R.id.goods_comprehensive, "field 'goodsComprehensive'");
    // A debouncing listener drops a second click that arrives before the first is handled, so one
    // tap changes the sort once and starts one refresh.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.order(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.goods_price, "field 'goodsPrice' and method 'order'");
    target.goodsPrice = finder.castView(view, R.id.goods_price, "field 'goodsPrice'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.order(p0);
      }
    });
    // The arrow icons get no listener; order only toggles their selected state to show the current
    // sort direction.
    view = finder.findRequiredView(source, R.id.goods_price_asc, "field 'goodsPriceAsc'");
    target.goodsPriceAsc = finder.castView(view, R.id.goods_price_asc, "field 'goodsPriceAsc'");
    view = finder.findRequiredView(source, R.id.goods_price_desc, "field 'goodsPriceDesc'");
    target.goodsPriceDesc = finder.castView(view, R.id.goods_price_desc, "field 'goodsPriceDesc'");
    view = finder.findRequiredView(source, R.id.goods_discount, "field 'goodsDiscount' and method 'order'");
    target.goodsDiscount = finder.castView(view, R.id.goods_discount, "field 'goodsDiscount'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.order(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.goods_discount_asc, "field 'goodsDiscountAsc'");
    target.goodsDiscountAsc = finder.castView(view, R.id.goods_discount_asc, "field 'goodsDiscountAsc'");
    view = finder.findRequiredView(source, R.id.goods_discount_desc, "field 'goodsDiscountDesc'");
    target.goodsDiscountDesc = finder.castView(view, R.id.goods_discount_desc, "field 'goodsDiscountDesc'");
  }

  /**
   * Clears every bound reference so the target no longer holds views after teardown.
   */
  @Override public void unbind(T target) {
    target.goodsComprehensive = null;
    target.goodsPrice = null;
    target.goodsPriceAsc = null;
    target.goodsPriceDesc = null;
    target.goodsDiscount = null;
    target.goodsDiscountAsc = null;
    target.goodsDiscountDesc = null;
  }
}
