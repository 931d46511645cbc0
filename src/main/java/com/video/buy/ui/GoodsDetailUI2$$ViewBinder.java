/*
 * Connects GoodsDetailUI2's annotated view fields and click methods to the views of its layout.
 * bind looks up each id in the given source through ButterKnife's Finder and casts the view to the
 * field's declared type where that type is narrower than View. It stores each view on the target
 * and wraps the clicks of seven views in debouncing listeners that call the target's jump or
 * onClick with the tapped view. unbind nulls the same 33 fields again. GoodsDetailUI2.bindUIValue
 * reaches bind through ButterKnife.bind(this) and replaces one of these listeners right
 * afterwards.
 */
package com.video.buy.ui;

import android.view.View;

import butterknife.ButterKnife;

import com.video.buy.R;

/**
 * T may be GoodsDetailUI2 or a subclass of it. The fields written here have no access modifier, so
 * this binder has to stay in com.video.buy.ui to reach them.
 */
public class GoodsDetailUI2$$ViewBinder<T extends GoodsDetailUI2> implements ButterKnife.ViewBinder<T> {
    /**
     * Every lookup uses findRequiredView, which throws when the id is missing from source, and the
     * quoted description goes into that error. A layout without detail_spec therefore fails here,
     * naming field 'detailSpec', rather than leaving a null field. The steps follow the order in
     * which the fields are declared, and a throw leaves the fields before it already set.
     */
    @Override public void bind(final butterknife.ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.detail_root, "field 'detailRoot'");
        // detailRoot is declared as plain View, so it needs no cast. The same holds for
        // detailContent and detailCommentLine.
        target.detailRoot = view;
        view = finder.findRequiredView(source, R.id.abs_load_view, "field 'absLoadView'");
        // castView casts to the field's type, here LoadingView. It throws with the same
        // description if the layout holds a different view class under this id.
        target.absLoadView = finder.castView(view, R.id.abs_load_view, "field 'absLoadView'");
        view = finder.findRequiredView(source, R.id.abs_load_img, "field 'absLoadImg'");
        target.absLoadImg = finder.castView(view, R.id.abs_load_img, "field 'absLoadImg'");
        view = finder.findRequiredView(source, R.id.abs_load_text, "field 'absLoadText'");
        target.absLoadText = finder.castView(view, R.id.abs_load_text, "field 'absLoadText'");
        view = finder.findRequiredView(source, R.id.abs_load_op, "field 'absLoadOp'");
        target.absLoadOp = finder.castView(view, R.id.abs_load_op, "field 'absLoadOp'");
        view = finder.findRequiredView(source, R.id.loading, "field 'loading'");
        target.loading = finder.castView(view, R.id.loading, "field 'loading'");
        view = finder.findRequiredView(source, R.id.detail_content, "field 'detailContent'");
        target.detailContent = view;
        view = finder.findRequiredView(source, R.id.detail_drag, "field 'detailDrag'");
        target.detailDrag = finder.castView(view, R.id.detail_drag, "field 'detailDrag'");
        view = finder.findRequiredView(source, R.id.detail_hint, "field 'detailHint'");
        target.detailHint = finder.castView(view, R.id.detail_hint, "field 'detailHint'");
        view = finder.findRequiredView(source, R.id.detail_images, "field 'detailImages'");
        target.detailImages = finder.castView(view, R.id.detail_images, "field 'detailImages'");
        view = finder.findRequiredView(source, R.id.detail_name, "field 'detailName'");
        target.detailName = finder.castView(view, R.id.detail_name, "field 'detailName'");
        view = finder.findRequiredView(source, R.id.detail_present_price, "field 'detailPresentPrice'");
        target.detailPresentPrice = finder.castView(view, R.id.detail_present_price, "field 'detailPresentPrice'");
        view = finder.findRequiredView(source, R.id.detail_original_price, "field 'detailOriginalPrice'");
        target.detailOriginalPrice = finder.castView(view, R.id.detail_original_price, "field 'detailOriginalPrice'");
        view = finder.findRequiredView(source, R.id.detail_sales_out, "field 'detailSalesOut'");
        target.detailSalesOut = finder.castView(view, R.id.detail_sales_out, "field 'detailSalesOut'");
        view = finder.findRequiredView(source, R.id.detail_no, "field 'detailNo'");
        target.detailNo = finder.castView(view, R.id.detail_no, "field 'detailNo'");
        view = finder.findRequiredView(source, R.id.detail_sales_tag, "field 'detailSalesTag'");
        target.detailSalesTag = finder.castView(view, R.id.detail_sales_tag, "field 'detailSalesTag'");
        view = finder.findRequiredView(source, R.id.detail_seales_frame, "field 'detailSealesFrame'");
        target.detailSealesFrame = finder.castView(view, R.id.detail_seales_frame, "field 'detailSealesFrame'");
        view = finder.findRequiredView(source, R.id.detail_spec, "field 'detailSpec'");
        target.detailSpec = finder.castView(view, R.id.detail_spec, "field 'detailSpec'");
        view = finder.findRequiredView(source, R.id.detail_num, "field 'detailNum'");
        target.detailNum = finder.castView(view, R.id.detail_num, "field 'detailNum'");
        view = finder.findRequiredView(source, R.id.detail_comment_count, "field 'detailCommentCount'");
        target.detailCommentCount = finder.castView(view, R.id.detail_comment_count, "field 'detailCommentCount'");
        // The description names both the field and the method because this one view is stored on
        // the target and also routed to jump.
        view = finder.findRequiredView(source, R.id.detail_comment_more, "field 'detailCommentMore' and method 'jump'");
        target.detailCommentMore = finder.castView(view, R.id.detail_comment_more, "field 'detailCommentMore'");
        // ButterKnife's debouncing listener drops clicks that arrive before the re-enable it posts
        // on the view has run, so a fast double tap calls target.jump once.
        view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
            @Override public void doClick(
                View p0
            ) {
                // jump switches on p0.getId() to pick its screen, which is why all three views can
                // share this same call.
                target.jump(p0);
            }
        });
        view = finder.findRequiredView(source, R.id.detail_comment_line, "field 'detailCommentLine'");
        target.detailCommentLine = view;
        view = finder.findRequiredView(source, R.id.detail_comment_frame, "field 'detailCommentFrame'");
        target.detailCommentFrame = finder.castView(view, R.id.detail_comment_frame, "field 'detailCommentFrame'");
        view = finder.findRequiredView(source, R.id.detail_service, "field 'detailService' and method 'jump'");
        target.detailService = finder.castView(view, R.id.detail_service, "field 'detailService'");
        view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
            @Override public void doClick(
                View p0
            ) {
                target.jump(p0);
            }
        });
        view = finder.findRequiredView(source, R.id.detail_help, "field 'detailHelp' and method 'jump'");
        target.detailHelp = finder.castView(view, R.id.detail_help, "field 'detailHelp'");
        view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
            @Override public void doClick(
                View p0
            ) {
                target.jump(p0);
            }
        });
        view = finder.findRequiredView(source, R.id.detail_like, "field 'detailLike'");
        target.detailLike = finder.castView(view, R.id.detail_like, "field 'detailLike'");
        view = finder.findRequiredView(source, R.id.detail_cart_num, "field 'detailCartNum'");
        target.detailCartNum = finder.castView(view, R.id.detail_cart_num, "field 'detailCartNum'");
        view = finder.findRequiredView(source, R.id.detail_fm_tab, "field 'detailFmTab'");
        target.detailFmTab = finder.castView(view, R.id.detail_fm_tab, "field 'detailFmTab'");
        view = finder.findRequiredView(source, R.id.detail_fm_pager, "field 'detailFmPager'");
        target.detailFmPager = finder.castView(view, R.id.detail_fm_pager, "field 'detailFmPager'");
        view = finder.findRequiredView(source, R.id.detail_focus, "field 'detailFocus' and method 'onClick'");
        target.detailFocus = finder.castView(view, R.id.detail_focus, "field 'detailFocus'");
        // This listener lasts only until GoodsDetailUI2.bindUIValue sets detailFocus as its own
        // click listener. detail_focus_frame, detail_cart and detail_add_cart keep their path to
        // target.onClick.
        view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
            @Override public void doClick(
                View p0
            ) {
                target.onClick(p0);
            }
        });
        view = finder.findRequiredView(source, R.id.detail_focus_frame, "field 'detailFocusFrame' and method 'onClick'");
        target.detailFocusFrame = finder.castView(view, R.id.detail_focus_frame, "field 'detailFocusFrame'");
        view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
            @Override public void doClick(
                View p0
            ) {
                target.onClick(p0);
            }
        });
        view = finder.findRequiredView(source, R.id.detail_cart, "field 'detailCart' and method 'onClick'");
        target.detailCart = finder.castView(view, R.id.detail_cart, "field 'detailCart'");
        view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
            @Override public void doClick(
                View p0
            ) {
                target.onClick(p0);
            }
        });
        view = finder.findRequiredView(source, R.id.detail_add_cart, "field 'detailAddCart' and method 'onClick'");
        target.detailAddCart = finder.castView(view, R.id.detail_add_cart, "field 'detailAddCart'");
        view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
            @Override public void doClick(
                View p0
            ) {
                target.onClick(p0);
            }
        });
    }

    /**
     * Clears each of the 33 fields that bind assigned. The click listeners set in bind stay on the
     * views and keep their reference to the target.
     */
    @Override public void unbind(T target) {
        target.detailRoot = null;
        target.absLoadView = null;
        target.absLoadImg = null;
        target.absLoadText = null;
        target.absLoadOp = null;
        target.loading = null;
        target.detailContent = null;
        target.detailDrag = null;
        target.detailHint = null;
        target.detailImages = null;
        target.detailName = null;
        target.detailPresentPrice = null;
        target.detailOriginalPrice = null;
        target.detailSalesOut = null;
        target.detailNo = null;
        target.detailSalesTag = null;
        target.detailSealesFrame = null;
        target.detailSpec = null;
        target.detailNum = null;
        target.detailCommentCount = null;
        target.detailCommentMore = null;
        target.detailCommentLine = null;
        target.detailCommentFrame = null;
        target.detailService = null;
        target.detailHelp = null;
        target.detailLike = null;
        target.detailCartNum = null;
        target.detailFmTab = null;
        target.detailFmPager = null;
        target.detailFocus = null;
        target.detailFocusFrame = null;
        target.detailCart = null;
        target.detailAddCart = null;
    }
}
