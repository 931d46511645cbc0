/*
 * Connects the UpdateTelUI screen's views to its fields and click handlers. bind looks up each
 * view by id in the source, casts it to the type of the matching field on the target and stores
 * it. It then attaches click listeners: both "get code" buttons call sendCode, and the next button
 * calls onNext. unbind clears the same ten fields, so the target no longer holds references to the
 * views.
 */
package com.video.buy.ui;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.video.buy.R;

public class UpdateTelUI$$ViewBinder<T extends UpdateTelUI> implements ButterKnife.ViewBinder<T> {
    @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // findRequiredView fails when the id is missing from the layout, and the quoted text names
        // the field in that error, so a wrong layout fails at bind time rather than later with a
        // null field.
        view = finder.findRequiredView(source, R.id.update_hint_1, "field 'updateHint1'");
        target.updateHint1 = finder.castView(view, R.id.update_hint_1, "field 'updateHint1'");
        view = finder.findRequiredView(source, R.id.update_hint_2, "field 'updateHint2'");
        target.updateHint2 = finder.castView(view, R.id.update_hint_2, "field 'updateHint2'");
        view = finder.findRequiredView(source, R.id.update_old_code, "field 'updateOldCode'");
        target.updateOldCode = finder.castView(view, R.id.update_old_code, "field 'updateOldCode'");
        // This button and update_new_get both call the same sendCode(v), and sendCode decides
        // which phone number to use from v's id.
        view = finder.findRequiredView(source, R.id.update_old_get, "field 'updateOldGet' and method 'sendCode'");
        target.updateOldGet = finder.castView(view, R.id.update_old_get, "field 'updateOldGet'");
        // DebouncingOnClickListener drops a second click that arrives before the first has been
        // handled, which keeps a double tap from sending two code requests.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(View v) {
                target.sendCode(v);
            }
        });
        view = finder.findRequiredView(source, R.id.update_step_1, "field 'updateStep1'");
        target.updateStep1 = finder.castView(view, R.id.update_step_1, "field 'updateStep1'");
        view = finder.findRequiredView(source, R.id.update_new_tel, "field 'updateNewTel'");
        target.updateNewTel = finder.castView(view, R.id.update_new_tel, "field 'updateNewTel'");
        view = finder.findRequiredView(source, R.id.update_new_get, "field 'updateNewGet' and method 'sendCode'");
        target.updateNewGet = finder.castView(view, R.id.update_new_get, "field 'updateNewGet'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(View v) {
                target.sendCode(v);
            }
        });
        view = finder.findRequiredView(source, R.id.update_new_code, "field 'updateNewCode'");
        target.updateNewCode = finder.castView(view, R.id.update_new_code, "field 'updateNewCode'");
        view = finder.findRequiredView(source, R.id.update_step_2, "field 'updateStep2'");
        target.updateStep2 = finder.castView(view, R.id.update_step_2, "field 'updateStep2'");
        // The next button calls onNext without arguments, because onNext uses the current step
        // rather than the clicked view.
        view = finder.findRequiredView(source, R.id.update_next, "field 'updateNext' and method 'onNext'");
        target.updateNext = finder.castView(view, R.id.update_next, "field 'updateNext'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(View v) {
                target.onNext();
            }
        });
    }

    /**
     * Nulls every field set in bind, including the three buttons whose listeners bind attached.
     */
    @Override public void unbind(T target) {
        target.updateHint1 = null;
        target.updateHint2 = null;
        target.updateOldCode = null;
        target.updateOldGet = null;
        target.updateStep1 = null;
        target.updateNewTel = null;
        target.updateNewGet = null;
        target.updateNewCode = null;
        target.updateStep2 = null;
        target.updateNext = null;
    }
}
