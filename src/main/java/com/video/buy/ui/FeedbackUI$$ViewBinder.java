/*
 * Binds the feedback form's five views by id into FeedbackUI's fields. Taps on the feedback_type
 * row go to target.type, which opens the category picker. Each lookup uses findRequiredView, so a
 * missing id stops binding with an error that names the field. unbind nulls all five fields so
 * target drops its view references.
 */
package com.video.buy.ui;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.video.buy.R;

public class FeedbackUI$$ViewBinder<T extends com.video.buy.ui.FeedbackUI> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.feedback_type_des, "field 'feedbackTypeDes'");
    target.feedbackTypeDes = finder.castView(view, R.id.feedback_type_des, "field 'feedbackTypeDes'");
    view = finder.findRequiredView(source, R.id.feedback_type, "field 'feedbackType' and method 'type'");
    target.feedbackType = finder.castView(view, R.id.feedback_type, "field 'feedbackType'");
    // The debouncing listener drops a repeat tap that lands before the first one is handled, so a
    // quick double tap opens one picker instead of two.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        android.view.View v
      ) {
        target.type(v);
      }
    });
    view = finder.findRequiredView(source, R.id.feedback_content, "field 'feedbackContent'");
    target.feedbackContent = finder.castView(view, R.id.feedback_content, "field 'feedbackContent'");
    view = finder.findRequiredView(source, R.id.feedback_content_len, "field 'feedbackContentLen'");
    target.feedbackContentLen = finder.castView(view, R.id.feedback_content_len, "field 'feedbackContentLen'");
    view = finder.findRequiredView(source, R.id.feedback_contact, "field 'feedbackContact'");
    target.feedbackContact = finder.castView(view, R.id.feedback_contact, "field 'feedbackContact'");
  }

  @Override public void unbind(T target) {
    target.feedbackTypeDes = null;
    target.feedbackType = null;
    target.feedbackContent = null;
    target.feedbackContentLen = null;
    target.feedbackContact = null;
  }
}
