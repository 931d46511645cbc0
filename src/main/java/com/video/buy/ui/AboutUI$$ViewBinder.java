/*
 * Looks up the layout view with id about_qr_code and stores it in the target's aboutQrCode field;
 * unbind sets that field back to null.
 */
package com.video.buy.ui;

import android.view.View;
import android.widget.ImageView;

import butterknife.ButterKnife;

import com.video.buy.R;

public class AboutUI$$ViewBinder<T extends com.video.buy.ui.AboutUI> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with this description if the layout has no view with that id.
    view = finder.findRequiredView(source, R.id.about_qr_code, "field 'aboutQrCode'");
    target.aboutQrCode = finder.castView(view, R.id.about_qr_code, "field 'aboutQrCode'");
  }

  @Override public void unbind(T target) {
    target.aboutQrCode = null;
  }
}
