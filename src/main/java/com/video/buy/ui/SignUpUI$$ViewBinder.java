/*
 * Wires the sign-up screen's views to SignUpUI. bind looks up seventeen views by id in the given
 * source and stores each in the matching field of the target. It also attaches debounced click
 * listeners that forward five of those views to target methods: signCancel, toHtml, sendCode,
 * onNext and signIn. unbind undoes only the field part, setting the same seventeen fields back to
 * null. bind must run before any of the target's view fields are read, which SignUpUI does at the
 * start of bindUIValue.
 */
package com.video.buy.ui;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.video.buy.R;

public class SignUpUI$$ViewBinder<T extends com.video.buy.ui.SignUpUI> implements ButterKnife.ViewBinder<T> {
    /**
     * findRequiredView throws if an id is missing from the source, so every view here must exist
     * in the layout, and the quoted text names the field or method in that error. castView then
     * casts to the declared field type, so a layout view of the wrong class fails here rather than
     * later.
     */
    @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        // Reused for each lookup, and listeners go on whatever view it holds at that moment, so
        // each setOnClickListener must come right after its own findRequiredView.
        View view;
        view = finder.findRequiredView(source, R.id.sign_cancel, "field 'signCancel' and method 'signCancel'");
        target.signCancel = finder.castView(view, R.id.sign_cancel, "field 'signCancel'");
        // DebouncingOnClickListener drops a second click that arrives before it re-arms, so a
        // quick double tap calls the target method once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(View p0) {
                target.signCancel();
            }
        });
        view = finder.findRequiredView(source, R.id.sign_tel, "field 'signTel'");
        target.signTel = finder.castView(view, R.id.sign_tel, "field 'signTel'");
        view = finder.findRequiredView(source, R.id.sign_agreement_state, "field 'signAgreementState'");
        target.signAgreementState = finder.castView(view, R.id.sign_agreement_state, "field 'signAgreementState'");
        view = finder.findRequiredView(source, R.id.sign_agreement_html, "field 'signAgreementHtml' and method 'toHtml'");
        target.signAgreementHtml = finder.castView(view, R.id.sign_agreement_html, "field 'signAgreementHtml'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(View p0) {
                target.toHtml();
            }
        });
        view = finder.findRequiredView(source, R.id.sign_agreement, "field 'signAgreement'");
        target.signAgreement = finder.castView(view, R.id.sign_agreement, "field 'signAgreement'");
        view = finder.findRequiredView(source, R.id.sign_step_1, "field 'signStep1'");
        target.signStep1 = finder.castView(view, R.id.sign_step_1, "field 'signStep1'");
        view = finder.findRequiredView(source, R.id.sign_code_hint, "field 'signCodeHint'");
        target.signCodeHint = finder.castView(view, R.id.sign_code_hint, "field 'signCodeHint'");
        view = finder.findRequiredView(source, R.id.sign_code, "field 'signCode'");
        target.signCode = finder.castView(view, R.id.sign_code, "field 'signCode'");
        view = finder.findRequiredView(source, R.id.sign_send, "field 'signSend' and method 'sendCode'");
        target.signSend = finder.castView(view, R.id.sign_send, "field 'signSend'");
        // Each tap here reaches sendCode, which starts the countdown and a network request, and
        // the debounce keeps a double tap from sending two requests.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(View p0) {
                target.sendCode();
            }
        });
        view = finder.findRequiredView(source, R.id.sign_step_2, "field 'signStep2'");
        target.signStep2 = finder.castView(view, R.id.sign_step_2, "field 'signStep2'");
        view = finder.findRequiredView(source, R.id.sign_pwd, "field 'signPwd'");
        target.signPwd = finder.castView(view, R.id.sign_pwd, "field 'signPwd'");
        view = finder.findRequiredView(source, R.id.sign_invitation, "field 'signInvitation'");
        target.signInvitation = finder.castView(view, R.id.sign_invitation, "field 'signInvitation'");
        view = finder.findRequiredView(source, R.id.sign_step_3, "field 'signStep3'");
        target.signStep3 = finder.castView(view, R.id.sign_step_3, "field 'signStep3'");
        // The next view drives the whole step sequence in onNext, so this one listener serves all
        // three steps.
        view = finder.findRequiredView(source, R.id.sign_next, "field 'signNext' and method 'onNext'");
        target.signNext = finder.castView(view, R.id.sign_next, "field 'signNext'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(View p0) {
                target.onNext();
            }
        });
        view = finder.findRequiredView(source, R.id.sign_in, "field 'signIn' and method 'signIn'");
        target.signIn = finder.castView(view, R.id.sign_in, "field 'signIn'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(View p0) {
                target.signIn();
            }
        });
        view = finder.findRequiredView(source, R.id.sign_title, "field 'signTitle'");
        target.signTitle = finder.castView(view, R.id.sign_title, "field 'signTitle'");
        view = finder.findRequiredView(source, R.id.sign_in_frame, "field 'signInFrame'");
        target.signInFrame = finder.castView(view, R.id.sign_in_frame, "field 'signInFrame'");
    }

    /**
     * Nulls exactly the seventeen fields assigned in bind, in the same order; the click listeners
     * set in bind are not removed here.
     */
    @Override public void unbind(T target) {
        target.signCancel = null;
        target.signTel = null;
        target.signAgreementState = null;
        target.signAgreementHtml = null;
        target.signAgreement = null;
        target.signStep1 = null;
        target.signCodeHint = null;
        target.signCode = null;
        target.signSend = null;
        target.signStep2 = null;
        target.signPwd = null;
        target.signInvitation = null;
        target.signStep3 = null;
        target.signNext = null;
        target.signIn = null;
        target.signTitle = null;
        target.signInFrame = null;
    }
}
