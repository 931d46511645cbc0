/*
 * Binds the tab strip and the view pager of the paging screen layout to the target's fields, in
 * that order, and clears both on unbind.
 */
package com.video.buy.ui;

import android.support.v4.view.ViewPager;
import android.view.View;

import butterknife.ButterKnife;

import com.ogaclejapan.smarttablayout.SmartTabLayout;
import com.video.buy.R;

public class AbsPMUI$$ViewBinder<T extends com.video.buy.ui.AbsPMUI> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // Each lookup fails with its description if the layout has no view with that id, so both views
    // are required.
    view = finder.findRequiredView(source, R.id.abs_fm_tab, "field 'absFmTab'");
    target.absFmTab = finder.castView(view, R.id.abs_fm_tab, "field 'absFmTab'");
    view = finder.findRequiredView(source, R.id.abs_fm_pager, "field 'absFmPager'");
    target.absFmPager = finder.castView(view, R.id.abs_fm_pager, "field 'absFmPager'");
  }

  @Override public void unbind(T target) {
    target.absFmTab = null;
    target.absFmPager = null;
  }
}
