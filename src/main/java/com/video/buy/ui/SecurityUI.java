/*
 * Shows the phone number from the locally stored Sign record and opens the password or phone
 * screen from two rows. When the phone screen comes back with RESULT_OK, it re-reads the number
 * from Sqlite and passes RESULT_OK on to its own caller.
 */
package com.video.buy.ui;

import abs.data.Sqlite;
import abs.ui.AbsUI;
import abs.widget.Titlebar;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.video.buy.R;
import com.video.buy.data.Sign;

/**
 * Account security: change the password (UpdatePwdUI) or the phone number (UpdateTelUI). A
 * changed number is shown at once and reported to the caller with RESULT_OK.
 */
public class SecurityUI extends AbsUI {

    @Bind(R.id.security_tel) TextView securityTel;

    @Override
    public Titlebar.Builder bindUITitleBar(Titlebar.TitleBuilder builder) {
        return builder.title("账户安全").build();
    }

    @Override
    public int bindUILayout() {
        return R.layout.ui_security;
    }

    @Override
    public void bindUIValue(Bundle savedInstanceState) {
        // Binding must come first: bindTel writes to securityTel, which is null until ButterKnife
        // fills it.
        ButterKnife.bind(this);
        bindTel();
    }

    void bindTel() {
        Sign sign = Sqlite.select(Sign.class).get();
        // When no Sign is stored, the number shows as empty instead of failing.
        securityTel.setText(sign == null ? "" : sign.userTel);
    }

    @OnClick({R.id.security_pwd_frame, R.id.security_tel_frame}) void onClick(View v) {
        // Only the two frames bound above reach this method. Any id other than the password frame
        // starts UpdateTelUI for a result with request code 101.
        if (v.getId() == R.id.security_pwd_frame) startActivity(new Intent(this, UpdatePwdUI.class));
        else startActivityForResult(new Intent(this, UpdateTelUI.class), 101);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            bindTel();
            setResult(RESULT_OK);
        }
    }
}
