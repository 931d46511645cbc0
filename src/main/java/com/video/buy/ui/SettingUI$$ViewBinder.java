/*
 * Connects a SettingUI instance to its inflated layout. bind looks up each required view by id in
 * source, casts it, stores it in the matching target field, and gives the clickable views
 * debounced listeners that all forward the view to target.onClick, which then switches on the view
 * id. Each lookup's description names the field or method, so a missing or mistyped view reports
 * which binding failed. unbind clears the stored view fields; the listeners stay on the views.
 */
package com.video.buy.ui;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.video.buy.R;
import com.video.buy.view.SwitchView;

// Generated code from Butter Knife. Do not modify!
public class SettingUI$$ViewBinder<T extends SettingUI> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.setting_wifi, "field 'settingWifi'");
    target.settingWifi = finder.<SwitchView>castView(view, R.id.setting_wifi, "field 'settingWifi'");
    view = finder.findRequiredView(source, R.id.setting_clear_size, "field 'settingClearSize'");
    target.settingClearSize = finder.<TextView>castView(view, R.id.setting_clear_size, "field 'settingClearSize'");
    view = finder.findRequiredView(source, R.id.setting_clear, "field 'settingClear' and method 'onClick'");
    target.settingClear = finder.<LinearLayout>castView(view, R.id.setting_clear, "field 'settingClear'");
    // Debouncing collapses a quick double tap into one call, so one tap cannot, for example, open
    // the clear-cache dialog twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.setting_comment, "field 'settingComment' and method 'onClick'");
    target.settingComment = finder.<LinearLayout>castView(view, R.id.setting_comment, "field 'settingComment'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.setting_about, "field 'settingAbout' and method 'onClick'");
    target.settingAbout = finder.<LinearLayout>castView(view, R.id.setting_about, "field 'settingAbout'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.setting_version, "field 'settingVersion'");
    target.settingVersion = finder.<TextView>castView(view, R.id.setting_version, "field 'settingVersion'");
    // The sign-out and version rows get only a click listener and no field, so unbind has nothing
    // of theirs to clear.
    view = finder.findRequiredView(source, R.id.sign_out, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.setting_version_layout, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  /**
   * After this runs, the view fields are null and must not be read until bind is called again.
   */
  @Override public void unbind(T target) {
    target.settingWifi = null;
    target.settingClearSize = null;
    target.settingClear = null;
    target.settingComment = null;
    target.settingAbout = null;
    target.settingVersion = null;
  }
}
