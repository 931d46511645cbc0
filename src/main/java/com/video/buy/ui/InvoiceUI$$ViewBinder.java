/*
 * Binds the invoice form's three radio buttons, radio group, two text inputs and submit button to
 * the matching fields of InvoiceUI, and sends submit clicks to onSubmit with the clicked view;
 * unbind clears those fields.
 */
package com.video.buy.ui;

import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.video.buy.R;

public class InvoiceUI$$ViewBinder<T extends InvoiceUI> implements ButterKnife.ViewBinder<T> {

    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // Each lookup is required, so a layout lacking any of these ids makes bind fail instead of
        // leaving a field null; castView then casts the view to the field's declared type.
        target.invoiceNo = finder.castView(finder.findRequiredView(source, R.id.invoice_no, "field 'invoiceNo'"), R.id.invoice_no, "field 'invoiceNo'");
        target.invoicePersonal = finder.castView(finder.findRequiredView(source, R.id.invoice_personal, "field 'invoicePersonal'"), R.id.invoice_personal, "field 'invoicePersonal'");
        target.invoiceFirm = finder.castView(finder.findRequiredView(source, R.id.invoice_firm, "field 'invoiceFirm'"), R.id.invoice_firm, "field 'invoiceFirm'");
        target.invoiceFrame = finder.castView(finder.findRequiredView(source, R.id.invoice_frame, "field 'invoiceFrame'"), R.id.invoice_frame, "field 'invoiceFrame'");
        target.invoiceTitle = finder.castView(finder.findRequiredView(source, R.id.invoice_title, "field 'invoiceTitle'"), R.id.invoice_title, "field 'invoiceTitle'");
        target.invoiceDes = finder.castView(finder.findRequiredView(source, R.id.invoice_des, "field 'invoiceDes'"), R.id.invoice_des, "field 'invoiceDes'");
        // The submit view is looked up once and reused both for the field and for the click
        // listener.
        view = finder.findRequiredView(source, R.id.invoice_submit, "field 'invoiceSubmit' and method 'onSubmit'");
        target.invoiceSubmit = finder.castView(view, R.id.invoice_submit, "field 'invoiceSubmit'");
        // The debouncing listener ignores a click that comes right after another, so a quick
        // double tap does not run onSubmit twice.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onSubmit(p0);
            }
        });
    }

    @Override
    public void unbind(T target) {
        target.invoiceNo = null;
        target.invoicePersonal = null;
        target.invoiceFirm = null;
        target.invoiceFrame = null;
        target.invoiceTitle = null;
        target.invoiceDes = null;
        target.invoiceSubmit = null;
    }
}
