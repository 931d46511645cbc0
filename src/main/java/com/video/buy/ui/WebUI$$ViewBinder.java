/*
 * Finds the web view and progress bar in WebUI's layout by id, casts them and stores them in the
 * screen's fields; unbind sets both back to null. findRequiredView fails if either id is missing
 * from the layout.
 */
package com.video.buy.ui;

import android.view.View;

import butterknife.ButterKnife;

import com.video.buy.R;

public class WebUI$$ViewBinder<T extends com.video.buy.ui.WebUI> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.web_view, "field 'webView'");
    target.webView = finder.castView(view, R.id.web_view, "field 'webView'");
    view = finder.findRequiredView(source, R.id.web_progress, "field 'webProgress'");
    target.webProgress = finder.castView(view, R.id.web_progress, "field 'webProgress'");
  }

  @Override public void unbind(T target) {
    target.webView = null;
    target.webProgress = null;
  }
}
