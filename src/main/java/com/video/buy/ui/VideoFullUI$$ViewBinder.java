/*
 * Looks up the required view with id video_full in the given source and casts it into the target's
 * videoFull field on bind, then sets that field back to null on unbind.
 */
package com.video.buy.ui;

import android.view.View;
import android.widget.FrameLayout;

import butterknife.ButterKnife;

import com.video.buy.R;

public class VideoFullUI$$ViewBinder<T extends VideoFullUI> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(ButterKnife.Finder finder, T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.video_full, "field 'videoFull'");
    target.videoFull = finder.castView(view, R.id.video_full, "field 'videoFull'");
  }

  @Override public void unbind(T target) {
    target.videoFull = null;
  }
}
