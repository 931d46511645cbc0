/*
 * Connects the VideoDetailUI screen's views to its fields. bind looks up each view by id in the
 * source, casts it to the matching field's type and stores it. The play button calls play, and the
 * share button calls onClick with the clicked view. unbind nulls all six fields again.
 */
package com.video.buy.ui;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.video.buy.R;

public class VideoDetailUI$$ViewBinder<T extends VideoDetailUI> implements ButterKnife.ViewBinder<T> {

  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.video_play_layout, "field 'videoPlayLayout'");
    target.videoPlayLayout = finder.castView(view, R.id.video_play_layout, "field 'videoPlayLayout'");
    view = finder.findRequiredView(source, R.id.video_thumb, "field 'videoThumb'");
    target.videoThumb = finder.castView(view, R.id.video_thumb, "field 'videoThumb'");
    // Besides being stored as a field, the play button gets a debounced listener that starts
    // playback through target.play().
    view = finder.findRequiredView(source, R.id.video_play, "field 'videoPlay' and method 'play'");
    target.videoPlay = finder.castView(view, R.id.video_play, "field 'videoPlay'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.play();
      }
    });
    view = finder.findRequiredView(source, R.id.video_play_num, "field 'videoPlayNum'");
    target.videoPlayNum = finder.castView(view, R.id.video_play_num, "field 'videoPlayNum'");
    view = finder.findRequiredView(source, R.id.video_focus, "field 'videoFocus'");
    target.videoFocus = finder.castView(view, R.id.video_focus, "field 'videoFocus'");
    // The share button's listener passes the clicked view to onClick, whose body opens the share
    // dialog.
    view = finder.findRequiredView(source, R.id.video_share, "field 'videoShare' and method 'onClick'");
    target.videoShare = finder.castView(view, R.id.video_share, "field 'videoShare'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  /**
   * Clears the six view fields set in bind, so the binder no longer points the target at views.
   */
  @Override public void unbind(T target) {
    target.videoPlayLayout = null;
    target.videoThumb = null;
    target.videoPlay = null;
    target.videoPlayNum = null;
    target.videoFocus = null;
    target.videoShare = null;
  }
}
