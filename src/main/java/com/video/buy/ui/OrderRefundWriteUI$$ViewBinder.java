/*
 * Binds the refund logistics screen's two input fields and its submit button to the screen's
 * fields, and sends submit clicks to its submit method. unbind clears the same three references.
 */
package com.video.buy.ui;

import abs.widget.ClearEditText;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.video.buy.R;

public class OrderRefundWriteUI$$ViewBinder<T extends com.video.buy.ui.OrderRefundWriteUI> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with the quoted description if the id is not in the inflated layout,
    // so every id bound here must exist there.
    view = finder.findRequiredView(source, R.id.logistics_name, "field 'logisticsName'");
    target.logisticsName = finder.castView(view, R.id.logistics_name, "field 'logisticsName'");
    view = finder.findRequiredView(source, R.id.logistics_no, "field 'logisticsNo'");
    target.logisticsNo = finder.castView(view, R.id.logistics_no, "field 'logisticsNo'");
    view = finder.findRequiredView(source, R.id.submit, "field 'submit' and method 'submit'");
    target.submit = finder.castView(view, R.id.submit, "field 'submit'");
    // DebouncingOnClickListener drops taps that come in quick succession, so one tap starts one
    // submit.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.submit(p0);
      }
    });
  }

  @Override
  public void unbind(T target) {
    // Nulling these fields drops the target's references to the views once it is unbound.
    target.logisticsName = null;
    target.logisticsNo = null;
    target.submit = null;
  }
}
