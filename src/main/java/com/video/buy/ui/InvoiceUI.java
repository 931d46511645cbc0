/*
 * Collects invoice choices: no invoice, personal or company, plus a title and content, and hands
 * them back to the caller as a result intent. Picking a radio button shows or hides the two inputs
 * and changes the title hint. Submit checks the inputs and finishes with RESULT_OK.
 */
package com.video.buy.ui;

import abs.ui.AbsUI;
import abs.util.Util;
import abs.widget.Titlebar;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.video.buy.R;

public class InvoiceUI extends AbsUI implements RadioGroup.OnCheckedChangeListener {

    /**
     * Keys under which onSubmit puts its values in the result intent.
     */
    public static final String INVOICE_TYPE = "invoice:type";
    public static final String INVOICE_TITLE = "invoice:title";
    public static final String INVOICE_DES = "invoice:des";


    @Bind(R.id.invoice_no)
    RadioButton invoiceNo;
    @Bind(R.id.invoice_personal)
    RadioButton invoicePersonal;
    @Bind(R.id.invoice_firm)
    RadioButton invoiceFirm;
    @Bind(R.id.invoice_frame)
    RadioGroup invoiceFrame;
    @Bind(R.id.invoice_title)
    EditText invoiceTitle;
    @Bind(R.id.invoice_des)
    EditText invoiceDes;
    @Bind(R.id.invoice_submit)
    TextView invoiceSubmit;


    @Override
    public Titlebar.Builder bindUITitleBar(Titlebar.TitleBuilder builder) {
        return builder.title("发票信息").build();
    }

    @Override
    public int bindUILayout() {
        return R.layout.ui_invoice;
    }

    @Override
    public void bindUIValue(Bundle savedInstanceState) {
        ButterKnife.bind(this);
        // The activity listens to the group itself, so onCheckedChanged runs on every selection.
        invoiceFrame.setOnCheckedChangeListener(this);
    }


    @OnClick(R.id.invoice_submit)
    void onSubmit(View view) {
        Intent data = new Intent();
        // The type sent back is the tag of the checked radio button turned into text, not its id;
        // for example, a null tag becomes "null" through the string concatenation.
        data.putExtra(INVOICE_TYPE, "" + findViewById(invoiceFrame.getCheckedRadioButtonId()).getTag());
        // Title and content are required only for personal or company invoices; a blank one shows
        // a toast and returns without setting any result.
        if (invoiceFrame.getCheckedRadioButtonId() != R.id.invoice_no) {
            if (Util.isEmpty("" + invoiceTitle.getText())) {
                Util.toast("请输入发票抬头");
                return;
            }
            if (Util.isEmpty("" + invoiceDes.getText())) {
                Util.toast("请输入发票内容");
                return;
            }
        }
        // Both texts are returned in every case, including "no invoice", where they may be empty.
        data.putExtra(INVOICE_TITLE, "" + invoiceTitle.getText());
        data.putExtra(INVOICE_DES, "" + invoiceDes.getText());
        setResult(RESULT_OK, data);
        finish();
    }


    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        if (checkedId == R.id.invoice_no) {
            invoiceTitle.setVisibility(View.GONE);
            invoiceDes.setVisibility(View.GONE);
        } else if (checkedId == R.id.invoice_personal) {
            invoiceTitle.setVisibility(View.VISIBLE);
            invoiceDes.setVisibility(View.VISIBLE);
            invoiceTitle.setHint("发票抬头:个人");
        } else if (checkedId == R.id.invoice_firm) {
            invoiceTitle.setVisibility(View.VISIBLE);
            invoiceDes.setVisibility(View.VISIBLE);
            invoiceTitle.setHint("发票抬头:公司名称");
        }
    }
}
