/*
 * A simple screen that shows a titled page built from the ui_about layout and binds one image view
 * for the QR code.
 */
package com.video.buy.ui;

import abs.ui.AbsUI;
import abs.widget.Titlebar;

import android.os.Bundle;
import android.widget.ImageView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.video.buy.R;

public class AboutUI extends AbsUI {
    @Override
    public Titlebar.Builder bindUITitleBar(Titlebar.TitleBuilder builder) {
        return builder.title("关于示例").build();
    }

    @Override
    public int bindUILayout() {
        return R.layout.ui_about;
    }

    @Bind(R.id.about_qr_code)
    ImageView aboutQrCode;

    @Override
    public void bindUIValue(Bundle bundle) {
        // This must run before aboutQrCode is used, because the field stays null until the binder
        // fills it.
        ButterKnife.bind(this);
    }
}
