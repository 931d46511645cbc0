/*
 * Finds the four service menu views in the source by id and routes each one's click, through a
 * debouncing listener, to target.jump, which picks the screen from the clicked view's id. No
 * fields are stored on the target, so unbind has nothing to clear.
 */
package com.video.buy.ui;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.video.buy.R;

public class ServiceFeedbackUI$$ViewBinder<T extends com.video.buy.ui.ServiceFeedbackUI> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The description names only the method, because no field holds this view.
    view = finder.findRequiredView(source, R.id.sf_online, "method 'jump'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.jump(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.sf_help, "method 'jump'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.jump(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.sf_tel, "method 'jump'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.jump(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.sf_feedback, "method 'jump'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.jump(p0);
      }
    });
  }

  /**
   * Left empty because bind assigns no target fields.
   */
  @Override public void unbind(T target) {
  }
}
