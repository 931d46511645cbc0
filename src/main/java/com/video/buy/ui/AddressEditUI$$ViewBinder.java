/*
 * Binds the address form's text fields, the default switch and the submit button to the target. It
 * routes taps on the submit button to submot and taps on the four row frames to input. Every
 * lookup is required and fails with its description when the id is missing from the layout.
 */
package com.video.buy.ui;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.video.buy.R;
import com.video.buy.view.SwitchView;

/**
 * Binds six fields and five click handlers; unbind clears only the fields.
 */
public class AddressEditUI$$ViewBinder<T extends com.video.buy.ui.AddressEditUI> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.address_name, "field 'addressName'");
    target.addressName = finder.castView(view, R.id.address_name, "field 'addressName'");
    view = finder.findRequiredView(source, R.id.address_tel, "field 'addressTel'");
    target.addressTel = finder.castView(view, R.id.address_tel, "field 'addressTel'");
    view = finder.findRequiredView(source, R.id.address_area, "field 'addressArea'");
    target.addressArea = finder.castView(view, R.id.address_area, "field 'addressArea'");
    view = finder.findRequiredView(source, R.id.address_addr, "field 'addressAddr'");
    target.addressAddr = finder.castView(view, R.id.address_addr, "field 'addressAddr'");
    view = finder.findRequiredView(source, R.id.address_switch, "field 'addressSwitch'");
    target.addressSwitch = finder.castView(view, R.id.address_switch, "field 'addressSwitch'");
    // The description names both the field and the method because this one view is stored and also
    // gets the submit click.
    view = finder.findRequiredView(source, R.id.address_submit, "field 'addressSubmit' and method 'submot'");
    target.addressSubmit = finder.castView(view, R.id.address_submit, "field 'addressSubmit'");
    // DebouncingOnClickListener drops repeat taps that arrive before the first one has been
    // handled, so one tap sends one submit request.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(View p0) {
          target.submot();
        }
      });
    // The four row frames have no field, only the click; the clicked view is passed so input can
    // switch on its id.
    for (int id : new int[]{R.id.address_name_frame, R.id.address_tel_frame, R.id.address_area_frame, R.id.address_addr_frame}) {
    // Each frame is looked up on its own and receives its own listener.
    view = finder.findRequiredView(source, id, "method 'input'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(View p0) {
          target.input(p0);
        }
      });
    }
  }

  /**
   * The click listeners set in bind stay on their views; only the field references are released.
   */
  @Override public void unbind(T target) {
    target.addressName = null;
    target.addressTel = null;
    target.addressArea = null;
    target.addressAddr = null;
    target.addressSwitch = null;
    target.addressSubmit = null;
  }
}
