/*
 * Shows one help question and its answer, taken from the Parcelable HelpCenter passed in the
 * launching intent, and offers a call to customer service. The item is read while the title bar is
 * built and reused when the views are filled, so bindUIValue depends on bindUITitleBar having run
 * first.
 */
package com.video.buy.ui;

import abs.ui.AbsUI;
import abs.widget.Titlebar;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.text.Html;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.video.buy.R;
import com.video.buy.data.HelpCenter;

public class HelpCenterDetailUI extends AbsUI {

    @Bind(R.id.help_name)
    TextView helpName;
    @Bind(R.id.help_answer)
    TextView helpAnswer;
    @Bind(R.id.help_tel)
    TextView helpTel;


    /**
     * Set from the "intent:item" extra; it is null when that extra is absent.
     */
    HelpCenter helpCenter;


    @Override
    public Titlebar.Builder bindUITitleBar(Titlebar.TitleBuilder builder) {
        helpCenter = getIntent().getParcelableExtra("intent:item");
        return builder.title(helpCenter.qstName).build();
    }

    @Override
    public int bindUILayout() {
        return R.layout.ui_help_center_detail;
    }

    @Override
    public void bindUIValue(Bundle savedInstanceState) {
        ButterKnife.bind(this);
        helpName.setText("Q:" + helpCenter.qstName);
        // The answer is HTML, so it is rendered through Html.fromHtml rather than shown as raw
        // markup.
        helpAnswer.setText(Html.fromHtml(helpCenter.answer));
        helpTel.setText("联系客服:400-000-0000");
    }


    @OnClick(R.id.help_tel_frame)
    void tel() {
        //拨号
        Intent dial = new Intent(Intent.ACTION_CALL, Uri.parse("tel:400-000-0000"));
        // The call starts only when CALL_PHONE is already granted; no permission request is made
        // here, so otherwise the tap does nothing.
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED) {
            startActivity(dial);
        }
    }
}
