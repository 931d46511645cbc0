/*
 * Binds GoodsDetailOtherFM's otherDes field to the view R.id.other_des, cast to the field's type,
 * and clears the field again on unbind.
 */
package com.video.buy.ui;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.video.buy.R;

public class GoodsDetailOtherFM$$ViewBinder<T extends com.video.buy.ui.GoodsDetailOtherFM> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails if the layout has no view with this id.
    view = finder.findRequiredView(source, R.id.other_des, "field 'otherDes'");
    target.otherDes = finder.castView(view, R.id.other_des, "field 'otherDes'");
  }

  @Override public void unbind(T target) {
    target.otherDes = null;
  }
}
