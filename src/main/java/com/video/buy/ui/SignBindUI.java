/*
 * Binds a phone number to an account after a third-party sign-in, then hands the resulting Sign
 * back to the caller. The caller's intent supplies openId and signFrom. sendCode checks the
 * number, starts a 60-second countdown on the send button, and requests an SMS code while
 * remembering the number in sendTel. onNext validates the entered code for sendTel and, on
 * success, calls otherSignBind with the returned token before returning. Choosing a new account
 * instead launches SignUpUI with the same extras and passes its OK result straight through.
 */
package com.video.buy.ui;

import abs.ui.AbsUI;
import abs.util.Util;
import abs.widget.ClearEditText;
import abs.widget.Dialog;
import abs.widget.Titlebar;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.video.buy.BuyAsk;
import com.video.buy.R;
import com.video.buy.data.Abs;
import com.video.buy.data.CodeValidate;
import com.video.buy.data.Sign;
import com.video.buy.util.Api;

import retrofit.Response;
import retrofit.Retrofit;

/**
 * 第三方登录后绑定手机
 */
public class SignBindUI extends AbsUI {

    String openId;
    String signFrom;

    @Bind(R.id.sign_tel) ClearEditText signTel;
    @Bind(R.id.sign_code) ClearEditText signCode;
    @Bind(R.id.sign_send) TextView signSend;
    @Bind(R.id.sign_next) TextView signNext;

    /**
     * Set only after the server accepts the code; its smsValidateToken authorizes the bind
     * request.
     */
    public CodeValidate codeValidate;

    @Override public Titlebar.Builder bindUITitleBar(Titlebar.TitleBuilder builder) {
        return null;
    }

    @Override public int bindUILayout() {
        return R.layout.ui_sign_bind;
    }

    @Override public void bindUIValue(Bundle savedInstanceState) {
        ButterKnife.bind(this);
        openId = getIntent().getStringExtra("openId");
        signFrom = getIntent().getStringExtra("signFrom");
    }

    @OnClick(R.id.sign_send)
    void sendCode() {
        // Appending an empty string turns the editable text into a String.
        String tel = signTel.getText() + "";

        if (Util.isEmpty(tel)) {
            Util.toast("请输入验证手机号码");
            signTel.anim();
            return;
        }

        // Example: 13812345678 passes, while 23812345678, or a 10-digit number starting with 1,
        // shows the error and animates the field.
        if (!tel.startsWith("1") || tel.length() != 11) {
            Util.toast("请输入正确的手机号码");
            signTel.anim();
            return;
        }

        // The countdown starts before the request returns, and any failure resets it with true, so
        // the number must be sent again.
        sendTel = tel;
        obtainStart();

        Api.get(BuyAsk.class).signCode(sendTel, true).enqueue(new retrofit.Callback<Abs>() {
            @Override public void onResponse(Response<Abs> result, Retrofit retrofit) {
                if (Util.askSuccess(result)) {
                    if (!result.body().success()) {
                        Util.toast(result.body().msg());
                        obtainReset(true);
                    } else {
                        Util.toast("发送验证码成功");
                    }
                } else {
                    obtainReset(true);
                }
            }

            @Override public void onFailure(Throwable t) {
                obtainReset(true);
                Util.toast(t);
            }
        });
    }

    @OnClick(R.id.sign_next)
    void onNext() {
        String code = signCode.getText() + "";

        if (Util.isEmpty(code)) {
            signCode.anim();
            Util.toast("请输入短信验证码");
            return;
        }

        Dialog.with(this).loading();
        // Validation uses sendTel, not the current field text, so editing the number after sending
        // still checks the code against the number it went to.
        Api.get(BuyAsk.class).signCodeValidate(sendTel, code).enqueue(new retrofit.Callback<Abs<CodeValidate>>() {
            @Override public void onResponse(Response<Abs<CodeValidate>> result, Retrofit retrofit) {
                if (Util.askSuccess(result)) {
                    if (result.body().success()) {
                        codeValidate = result.body().data();
                        Api.get(BuyAsk.class).otherSignBind(openId, signFrom, sendTel, codeValidate.smsValidateToken).enqueue(new retrofit.Callback<Abs<Sign>>() {
                            @Override public void onResponse(Response<Abs<Sign>> result, Retrofit retrofit) {
                                if (Util.success(result)) {
                                    Intent intent = new Intent();
                                    // openId is copied onto the returned Sign before it goes back
                                    // in the sign extra, so the caller gets it alongside the
                                    // server data.
                                    result.body().data().openId = openId;
                                    intent.putExtra("sign", result.body().data());
                                    setResult(RESULT_OK, intent);
                                    finish();
                                } else {
                                    Dialog.dismiss(SignBindUI.this);
                                    Util.toast(result.body().msg());
                                }
                            }

                            @Override public void onFailure(Throwable t) {
                                Dialog.dismiss(SignBindUI.this);
                                Util.toast("网络异常");
                            }
                        });
                    } else {
                        Dialog.dismiss(SignBindUI.this);
                        Util.toast(result.body().msg());
                    }
                } else {
                    // A failed HTTP request only closes the loading dialog, with no message.
                    Dialog.dismiss(SignBindUI.this);
                }
            }

            @Override public void onFailure(Throwable t) {
                Dialog.dismiss(SignBindUI.this);
                Util.toast("网络异常");
            }
        });
    }

    @OnClick(R.id.sign_new)
    void newSign() {
        Intent intent = getIntent();
        // Reusing getIntent keeps the openId and signFrom extras for the sign-up screen;
        // onActivityResult does not check request code 101.
        intent.setClass(this, SignUpUI.class);
        startActivityForResult(intent, 101);
    }

    @OnClick(R.id.sign_cancel)
    void cancel() {
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any OK result, from whichever request, is forwarded unchanged and closes this screen
        // too; other results keep the user here.
        if (resultCode == RESULT_OK) {
            setResult(RESULT_OK, data);
            finish();
        }
    }

    int countdownSecond = 60;
    public String sendTel;
    Handler handler = new Handler();

    /**
     * Shows 60s down to 1s, one tick per second. At 0 it restores the button and keeps sendTel, so
     * the code already sent can still be validated.
     */
    public Runnable countdown = new Runnable() {
        @Override public void run() {
            if (countdownSecond == 0) {
                obtainReset(false);
            } else {
                signSend.setText(countdownSecond + "s");
                countdownSecond--;
                handler.postDelayed(this, 1000);
            }
        }
    };

    /**
     * Removing pending ticks first keeps a single countdown running, so a restart begins cleanly
     * at 60s instead of two runnables each ticking.
     */
    public void obtainStart() {
        signSend.setClickable(false);
        handler.removeCallbacks(countdown);
        countdownSecond = 60;
        handler.post(countdown);
    }

    public void obtainReset(boolean reset) {
        // With reset true, sendTel is also cleared. Every failed send passes true.
        if (reset) sendTel = "";
        signSend.setClickable(true);
        handler.removeCallbacks(countdown);
        signSend.setText("获取验证码");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops further ticks so the runnable does not touch the views after the screen is
        // destroyed.
        handler.removeCallbacks(countdown);
    }
}
