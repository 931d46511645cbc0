/*
 * Stores the layout view with id activity_image in the target's image field and nulls that field
 * on unbind.
 */
package com.video.buy.ui;

import android.view.View;
import android.widget.ImageView;

import butterknife.ButterKnife;

import com.video.buy.R;

public class ActivityDetailUI$$ViewBinder<T extends com.video.buy.ui.ActivityDetailUI> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The lookup fails with this description when the layout has no such view.
    view = finder.findRequiredView(source, R.id.activity_image, "field 'image'");
    target.image = finder.castView(view, R.id.activity_image, "field 'image'");
  }

  @Override public void unbind(T target) {
    target.image = null;
  }
}
