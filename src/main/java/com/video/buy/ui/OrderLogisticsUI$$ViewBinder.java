/*
 * Wires the logistics screen's views. bind looks up the two required text views by id and casts
 * them into the target's fields. It puts a debounced click listener on the copy view that calls
 * the target's copy method. unbind clears the two fields again.
 */
package com.video.buy.ui;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.video.buy.R;

public class OrderLogisticsUI$$ViewBinder<T extends OrderLogisticsUI> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.logistics_name, "field 'logisticsName'");
    target.logisticsName = finder.castView(view, R.id.logistics_name, "field 'logisticsName'");
    view = finder.findRequiredView(source, R.id.logistics_no, "field 'logisticsNo'");
    target.logisticsNo = finder.castView(view, R.id.logistics_no, "field 'logisticsNo'");
    // The copy view is looked up but kept in no field, so only its listener holds a link to the
    // target.
    view = finder.findRequiredView(source, R.id.logistics_copy, "method 'copy'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.copy();
      }
    });
  }

  @Override public void unbind(T target) {
    target.logisticsName = null;
    target.logisticsNo = null;
  }
}
