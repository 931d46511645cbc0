/*
 * Shows the service-agreement screen with its title and the ui_sign_agreement layout; bindUIValue
 * adds nothing, so all content comes from the layout.
 */
package com.video.buy.ui;

import abs.ui.AbsUI;
import abs.widget.Titlebar;

import android.os.Bundle;

import com.video.buy.R;

/**
 * 平台服务协议
 */
public class SignAgreementUI extends AbsUI {

    @Override public Titlebar.Builder bindUITitleBar(Titlebar.TitleBuilder builder) {
        return builder.title("平台服务协议").build();
    }

    @Override public int bindUILayout() {
        return R.layout.ui_sign_agreement;
    }

    @Override public void bindUIValue(Bundle savedInstanceState) {

    }
}
