/*
 * Wires `MessageDetailUI`'s three text views. `bind` looks up each required view in the source,
 * casts it to its field's type and assigns it. `unbind` sets those fields back to null. The
 * description string passed with each lookup names the field in the error raised when the id
 * cannot be found or cast.
 */
package com.video.buy.ui;

import android.view.View;

import butterknife.ButterKnife;

import com.video.buy.R;

public class MessageDetailUI$$ViewBinder<T extends MessageDetailUI> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    // resource: R.id.message_title, field: messageTitle
    // resource: R.id.message_datetime, field: messageDatetime
    // resource: R.id.message_des, field: messageDes
    View view;
    view = finder.findRequiredView(source, R.id.message_title, "field 'messageTitle'");
    target.messageTitle = finder.castView(view, R.id.message_title, "field 'messageTitle'");

    view = finder.findRequiredView(source, R.id.message_datetime, "field 'messageDatetime'");
    target.messageDatetime = finder.castView(view, R.id.message_datetime, "field 'messageDatetime'");

    view = finder.findRequiredView(source, R.id.message_des, "field 'messageDes'");
    target.messageDes = finder.castView(view, R.id.message_des, "field 'messageDes'");
  }

  /**
   * Clears the view references so the target no longer points at views once unbinding happens.
   */
  @Override public void unbind(T target) {
    target.messageTitle = null;
    target.messageDatetime = null;
    target.messageDes = null;
  }
}
