/*
 * Connects the refund-detail screen's seven views to its fields: four progress images, the order
 * text, and two text views. The two text views also get a debounced click listener that forwards
 * to the target's single onClick with the clicked view. Every lookup uses findRequiredView, so
 * bind throws if any id is missing from the source. unbind nulls all seven fields.
 */
package com.video.buy.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.video.buy.R;

public class OrderRefundDetailUI$$ViewBinder<T extends OrderRefundDetailUI> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.refund_progress_1, "field 'refundProgress1'");
    target.refundProgress1 = finder.castView(view, R.id.refund_progress_1, "field 'refundProgress1'");
    view = finder.findRequiredView(source, R.id.refund_progress_2, "field 'refundProgress2'");
    target.refundProgress2 = finder.castView(view, R.id.refund_progress_2, "field 'refundProgress2'");
    view = finder.findRequiredView(source, R.id.refund_progress_3, "field 'refundProgress3'");
    target.refundProgress3 = finder.castView(view, R.id.refund_progress_3, "field 'refundProgress3'");
    view = finder.findRequiredView(source, R.id.refund_progress_4, "field 'refundProgress4'");
    target.refundProgress4 = finder.castView(view, R.id.refund_progress_4, "field 'refundProgress4'");
    view = finder.findRequiredView(source, R.id.refund_order, "field 'refundOrder'");
    target.refundOrder = finder.castView(view, R.id.refund_order, "field 'refundOrder'");
    // The same view both fills the field and receives the listener; the description names both
    // uses for the error message.
    view = finder.findRequiredView(source, R.id.refund_logistics, "field 'refundLogistics' and method 'onClick'");
    target.refundLogistics = finder.castView(view, R.id.refund_logistics, "field 'refundLogistics'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        // p0 is the clicked view, which lets the shared onClick tell the logistics and help views
        // apart by id.
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.refund_help, "field 'refundHelp' and method 'onClick'");
    target.refundHelp = finder.castView(view, R.id.refund_help, "field 'refundHelp'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.onClick(p0);
      }
    });
  }

  /**
   * Only the field references are cleared; the listeners set in bind stay on their views.
   */
  @Override public void unbind(T target) {
    target.refundProgress1 = null;
    target.refundProgress2 = null;
    target.refundProgress3 = null;
    target.refundProgress4 = null;
    target.refundOrder = null;
    target.refundLogistics = null;
    target.refundHelp = null;
  }
}
