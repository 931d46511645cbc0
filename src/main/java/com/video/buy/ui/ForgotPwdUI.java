/*
 * Three-step password reset screen. Step 1 takes a phone number, requests an SMS code, validates
 * it with the server and keeps the returned CodeValidate. Step 2 sends the new password together
 * with that token, and step 3 only closes the screen. step records the current step, and
 * switchView hides one step container and shows the next. sendTel remembers the number a code was
 * sent to, and a Handler-driven countdown keeps the send view unclickable for 60 seconds after
 * each send.
 */
package com.video.buy.ui;

import abs.ui.AbsUI;
import abs.util.Util;
import abs.widget.ClearEditText;
import abs.widget.Titlebar;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.video.buy.BuyAsk;
import com.video.buy.R;
import com.video.buy.data.Abs;
import com.video.buy.data.CodeValidate;
import com.video.buy.util.Api;
import com.video.buy.util.AskBack;

import java.util.HashMap;
import java.util.Map;

import retrofit.Callback;
import retrofit.Response;
import retrofit.Retrofit;

/**
 * 忘记密码
 */
public class ForgotPwdUI extends AbsUI {
    @Bind(R.id.sign_cancel) ImageView signCancel;
    @Bind(R.id.sign_tel) ClearEditText signTel;
    @Bind(R.id.sign_send) TextView     signSend;
    @Bind(R.id.sign_code) ClearEditText signCode;
    @Bind(R.id.sign_step_1) LinearLayout      signStep1;
    @Bind(R.id.sign_pwd) ClearEditText signPwd;
    @Bind(R.id.sign_step_2) LinearLayout      signStep2;
    @Bind(R.id.sign_step_3) LinearLayout      signStep3;
    @Bind(R.id.sign_next) TextView            signNext;

    /**
     * Set in the same branch that moves step to 2, which is where step 2 reads its
     * smsValidateToken.
     */
    public  CodeValidate codeValidate;
    /**
     * Null or empty means no code is pending. It is cleared on a failed send and compared with the
     * phone field in onNext to catch a number edited after sending.
     */
    public  String       sendTel;
    public  int          step = 1;
    int     countdownSecond = 60;
    Handler handler         = new Handler();

    @Override public Titlebar.Builder bindUITitleBar(Titlebar.TitleBuilder builder) {return null;}

    @Override public int bindUILayout() {return R.layout.ui_forgot_pwd;}

    @Override public void bindUIValue(Bundle bundle) {
        ButterKnife.bind(this);
    }

    @OnClick(R.id.sign_cancel) void signCancel() {
        // From step 2 this goes back to step 1 instead of closing, and it keeps sendTel and any
        // running countdown so the code can be entered again.
        if (step == 1 || step == 3) {
            finish();
        } else if (step == 2) {
            step = 1;
            switchView(signStep2, signStep1);
        }
    }

    @OnClick(R.id.sign_send) void sendCode() {
        String tel = "" + signTel.getText();
        if (Util.isEmpty(tel)) {
            Util.toast("请输入验证手机号码");
            signTel.anim();
            return;
        }
        // An 11-character value starting with 1 passes; "12345" fails on length.
        if (!tel.startsWith("1") || tel.length() != 11) {
            Util.toast("请输入正确的手机号码");
            signTel.anim();
            return;
        }
        sendTel = tel;
        // The countdown starts before the reply arrives. Every failure path calls
        // obtainReset(true), which stops the countdown and clears sendTel, so the next tap on next
        // sends again.
        obtainStart();
        Api.get(BuyAsk.class).signCode(sendTel, true).enqueue(new Callback<Abs>() {
            @Override public void onResponse(Response<Abs> response, Retrofit retrofit) {
                if (Util.askSuccess(response)) {
                    if (!response.body().success()) {
                        Util.toast(response.body().msg());
                        obtainReset(true);
                    } else {
                        Util.toast("短信发送成功");
                    }
                } else obtainReset(true);
            }

            @Override public void onFailure(Throwable t) {
                obtainReset(true);
                Util.toast(t);
            }
        });
    }

    public void obtainStart() {
        signSend.setClickable(false);
        // Removing any pending tick first keeps two countdowns from running at once when a send
        // starts while one is still active.
        handler.removeCallbacks(countdown);
        countdownSecond = 60;
        handler.post(countdown);
    }

    public void obtainReset(boolean error) {
        // Only the error path clears sendTel. The natural end of the countdown passes false, so a
        // code that was already sent can still be validated.
        if (error) sendTel = "";
        signSend.setClickable(true);
        handler.removeCallbacks(countdown);
        signSend.setText("获取验证码");
    }

    public Runnable countdown = new Runnable() {
        @Override public void run() {
            // Starting at 60, the view shows "60s" down to "1s", one tick per second. On the tick
            // where the count reaches 0 the view resets, about 60 seconds after the send.
            if (countdownSecond == 0) {
                obtainReset(false);
            } else {
                signSend.setText(countdownSecond + "s");
                --countdownSecond;
                handler.postDelayed(this, 1000);
            }
        }
    };

    @OnClick(R.id.sign_next) void onNext() {
        if (step == 1) {
            // With no code sent, or with a code sent to a number the user has since changed, next
            // sends a code to the current field instead of validating.
            if (Util.isEmpty(sendTel)) {
                sendCode();
                return;
            }

            if (!sendTel.equals("" + signTel.getText())) {
                sendCode();
                return;
            }

            String code = "" + signCode.getText();
            if (Util.isEmpty(code)) {
                signCode.anim();
                Util.toast("请输入短信验证码");
                return;
            }
            Api.get(BuyAsk.class)
               .signCodeValidate(sendTel, code)
               .enqueue(new Callback<Abs<CodeValidate>>() {
                   @Override public void onResponse(Response<Abs<CodeValidate>> response,
                                                    Retrofit retrofit) {
                       // The step changes only when the reply body reports success. Other outcomes
                       // leave step 1 in place and show a toast, except when askSuccess fails.
                       if (Util.askSuccess(response)) {
                           if (response.body().success()) {
                               codeValidate = response.body().data();
                               //进入第二步
                               step = 2;
                               switchView(signStep1, signStep2);
                               signNext.setText("下一步");
                           } else Util.toast(response.body().msg());
                       }
                   }

                   @Override public void onFailure(Throwable t) {Util.toast(t);}
               });
        } else if (step == 2) {
            String pwd = "" + signPwd.getText();
            if (Util.isEmpty(pwd)) {
                signPwd.anim();
                Util.toast("请输入新密码");
                return;
            }

            // The update request is a map holding the field name to change, the SMS token obtained
            // in step 1, and the new password.
            Map<String, String> map = new HashMap<>();
            map.put("mgrField", "userPwd");
            map.put("smsValidateToken", codeValidate.smsValidateToken);
            map.put("userPwd", pwd);
            Api.get(BuyAsk.class).userUpdate(map).enqueue(new AskBack<Abs>() {
                @Override public void response(Abs data) {
                    // On a success body the screen moves to step 3 and next shows "完成"; otherwise
                    // the server message is shown and step 2 stays.
                    if (data.success()) {
                        step = 3;
                        switchView(signStep2, signStep3);
                        signNext.setText("完成");
                    } else
                        Util.toast(data.msg());
                }
            });
        } else {
            // Step 3 means the reset is done, so next just closes the screen.
            finish();
        }
    }

    /**
     * Only the two given containers change, and the third keeps whatever visibility it already
     * had.
     */
    public void switchView(View from, View to) {
        from.setVisibility(View.GONE);
        to.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops any pending tick, so countdown no longer touches signSend after the activity is
        // gone.
        handler.removeCallbacks(countdown);
    }
}
