/*
 * Binds UpdatePwdUI's three password fields by id and routes debounced clicks on the submit view
 * to submit; unbind clears those three fields.
 */
package com.video.buy.ui;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.video.buy.R;

public class UpdatePwdUI$$ViewBinder<T extends com.video.buy.ui.UpdatePwdUI> implements ButterKnife.ViewBinder<T> {
    @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // findRequiredView fails at bind time if an id is absent, and castView casts the view to
        // the field's EditText type.
        view = finder.findRequiredView(source, R.id.pwd_old, "field 'pwdOld'");
        target.pwdOld = finder.castView(view, R.id.pwd_old, "field 'pwdOld'");
        view = finder.findRequiredView(source, R.id.pwd_new, "field 'pwdNew'");
        target.pwdNew = finder.castView(view, R.id.pwd_new, "field 'pwdNew'");
        view = finder.findRequiredView(source, R.id.pwd_new_again, "field 'pwdNewAgain'");
        target.pwdNewAgain = finder.castView(view, R.id.pwd_new_again, "field 'pwdNewAgain'");
        // The submit view must be in the layout but is kept in no field, so unbind has nothing to
        // clear for it.
        view = finder.findRequiredView(source, R.id.pwd_submit, "method 'submit'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(View p0) {
                target.submit();
            }
        });
    }

    @Override public void unbind(T target) {
        target.pwdOld = null;
        target.pwdNew = null;
        target.pwdNewAgain = null;
    }
}
