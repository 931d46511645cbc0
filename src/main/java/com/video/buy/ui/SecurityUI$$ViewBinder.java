/*
 * Wires up SecurityUI's views. It finds the phone text view by id and stores it in the screen's
 * field, and sends clicks on the two frames to the screen's onClick through one shared debouncing
 * listener. unbind clears the stored field.
 */
package com.video.buy.ui;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.video.buy.R;

public class SecurityUI$$ViewBinder<T extends com.video.buy.ui.SecurityUI> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.security_tel, "field 'securityTel'");
    target.securityTel = finder.castView(view, R.id.security_tel, "field 'securityTel'");
    DebouncingOnClickListener click = new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    };
    view = finder.findRequiredView(source, R.id.security_pwd_frame, "method 'onClick'");
    view.setOnClickListener(click);
    view = finder.findRequiredView(source, R.id.security_tel_frame, "method 'onClick'");
    view.setOnClickListener(click);
  }

  /**
   * Only the field is cleared; the click listeners stay on the views.
   */
  @Override public void unbind(T target) {
    target.securityTel = null;
  }
}
