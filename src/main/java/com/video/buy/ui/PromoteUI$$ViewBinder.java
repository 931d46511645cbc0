/*
 * Looks up each view that PromoteUI needs in the given source by resource id, casts it to the
 * declared field type and stores it on the target. It also routes clicks on the three share views
 * to target.share. bind has to run before the target reads any of these fields, and unbind clears
 * every field that bind set so the target stops holding the views. Each lookup carries a
 * description naming the field, and the method where one is bound, which the finder uses in its
 * error when a required view is missing.
 */
package com.video.buy.ui;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.video.buy.R;

public class PromoteUI$$ViewBinder<T extends com.video.buy.ui.PromoteUI> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView returns a plain View, and castView then converts it to the field's type
    // under the same id and description, so each field is filled in two steps.
    view = finder.findRequiredView(source, R.id.promote_view, "field 'promoteView'");
    target.promoteView = finder.castView(view, R.id.promote_view, "field 'promoteView'");
    view = finder.findRequiredView(source, R.id.promote_ad, "field 'promoteAd'");
    target.promoteAd = finder.castView(view, R.id.promote_ad, "field 'promoteAd'");
    view = finder.findRequiredView(source, R.id.promote_code, "field 'promoteCode'");
    target.promoteCode = finder.castView(view, R.id.promote_code, "field 'promoteCode'");
    view = finder.findRequiredView(source, R.id.promote_num, "field 'promoteNum'");
    target.promoteNum = finder.castView(view, R.id.promote_num, "field 'promoteNum'");
    // This description names both the field and the share method because this view is both stored
    // on the target and given a click handler.
    view = finder.findRequiredView(source, R.id.promote_share_qq, "field 'promoteShareQq' and method 'share'");
    target.promoteShareQq = finder.castView(view, R.id.promote_share_qq, "field 'promoteShareQq'");
    // The debouncing listener lets the library collapse rapid repeated taps before share runs, so
    // a double tap does not share twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.share(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.promote_share_wechat_friend, "field 'promoteShareWechatFriend' and method 'share'");
    target.promoteShareWechatFriend = finder.castView(view, R.id.promote_share_wechat_friend, "field 'promoteShareWechatFriend'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.share(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.promote_share_timeline, "field 'promoteShareTimeline' and method 'share'");
    target.promoteShareTimeline = finder.castView(view, R.id.promote_share_timeline, "field 'promoteShareTimeline'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.share(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.promote_qr_code, "field 'promoteQrCode'");
    target.promoteQrCode = finder.castView(view, R.id.promote_qr_code, "field 'promoteQrCode'");
    // These ids belong to the shared loading and error layout that PromoteUI switches between in
    // loading, success and error.
    view = finder.findRequiredView(source, R.id.abs_load_view, "field 'absLoadView'");
    target.absLoadView = finder.castView(view, R.id.abs_load_view, "field 'absLoadView'");
    view = finder.findRequiredView(source, R.id.abs_load_img, "field 'absLoadImg'");
    target.absLoadImg = finder.castView(view, R.id.abs_load_img, "field 'absLoadImg'");
    view = finder.findRequiredView(source, R.id.abs_load_text, "field 'absLoadText'");
    target.absLoadText = finder.castView(view, R.id.abs_load_text, "field 'absLoadText'");
    view = finder.findRequiredView(source, R.id.abs_load_op, "field 'absLoadOp'");
    target.absLoadOp = finder.castView(view, R.id.abs_load_op, "field 'absLoadOp'");
    view = finder.findRequiredView(source, R.id.loading, "field 'loading'");
    target.loading = finder.castView(view, R.id.loading, "field 'loading'");
  }

  /**
   * Only the field references are cleared; the click listeners set in bind stay on the views
   * themselves.
   */
  @Override public void unbind(T target) {
    target.promoteView = null;
    target.promoteAd = null;
    target.promoteCode = null;
    target.promoteNum = null;
    target.promoteShareQq = null;
    target.promoteShareWechatFriend = null;
    target.promoteShareTimeline = null;
    target.promoteQrCode = null;
    target.absLoadView = null;
    target.absLoadImg = null;
    target.absLoadText = null;
    target.absLoadOp = null;
    target.loading = null;
  }
}
