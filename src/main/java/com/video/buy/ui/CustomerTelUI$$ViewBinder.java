/*
 * Looks up the customer-service screen's three views by id in source and assigns them to target's
 * fields. Taps on the call view go to target.onClick. findRequiredView throws when an id is
 * missing, quoting the description text, so the layout must contain all three ids.
 */
package com.video.buy.ui;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.video.buy.R;

public class CustomerTelUI$$ViewBinder<T extends com.video.buy.ui.CustomerTelUI> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tel_people, "field 'telPeople'");
    target.telPeople = finder.castView(view, R.id.tel_people, "field 'telPeople'");
    view = finder.findRequiredView(source, R.id.tel_tel, "field 'telTel'");
    target.telTel = finder.castView(view, R.id.tel_tel, "field 'telTel'");
    view = finder.findRequiredView(source, R.id.tel_call, "field 'telCall' and method 'onClick'");
    target.telCall = finder.castView(view, R.id.tel_call, "field 'telCall'");
    // DebouncingOnClickListener filters out a rapid second tap, so a quick double tap triggers one
    // onClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        android.view.View v
      ) {
        target.onClick(v);
      }
    });
  }

  /**
   * Nulls each bound field, so target keeps no view references once unbound.
   */
  @Override public void unbind(T target) {
    target.telPeople = null;
    target.telTel = null;
    target.telCall = null;
  }
}
