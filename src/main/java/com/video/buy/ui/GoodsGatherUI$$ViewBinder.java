/*
 * Connects the progress ring and three text views of the gather layout to the matching fields of
 * GoodsGatherUI by id. unbind nulls all four fields again.
 */
package com.video.buy.ui;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.video.buy.R;
import com.video.buy.view.RoundProgressBar;

public class GoodsGatherUI$$ViewBinder<T extends GoodsGatherUI> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.gather_bar, "field 'gatherBar'");
    target.gatherBar = finder.castView(view, R.id.gather_bar, "field 'gatherBar'");
    view = finder.findRequiredView(source, R.id.gather_text_0, "field 'gatherText0'");
    target.gatherText0 = finder.castView(view, R.id.gather_text_0, "field 'gatherText0'");
    view = finder.findRequiredView(source, R.id.gather_text_1, "field 'gatherText1'");
    target.gatherText1 = finder.castView(view, R.id.gather_text_1, "field 'gatherText1'");
    view = finder.findRequiredView(source, R.id.gather_text_2, "field 'gatherText2'");
    target.gatherText2 = finder.castView(view, R.id.gather_text_2, "field 'gatherText2'");
  }

  /**
   * Drops the four view references so the target does not keep them after teardown.
   */
  @Override public void unbind(T target) {
    target.gatherBar = null;
    target.gatherText0 = null;
    target.gatherText1 = null;
    target.gatherText2 = null;
  }
}
