/*
 * Binds the photo preview screen's pager and its row of page-indicator dots to the activity's
 * fields, and clears both on unbind. No click handlers are attached.
 */
package com.video.buy.ui;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.ButterKnife;

import com.video.buy.R;

public class PhotoPreviewUI$$ViewBinder<T extends com.video.buy.ui.PhotoPreviewUI> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // Both ids are required, and bind fails with the quoted field description if the layout lacks
    // either one.
    view = finder.findRequiredView(source, R.id.photo_pager, "field 'photoPager'");
    target.photoPager = finder.castView(view, R.id.photo_pager, "field 'photoPager'");
    view = finder.findRequiredView(source, R.id.photo_hint, "field 'photoHint'");
    target.photoHint = finder.castView(view, R.id.photo_hint, "field 'photoHint'");
  }

  @Override
  public void unbind(T target) {
    target.photoPager = null;
    target.photoHint = null;
  }
}
