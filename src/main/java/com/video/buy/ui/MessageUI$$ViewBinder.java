/*
 * Wires `MessageUI`'s read button, delete button and bottom bar. The read and delete buttons also
 * get click listeners that both call `target.opt(v)`. So one handler serves both buttons and tells
 * them apart by view id. `unbind` nulls the three fields.
 */
package com.video.buy.ui;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.video.buy.R;

public class MessageUI$$ViewBinder<T extends MessageUI> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    // resource: R.id.message_read, field: messageRead
    // resource: R.id.message_delete, field: messageDelete
    // resource: R.id.message_opt, field: messageOpt
    View view;
    view = (View) finder.findRequiredView(source, R.id.message_read, "field 'messageRead' and method 'opt'");
    target.messageRead = (TextView) finder.castView(view, R.id.message_read, "field 'messageRead'");
    // A debouncing listener drops a repeat click that arrives before the previous click has been
    // reset, which keeps a double tap from calling `opt` twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.opt(v);
      }
    });

    view = (View) finder.findRequiredView(source, R.id.message_delete, "field 'messageDelete' and method 'opt'");
    target.messageDelete = (TextView) finder.castView(view, R.id.message_delete, "field 'messageDelete'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.opt(v);
      }
    });

    // The bar needs no listener; it is only shown and hidden.
    view = (View) finder.findRequiredView(source, R.id.message_opt, "field 'messageOpt'");
    target.messageOpt = (LinearLayout) finder.castView(view, R.id.message_opt, "field 'messageOpt'");
  }

  /**
   * Only the fields are cleared. The click listeners stay on the views.
   */
  @Override public void unbind(T target) {
    target.messageRead = null;
    target.messageDelete = null;
    target.messageOpt = null;
  }
}
