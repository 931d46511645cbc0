/*
 * Wires SignBindUI to its layout: bind finds each required view, stores the phone, code, send and
 * next views in the target's fields, and gives four views debounced listeners that call sendCode,
 * onNext, newSign and cancel. A missing view fails with a description naming the field or method.
 * unbind nulls the four fields.
 */
package com.video.buy.ui;

import abs.widget.ClearEditText;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.video.buy.R;

// Generated code from Butter Knife. Do not modify!
public class SignBindUI$$ViewBinder<T extends SignBindUI> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.sign_tel, "field 'signTel'");
    target.signTel = finder.<ClearEditText>castView(view, R.id.sign_tel, "field 'signTel'");
    view = finder.findRequiredView(source, R.id.sign_code, "field 'signCode'");
    target.signCode = finder.<ClearEditText>castView(view, R.id.sign_code, "field 'signCode'");
    // The send view is both stored and clickable, because the countdown rewrites its text and
    // toggles whether it can be clicked.
    view = finder.findRequiredView(source, R.id.sign_send, "field 'signSend' and method 'sendCode'");
    target.signSend = finder.<TextView>castView(view, R.id.sign_send, "field 'signSend'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.sendCode();
      }
    });
    view = finder.findRequiredView(source, R.id.sign_next, "field 'signNext' and method 'onNext'");
    target.signNext = finder.<TextView>castView(view, R.id.sign_next, "field 'signNext'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onNext();
      }
    });
    // The new-account and cancel views are only click targets and keep no field, so unbind skips
    // them.
    view = finder.findRequiredView(source, R.id.sign_new, "method 'newSign'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.newSign();
      }
    });
    view = finder.findRequiredView(source, R.id.sign_cancel, "method 'cancel'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.cancel();
      }
    });
  }

  @Override public void unbind(T target) {
    target.signTel = null;
    target.signCode = null;
    target.signSend = null;
    target.signNext = null;
  }
}
