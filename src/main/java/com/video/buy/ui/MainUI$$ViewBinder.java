/*
 * Connects the views of a MainUI screen to its fields and click handler, then releases them. bind
 * looks up each required view by id in the source and casts it into the matching field of the
 * target. It also gives three views a debouncing click listener, and each of these forwards to
 * target.onClick. unbind nulls the same nine fields. bind must run before any of those fields are
 * read.
 */
package com.video.buy.ui;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.video.buy.R;

public class MainUI$$ViewBinder<T extends MainUI> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // If the id is absent from the source, findRequiredView fails and its message names this
    // field, so binding stops at the first missing view.
    view = finder.findRequiredView(source, R.id.main_slide, "field 'mainSlide'");
    target.mainSlide = finder.castView(view, R.id.main_slide, "field 'mainSlide'");
    view = finder.findRequiredView(source, R.id.main_menu_top, "field 'mainMenuTop'");
    target.mainMenuTop = finder.castView(view, R.id.main_menu_top, "field 'mainMenuTop'");
    view = finder.findRequiredView(source, R.id.main_menu, "field 'mainMenu'");
    target.mainMenu = finder.castView(view, R.id.main_menu, "field 'mainMenu'");
    view = finder.findRequiredView(source, R.id.main_title, "field 'mainTitle'");
    target.mainTitle = finder.castView(view, R.id.main_title, "field 'mainTitle'");
    view = finder.findRequiredView(source, R.id.main_content, "field 'mainContent'");
    target.mainContent = finder.castView(view, R.id.main_content, "field 'mainContent'");
    view = finder.findRequiredView(source, R.id.main_ad, "field 'mainAd'");
    target.mainAd = finder.castView(view, R.id.main_ad, "field 'mainAd'");
    view = finder.findRequiredView(source, R.id.main_fm_pager, "field 'mainFmPager'");
    target.mainFmPager = finder.castView(view, R.id.main_fm_pager, "field 'mainFmPager'");
    view = finder.findRequiredView(source, R.id.main_fm_tab, "field 'mainFmTab'");
    target.mainFmTab = finder.castView(view, R.id.main_fm_tab, "field 'mainFmTab'");
    view = finder.findRequiredView(source, R.id.main_drag_top, "field 'mainDaraTop'");
    target.mainDaraTop = finder.castView(view, R.id.main_drag_top, "field 'mainDaraTop'");
    // The description says "method" because this view is looked up only to receive a listener; no
    // field keeps it.
    view = finder.findRequiredView(source, R.id.main_profile, "method 'onClick'");
    // The debouncing listener drops a click that arrives while an earlier one is still being
    // delivered, so a fast double tap runs onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.main_focus, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.main_menu_home, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  /**
   * Only the view fields are cleared; the click listeners stay attached to the views themselves.
   */
  @Override public void unbind(T target) {
    target.mainSlide = null;
    target.mainMenuTop = null;
    target.mainMenu = null;
    target.mainTitle = null;
    target.mainContent = null;
    target.mainAd = null;
    target.mainFmPager = null;
    target.mainFmTab = null;
    target.mainDaraTop = null;
  }
}
