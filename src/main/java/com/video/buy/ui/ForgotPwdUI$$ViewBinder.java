/*
 * Binds ForgotPwdUI's nine views by id and wires three click routes: the cancel icon to
 * signCancel, the send view to sendCode, and the next button to onNext. The three step containers
 * are bound so the activity can switch between them by visibility. Every lookup uses
 * findRequiredView, so the layout must contain all nine ids; unbind nulls each field.
 */
package com.video.buy.ui;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.video.buy.R;

public class ForgotPwdUI$$ViewBinder<T extends com.video.buy.ui.ForgotPwdUI> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.sign_cancel, "field 'signCancel' and method 'signCancel'");
    target.signCancel = finder.castView(view, R.id.sign_cancel, "field 'signCancel'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        android.view.View v
      ) {
        target.signCancel();
      }
    });
    view = finder.findRequiredView(source, R.id.sign_tel, "field 'signTel'");
    target.signTel = finder.castView(view, R.id.sign_tel, "field 'signTel'");
    view = finder.findRequiredView(source, R.id.sign_send, "field 'signSend' and method 'sendCode'");
    target.signSend = finder.castView(view, R.id.sign_send, "field 'signSend'");
    // Setting a click listener makes signSend clickable. ForgotPwdUI later turns clickability off
    // during its countdown, which blocks this listener until obtainReset turns it back on.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        android.view.View v
      ) {
        target.sendCode();
      }
    });
    view = finder.findRequiredView(source, R.id.sign_code, "field 'signCode'");
    target.signCode = finder.castView(view, R.id.sign_code, "field 'signCode'");
    view = finder.findRequiredView(source, R.id.sign_step_1, "field 'signStep1'");
    target.signStep1 = finder.castView(view, R.id.sign_step_1, "field 'signStep1'");
    view = finder.findRequiredView(source, R.id.sign_pwd, "field 'signPwd'");
    target.signPwd = finder.castView(view, R.id.sign_pwd, "field 'signPwd'");
    view = finder.findRequiredView(source, R.id.sign_step_2, "field 'signStep2'");
    target.signStep2 = finder.castView(view, R.id.sign_step_2, "field 'signStep2'");
    view = finder.findRequiredView(source, R.id.sign_step_3, "field 'signStep3'");
    target.signStep3 = finder.castView(view, R.id.sign_step_3, "field 'signStep3'");
    view = finder.findRequiredView(source, R.id.sign_next, "field 'signNext' and method 'onNext'");
    target.signNext = finder.castView(view, R.id.sign_next, "field 'signNext'");
    // As with the other listeners, debouncing drops a rapid second tap, so one tap on next sends
    // one request for the current step.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        android.view.View v
      ) {
        target.onNext();
      }
    });
  }

  /**
   * Clears all nine fields, including the step containers, so target keeps no view references.
   */
  @Override public void unbind(T target) {
    target.signCancel = null;
    target.signTel = null;
    target.signSend = null;
    target.signCode = null;
    target.signStep1 = null;
    target.signPwd = null;
    target.signStep2 = null;
    target.signStep3 = null;
    target.signNext = null;
  }
}
