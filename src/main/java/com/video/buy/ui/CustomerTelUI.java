/*
 * Shows a customer-service hotline screen. bindUIValue binds the views through ButterKnife and
 * then fills in the number text. A tap on the call view dials that same fixed number directly. The
 * call starts only when CALL_PHONE is already granted; otherwise the tap does nothing, since no
 * permission request is made here.
 */
package com.video.buy.ui;

import abs.ui.AbsUI;
import abs.widget.Titlebar;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.video.buy.R;

/**
 * 客服热线
 */
public class CustomerTelUI extends AbsUI {
    @Bind(R.id.tel_people)
    ImageView telPeople;
    @Bind(R.id.tel_tel)
    TextView  telTel;
    @Bind(R.id.tel_call)
    TextView  telCall;

    @Override public Titlebar.Builder bindUITitleBar(Titlebar.TitleBuilder builder) {return null;}

    @Override public int bindUILayout() {return R.layout.ui_customer_tel;}

    @Override public void bindUIValue(Bundle bundle) {
        // Must come before the setText below, because telTel stays null until binding fills it.
        ButterKnife.bind(this);
        telTel.setText("400-000-0000");
    }

    @OnClick(R.id.tel_call)
    void onClick(View view) {
        Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:400-000-0000"));
        // ACTION_CALL dials with no confirmation screen and needs CALL_PHONE, so the intent is
        // started only after this check passes.
        if (ActivityCompat.checkSelfPermission(this, android.Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED) {
            startActivity(intent);
        }
    }
}
