/*
 * Binds the product detail screen's views to the fields of a GoodsDetailUI and wires click
 * handlers to two of its methods. bind looks up each view by id in the given source, casts it to
 * the field's type and stores it on the target. For the click views it also attaches a debouncing
 * listener that forwards the tapped view to target.jump or target.onClick. unbind sets the same
 * fields back to null, so after it runs the target holds no view references.
 */
package com.video.buy.ui;

import abs.widget.LoadingView;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.ogaclejapan.smarttablayout.SmartTabLayout;
import com.video.buy.R;
import com.video.buy.view.AmountView;
import com.video.buy.view.DragLayout;
import com.video.buy.view.FocusView;
import com.video.buy.view.LikeView;
import com.video.buy.view.slider.SliderLayout;

/**
 * Typed on T so one binder serves GoodsDetailUI and any subclass of it; ButterKnife.bind(this) in
 * GoodsDetailUI.bindUIValue reaches this class and calls bind with the activity as target.
 */
public class GoodsDetailUI$$ViewBinder<T extends GoodsDetailUI> implements ButterKnife.ViewBinder<T> {
  /**
   * Runs top to bottom and stops at the first id it cannot find or cast. That means none of the
   * fields after that point are set. The source is the object whose views are searched, here the
   * activity itself.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView throws when the id is absent from the source's views, and puts the quoted
    // description into the error message. The view is never returned as null, so no null check
    // follows.
    view = finder.findRequiredView(source, R.id.detail_root, "field 'detailRoot'");
    // detailRoot, detailContent and detailCommentLine are declared as plain View, so they are
    // stored without a castView step.
    target.detailRoot = view;
    // The abs_load_* views and loading make up the loading and retry panel. GoodsDetailUI.loading,
    // success and error switch their visibility.
    view = finder.findRequiredView(source, R.id.abs_load_view, "field 'absLoadView'");
    target.absLoadView = (LoadingView) finder.castView(view, R.id.abs_load_view, "field 'absLoadView'");
    view = finder.findRequiredView(source, R.id.abs_load_img, "field 'absLoadImg'");
    target.absLoadImg = (ImageView) finder.castView(view, R.id.abs_load_img, "field 'absLoadImg'");
    view = finder.findRequiredView(source, R.id.abs_load_text, "field 'absLoadText'");
    target.absLoadText = (TextView) finder.castView(view, R.id.abs_load_text, "field 'absLoadText'");
    view = finder.findRequiredView(source, R.id.abs_load_op, "field 'absLoadOp'");
    target.absLoadOp = (LinearLayout) finder.castView(view, R.id.abs_load_op, "field 'absLoadOp'");
    view = finder.findRequiredView(source, R.id.loading, "field 'loading'");
    // castView throws if the found view is not a FrameLayout, so a layout that changes this
    // element's type fails here rather than later.
    target.loading = (FrameLayout) finder.castView(view, R.id.loading, "field 'loading'");
    view = finder.findRequiredView(source, R.id.detail_content, "field 'detailContent'");
    target.detailContent = view;
    view = finder.findRequiredView(source, R.id.detail_drag, "field 'detailDrag'");
    target.detailDrag = (DragLayout) finder.castView(view, R.id.detail_drag, "field 'detailDrag'");
    view = finder.findRequiredView(source, R.id.detail_hint, "field 'detailHint'");
    target.detailHint = (TextView) finder.castView(view, R.id.detail_hint, "field 'detailHint'");
    view = finder.findRequiredView(source, R.id.detail_images, "field 'detailImages'");
    target.detailImages = (SliderLayout) finder.castView(view, R.id.detail_images, "field 'detailImages'");
    view = finder.findRequiredView(source, R.id.detail_name, "field 'detailName'");
    target.detailName = (TextView) finder.castView(view, R.id.detail_name, "field 'detailName'");
    view = finder.findRequiredView(source, R.id.detail_present_price, "field 'detailPresentPrice'");
    target.detailPresentPrice = (TextView) finder.castView(view, R.id.detail_present_price, "field 'detailPresentPrice'");
    view = finder.findRequiredView(source, R.id.detail_original_price, "field 'detailOriginalPrice'");
    target.detailOriginalPrice = (TextView) finder.castView(view, R.id.detail_original_price, "field 'detailOriginalPrice'");
    view = finder.findRequiredView(source, R.id.detail_sales_out, "field 'detailSalesOut'");
    target.detailSalesOut = (TextView) finder.castView(view, R.id.detail_sales_out, "field 'detailSalesOut'");
    view = finder.findRequiredView(source, R.id.detail_no, "field 'detailNo'");
    target.detailNo = (TextView) finder.castView(view, R.id.detail_no, "field 'detailNo'");
    view = finder.findRequiredView(source, R.id.detail_sales_tag, "field 'detailSalesTag'");
    target.detailSalesTag = (LinearLayout) finder.castView(view, R.id.detail_sales_tag, "field 'detailSalesTag'");
    view = finder.findRequiredView(source, R.id.detail_seales_frame, "field 'detailSealesFrame'");
    target.detailSealesFrame = (LinearLayout) finder.castView(view, R.id.detail_seales_frame, "field 'detailSealesFrame'");
    view = finder.findRequiredView(source, R.id.detail_spec, "field 'detailSpec'");
    target.detailSpec = (LinearLayout) finder.castView(view, R.id.detail_spec, "field 'detailSpec'");
    view = finder.findRequiredView(source, R.id.detail_num, "field 'detailNum'");
    target.detailNum = (AmountView) finder.castView(view, R.id.detail_num, "field 'detailNum'");
    view = finder.findRequiredView(source, R.id.detail_comment_count, "field 'detailCommentCount'");
    target.detailCommentCount = (TextView) finder.castView(view, R.id.detail_comment_count, "field 'detailCommentCount'");
    // The description names both the field and the method because this one view is stored on the
    // target and also routed to jump.
    view = finder.findRequiredView(source, R.id.detail_comment_more, "field 'detailCommentMore' and method 'jump'");
    target.detailCommentMore = (TextView) finder.castView(view, R.id.detail_comment_more, "field 'detailCommentMore'");
    // DebouncingOnClickListener drops a tap that arrives before the main thread has re-enabled
    // clicks after the previous one. This keeps a double tap from opening two screens through
    // jump.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.jump(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.detail_comment_line, "field 'detailCommentLine'");
    target.detailCommentLine = view;
    view = finder.findRequiredView(source, R.id.detail_comment_frame, "field 'detailCommentFrame'");
    target.detailCommentFrame = (LinearLayout) finder.castView(view, R.id.detail_comment_frame, "field 'detailCommentFrame'");
    // detailService and detailHelp go through the same jump method. jump then picks the screen to
    // open by the view's id.
    view = finder.findRequiredView(source, R.id.detail_service, "field 'detailService' and method 'jump'");
    target.detailService = (TextView) finder.castView(view, R.id.detail_service, "field 'detailService'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.jump(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.detail_help, "field 'detailHelp' and method 'jump'");
    target.detailHelp = (TextView) finder.castView(view, R.id.detail_help, "field 'detailHelp'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.jump(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.detail_like, "field 'detailLike'");
    target.detailLike = (LikeView) finder.castView(view, R.id.detail_like, "field 'detailLike'");
    view = finder.findRequiredView(source, R.id.detail_cart_num, "field 'detailCartNum'");
    target.detailCartNum = (TextView) finder.castView(view, R.id.detail_cart_num, "field 'detailCartNum'");
    view = finder.findRequiredView(source, R.id.detail_fm_tab, "field 'detailFmTab'");
    target.detailFmTab = (SmartTabLayout) finder.castView(view, R.id.detail_fm_tab, "field 'detailFmTab'");
    view = finder.findRequiredView(source, R.id.detail_fm_pager, "field 'detailFmPager'");
    target.detailFmPager = (ViewPager) finder.castView(view, R.id.detail_fm_pager, "field 'detailFmPager'");
    // This listener is replaced right after binding: GoodsDetailUI.bindUIValue sets detailFocus as
    // its own click listener. As a result, taps on this view do not reach target.onClick.
    view = finder.findRequiredView(source, R.id.detail_focus, "field 'detailFocus' and method 'onClick'");
    target.detailFocus = (FocusView) finder.castView(view, R.id.detail_focus, "field 'detailFocus'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // The frame around the focus view forwards to target.onClick, which hands the tap on to
    // detailFocus.onClick.
    view = finder.findRequiredView(source, R.id.detail_focus_frame, "field 'detailFocusFrame' and method 'onClick'");
    target.detailFocusFrame = (FrameLayout) finder.castView(view, R.id.detail_focus_frame, "field 'detailFocusFrame'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // The cart and add-to-cart frames share onClick; it opens the cart screen or posts the add
    // request depending on the id.
    view = finder.findRequiredView(source, R.id.detail_cart, "field 'detailCart' and method 'onClick'");
    target.detailCart = (FrameLayout) finder.castView(view, R.id.detail_cart, "field 'detailCart'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.detail_add_cart, "field 'detailAddCart' and method 'onClick'");
    target.detailAddCart = (FrameLayout) finder.castView(view, R.id.detail_add_cart, "field 'detailAddCart'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  /**
   * Only clears fields. The click listeners set in bind stay on the views, and each of them still
   * holds the target.
   */
  @Override public void unbind(T target) {
    target.detailRoot = null;
    target.absLoadView = null;
    target.absLoadImg = null;
    target.absLoadText = null;
    target.absLoadOp = null;
    target.loading = null;
    target.detailContent = null;
    target.detailDrag = null;
    target.detailHint = null;
    target.detailImages = null;
    target.detailName = null;
    target.detailPresentPrice = null;
    target.detailOriginalPrice = null;
    target.detailSalesOut = null;
    target.detailNo = null;
    target.detailSalesTag = null;
    target.detailSealesFrame = null;
    target.detailSpec = null;
    target.detailNum = null;
    target.detailCommentCount = null;
    target.detailCommentMore = null;
    target.detailCommentLine = null;
    target.detailCommentFrame = null;
    target.detailService = null;
    target.detailHelp = null;
    target.detailLike = null;
    target.detailCartNum = null;
    target.detailFmTab = null;
    target.detailFmPager = null;
    target.detailFocus = null;
    target.detailFocusFrame = null;
    target.detailCart = null;
    target.detailAddCart = null;
  }
}
