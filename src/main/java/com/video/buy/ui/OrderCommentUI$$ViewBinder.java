/*
 * Binds the comment screen's container and submit button into an OrderCommentUI and sends
 * debounced submit-button clicks to its submit method; unbind clears both fields.
 */
package com.video.buy.ui;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.video.buy.R;

public class OrderCommentUI$$ViewBinder<T extends OrderCommentUI> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.comment_content, "field 'commentContent'");
    target.commentContent = finder.castView(view, R.id.comment_content, "field 'commentContent'");
    // The one view found here is both stored as commentSubmit and given the click listener.
    view = finder.findRequiredView(source, R.id.comment_submit, "field 'commentSubmit' and method 'submit'");
    target.commentSubmit = finder.castView(view, R.id.comment_submit, "field 'commentSubmit'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(View p0) {
          target.submit();
        }
      });
  }

  @Override public void unbind(T target) {
    target.commentContent = null;
    target.commentSubmit = null;
  }
}
