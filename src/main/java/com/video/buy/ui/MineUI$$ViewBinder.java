/*
 * Connects a MineUI screen to its layout: bind finds each of 18 views by resource id in the given
 * source, casts it to the type of the matching field on the target and stores it there, and on 14
 * of them installs a click listener that forwards to target.jump. unbind clears those same 18
 * fields again, so it is meant to follow bind on the same target. The Finder decides how ids are
 * resolved against source. The quoted descriptions are passed along so a failed lookup or cast can
 * name the field or method involved.
 */
package com.video.buy.ui;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.video.buy.R;

public class MineUI$$ViewBinder<T extends MineUI> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        // Reused for every lookup; each listener is attached to the view just found, before the
        // variable is reassigned to the next one.
        View view;
        // findRequiredView fails instead of returning null when the id is absent, so a layout
        // without this view stops the whole bind here, with the fields bound before it already
        // set.
        view = finder.findRequiredView(source, R.id.mine_user_thumb, "field 'mineUserThumb' and method 'jump'");
        // castView checks the found view against the field's declared type; the listener below is
        // attached only after this succeeds.
        target.mineUserThumb = finder.castView(view, R.id.mine_user_thumb, "field 'mineUserThumb'");
        // The debouncing listener drops a click that arrives before the previous one has been
        // reset, so a quick double tap does not run jump twice and launch two screens.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                // The clicked view is passed on so jump can tell which view it came from by its
                // id.
                target.jump(p0);
            }
        });
        // No listener here: the level, name, user and sign views are only stored as fields,
        // because jump is not bound to them.
        view = finder.findRequiredView(source, R.id.mine_user_level, "field 'mineUserLevel'");
        target.mineUserLevel = finder.castView(view, R.id.mine_user_level, "field 'mineUserLevel'");
        view = finder.findRequiredView(source, R.id.mine_user_name, "field 'mineUserName'");
        target.mineUserName = finder.castView(view, R.id.mine_user_name, "field 'mineUserName'");
        view = finder.findRequiredView(source, R.id.mine_address, "field 'mineAddress' and method 'jump'");
        target.mineAddress = finder.castView(view, R.id.mine_address, "field 'mineAddress'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.jump(p0);
            }
        });
        // mineUser and mineSign are the two panels MineUI switches between for the signed-in and
        // signed-out states, so both must exist in the layout even though neither is clickable.
        view = finder.findRequiredView(source, R.id.mine_user, "field 'mineUser'");
        target.mineUser = finder.castView(view, R.id.mine_user, "field 'mineUser'");
        view = finder.findRequiredView(source, R.id.mine_sign_in, "field 'mineSignIn' and method 'jump'");
        target.mineSignIn = finder.castView(view, R.id.mine_sign_in, "field 'mineSignIn'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.jump(p0);
            }
        });
        view = finder.findRequiredView(source, R.id.mine_sign_up, "field 'mineSignUp' and method 'jump'");
        target.mineSignUp = finder.castView(view, R.id.mine_sign_up, "field 'mineSignUp'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.jump(p0);
            }
        });
        view = finder.findRequiredView(source, R.id.mine_sign, "field 'mineSign'");
        target.mineSign = finder.castView(view, R.id.mine_sign, "field 'mineSign'");
        view = finder.findRequiredView(source, R.id.mine_focus, "field 'mineFocus' and method 'jump'");
        target.mineFocus = finder.castView(view, R.id.mine_focus, "field 'mineFocus'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.jump(p0);
            }
        });
        view = finder.findRequiredView(source, R.id.mine_look, "field 'mineLook' and method 'jump'");
        target.mineLook = finder.castView(view, R.id.mine_look, "field 'mineLook'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.jump(p0);
            }
        });
        view = finder.findRequiredView(source, R.id.mine_order, "field 'mineOrder' and method 'jump'");
        target.mineOrder = finder.castView(view, R.id.mine_order, "field 'mineOrder'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.jump(p0);
            }
        });
        // The three order shortcuts below all call the same jump; which order list opens is
        // decided there from the view id, not here.
        view = finder.findRequiredView(source, R.id.mine_un_pay, "field 'mineUnPay' and method 'jump'");
        target.mineUnPay = finder.castView(view, R.id.mine_un_pay, "field 'mineUnPay'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.jump(p0);
            }
        });
        view = finder.findRequiredView(source, R.id.mine_un_get, "field 'mineUnGet' and method 'jump'");
        target.mineUnGet = finder.castView(view, R.id.mine_un_get, "field 'mineUnGet'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.jump(p0);
            }
        });
        view = finder.findRequiredView(source, R.id.mine_un_comment, "field 'mineUnComment' and method 'jump'");
        target.mineUnComment = finder.castView(view, R.id.mine_un_comment, "field 'mineUnComment'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.jump(p0);
            }
        });
        view = finder.findRequiredView(source, R.id.mine_sales, "field 'mineSales' and method 'jump'");
        target.mineSales = finder.castView(view, R.id.mine_sales, "field 'mineSales'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.jump(p0);
            }
        });
        view = finder.findRequiredView(source, R.id.mine_money, "field 'mineMoney' and method 'jump'");
        target.mineMoney = finder.castView(view, R.id.mine_money, "field 'mineMoney'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.jump(p0);
            }
        });
        view = finder.findRequiredView(source, R.id.mine_feedback, "field 'mineFeedback' and method 'jump'");
        target.mineFeedback = finder.castView(view, R.id.mine_feedback, "field 'mineFeedback'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.jump(p0);
            }
        });
        // Last binding in the chain; a view only reaches jump if it gets a block like this with
        // the same id.
        view = finder.findRequiredView(source, R.id.mine_friend, "field 'mineFriend' and method 'jump'");
        target.mineFriend = finder.castView(view, R.id.mine_friend, "field 'mineFriend'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.jump(p0);
            }
        });
    }

    /**
     * Clears the same 18 fields that bind set, so the target stops holding the views; the
     * listeners stay on the views themselves, and calling bind again refills every field.
     */
    @Override
    public void unbind(T target) {
        target.mineUserThumb = null;
        target.mineUserLevel = null;
        target.mineUserName = null;
        target.mineAddress = null;
        target.mineUser = null;
        target.mineSignIn = null;
        target.mineSignUp = null;
        target.mineSign = null;
        target.mineFocus = null;
        target.mineLook = null;
        target.mineOrder = null;
        target.mineUnPay = null;
        target.mineUnGet = null;
        target.mineUnComment = null;
        target.mineSales = null;
        target.mineMoney = null;
        target.mineFeedback = null;
        target.mineFriend = null;
    }
}
