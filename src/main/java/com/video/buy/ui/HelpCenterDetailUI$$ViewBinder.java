/*
 * Wires the help-detail screen's three text fields to their views and sends clicks on the phone
 * frame to the screen's tel method; bind fills the fields from the source and unbind clears them.
 */
package com.video.buy.ui;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.video.buy.R;

public class HelpCenterDetailUI$$ViewBinder<T extends HelpCenterDetailUI> implements ButterKnife.ViewBinder<T> {

    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        target.helpName = finder.castView(finder.findRequiredView(source, R.id.help_name, "field 'helpName'"), R.id.help_name, "field 'helpName'");
        target.helpAnswer = finder.castView(finder.findRequiredView(source, R.id.help_answer, "field 'helpAnswer'"), R.id.help_answer, "field 'helpAnswer'");
        target.helpTel = finder.castView(finder.findRequiredView(source, R.id.help_tel, "field 'helpTel'"), R.id.help_tel, "field 'helpTel'");
        ((View) finder.findRequiredView(source, R.id.help_tel_frame, "method 'tel'")).setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.tel();
            }
        });
    }

    @Override
    public void unbind(T target) {
        target.helpName = null;
        target.helpAnswer = null;
        target.helpTel = null;
    }
}
