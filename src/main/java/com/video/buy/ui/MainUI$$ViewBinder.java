package com.video.buy.ui;

import abs.widget.Titlebar;

import android.support.v4.view.ViewPager;
import android.support.v4.widget.SlidingPaneLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.ogaclejapan.smarttablayout.SmartTabLayout;
import com.video.buy.R;
import com.video.buy.view.DragTopLayout;
import com.video.buy.view.slider.SliderLayout;

public class MainUI$$ViewBinder<T extends MainUI> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = (View) finder.findRequiredView(source, R.id.main_slide, "field 'mainSlide'");
    target.mainSlide = (SlidingPaneLayout) finder.castView(view, R.id.main_slide, "field 'mainSlide'");
    view = (View) finder.findRequiredView(source, R.id.main_menu_top, "field 'mainMenuTop'");
    target.mainMenuTop = (ImageView) finder.castView(view, R.id.main_menu_top, "field 'mainMenuTop'");
    view = (View) finder.findRequiredView(source, R.id.main_menu, "field 'mainMenu'");
    target.mainMenu = (RecyclerView) finder.castView(view, R.id.main_menu, "field 'mainMenu'");
    view = (View) finder.findRequiredView(source, R.id.main_title, "field 'mainTitle'");
    target.mainTitle = (Titlebar) finder.castView(view, R.id.main_title, "field 'mainTitle'");
    view = (View) finder.findRequiredView(source, R.id.main_content, "field 'mainContent'");
    target.mainContent = (LinearLayout) finder.castView(view, R.id.main_content, "field 'mainContent'");
    view = (View) finder.findRequiredView(source, R.id.main_ad, "field 'mainAd'");
    target.mainAd = (SliderLayout) finder.castView(view, R.id.main_ad, "field 'mainAd'");
    view = (View) finder.findRequiredView(source, R.id.main_fm_pager, "field 'mainFmPager'");
    target.mainFmPager = (ViewPager) finder.castView(view, R.id.main_fm_pager, "field 'mainFmPager'");
    view = (View) finder.findRequiredView(source, R.id.main_fm_tab, "field 'mainFmTab'");
    target.mainFmTab = (SmartTabLayout) finder.castView(view, R.id.main_fm_tab, "field 'mainFmTab'");
    view = (View) finder.findRequiredView(source, R.id.main_drag_top, "field 'mainDaraTop'");
    target.mainDaraTop = (DragTopLayout) finder.castView(view, R.id.main_drag_top, "field 'mainDaraTop'");
    view = (View) finder.findRequiredView(source, R.id.main_profile, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = (View) finder.findRequiredView(source, R.id.main_focus, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = (View) finder.findRequiredView(source, R.id.main_menu_home, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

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
