/*
 * Runs a two-step change of the signed-in user's phone number. Step 1 sends an SMS code to the
 * current number, which is read from the stored Sign row, and checks it with signCodeValidate.
 * Step 2 takes a new number, sends a code to it, checks that code, and then calls userUpdate. On
 * success the screen moves to step 3, rewrites the number in the local Sign and UserDetail tables,
 * and sets RESULT_OK. The step field controls onNext and onBackPressed, while one Handler runs a
 * 60-second resend countdown for each button until onDestroy removes them.
 */
package com.video.buy.ui;

import abs.data.Splite;
import abs.data.Sqlite;
import abs.ui.AbsUI;
import abs.util.Util;
import abs.widget.ClearEditText;
import abs.widget.Titlebar;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.video.buy.BuyAsk;
import com.video.buy.R;
import com.video.buy.data.Abs;
import com.video.buy.data.CodeValidate;
import com.video.buy.data.Sign;
import com.video.buy.data.UserDetail;
import com.video.buy.util.Api;

import java.util.HashMap;
import java.util.Map;

import retrofit.Callback;
import retrofit.Response;
import retrofit.Retrofit;

public class UpdateTelUI extends AbsUI {
    /**
     * These view fields are filled by ButterKnife.bind in bindUIValue, so nothing may touch them
     * before that call.
     */
    @Bind(R.id.update_hint_1)
    TextView              updateHint1;
    @Bind(R.id.update_hint_2)
    TextView              updateHint2;
    @Bind(R.id.update_old_code)
    ClearEditText         updateOldCode;
    @Bind(R.id.update_old_get)
    TextView              updateOldGet;
    @Bind(R.id.update_step_1)
    LinearLayout          updateStep1;
    @Bind(R.id.update_new_tel)
    ClearEditText         updateNewTel;
    @Bind(R.id.update_new_get)
    TextView              updateNewGet;
    @Bind(R.id.update_new_code)
    ClearEditText         updateNewCode;
    @Bind(R.id.update_step_2)
    LinearLayout          updateStep2;
    @Bind(R.id.update_next)
    TextView              updateNext;
    public CodeValidate   codeValidate;
    /**
     * 1 while the old number is being verified, 2 while the new number is being verified, 3 after
     * the update succeeded; the value decides what onNext and the back key do.
     */
    public int            step           = 1;
    /**
     * sendOldTel is loaded once from Sign in bindUIValue. sendNewTel is set only when a code is
     * requested for a number that passes the format check, and obtainResetNew(true) clears it to
     * "".
     */
    public String         sendOldTel, sendNewTel;

    /**
     * Seconds left on each resend button; obtainStartOld and obtainStartNew reset them to 60
     * before the first tick.
     */
    int      countdownSecondOld = 60, countdownSecondNew = 60;
    Handler  handler            = new Handler();
    /**
     * Each tick shows the remaining seconds, decrements the counter and posts itself again after
     * one second. From 60 it shows "60s" down to "1s", and the 61st run sees 0 and re-enables the
     * button, about 60 seconds after the start.
     */
    public Runnable countdownOld = new Runnable() {
        @Override public void run() {
            if (countdownSecondOld == 0) obtainResetOld();
            else {
                updateOldGet.setText((countdownSecondOld) + "s");
                countdownSecondOld--;
                handler.postDelayed(this, 1000);
            }
        }
    };
    /**
     * Same tick logic as countdownOld, but for the new-number button and its own counter.
     */
    public Runnable countdownNew = new Runnable() {
        @Override public void run() {
            // Passing false keeps sendNewTel when the countdown simply runs out, so the code already
            // sent can still be checked.
            if (countdownSecondNew == 0) obtainResetNew(false);
            else {
                updateNewGet.setText((countdownSecondNew) + "s");
                countdownSecondNew--;
                handler.postDelayed(this, 1000);
            }
        }
    };

    @Override
    public Titlebar.Builder bindUITitleBar(Titlebar.TitleBuilder titleBuilder) {
        return titleBuilder.title("手机号码更改").build();
    }

    @Override
    public void onBackClick() {
        onBackPressed();
    }

    @Override
    public void onBackPressed() {
        // Step 1 and step 3 close the screen. Step 2 returns to the old-number panel and its hint.
        // It does not touch sendNewTel or the new-number countdown.
        if (step == 1 || step == 3) finish();
        else if (step == 2) {
            step = 1;
            updateHint1.setVisibility(View.VISIBLE);
            updateHint2.setVisibility(View.GONE);
            switchView(updateStep2, updateStep1);
        }
    }

    @Override
    public int bindUILayout() {
        return R.layout.ui_update_tel;
    }

    @Override
    public void bindUIValue(Bundle savedInstanceState) {
        // Must run before the next lines, because they write to updateHint1.
        ButterKnife.bind(this);
        Sign sign = Sqlite.select(Sign.class).get();
        sendOldTel = sign.userTel;
        updateHint1.setText("您当前号码是：" + sendOldTel);
    }

    /**
     * Removing any pending tick before posting a new one keeps two copies of countdownOld from
     * running at once, which would count down twice per second.
     */
    public void obtainStartOld() {
        updateOldGet.setClickable(false);
        handler.removeCallbacks(countdownOld);
        countdownSecondOld = 60;
        handler.post(countdownOld);
    }

    /**
     * Used both when the countdown reaches 0 and when a send fails, so the user can ask for a code
     * again.
     */
    public void obtainResetOld() {
        updateOldGet.setClickable(true);
        handler.removeCallbacks(countdownOld);
        updateOldGet.setText("获取验证码");
    }

    public void obtainStartNew() {
        updateNewGet.setClickable(false);
        handler.removeCallbacks(countdownNew);
        countdownSecondNew = 60;
        handler.post(countdownNew);
    }

    /**
     * isFailure is true only from the send callbacks. In that case the number whose code could not
     * be sent is dropped, so step 2 does not validate against it.
     */
    public void obtainResetNew(boolean isFailure) {
        if (isFailure) sendNewTel = "";
        updateNewGet.setClickable(true);
        handler.removeCallbacks(countdownNew);
        updateNewGet.setText("获取验证码");
    }

    /**
     * The countdown starts before the request is made and is reset on each failure path: an
     * unsuccessful HTTP response, a body reporting failure, or a network error. For the new
     * number, the input must first pass an empty check and then a format check.
     */
    @OnClick({R.id.update_old_get, R.id.update_new_get}) void sendCode(View v) {
        if (v.getId() == R.id.update_old_get) {
            obtainStartOld();
            // The second argument is false here and true for the new number in the else branch.
            Api.get(BuyAsk.class).signCode(sendOldTel, false).enqueue(new Callback<Abs>() {
                @Override public void onResponse(Response<Abs> response, Retrofit retrofitClient) {
                    if (Util.askSuccess(response)) {
                        if (!response.body().success()) {
                            Util.toast(response.body().msg());
                            obtainResetOld();
                        } else Util.toast("发送验证码成功");
                    } else obtainResetOld();
                }
                @Override public void onFailure(Throwable t) {
                    obtainResetOld();
                    Util.toast(t);
                }
            });
        } else {
            String tel = "" + updateNewTel.getText();
            if (Util.isEmpty(tel)) {
                Util.toast("请输入验证手机号码");
                updateNewTel.anim();
            } else if (!tel.startsWith("1") || tel.length() != 11) {
                Util.toast("请输入正确的手机号码");
                updateNewTel.anim();
            } else {
                sendNewTel = tel;
                obtainStartNew();
                Api.get(BuyAsk.class).signCode(sendNewTel, true).enqueue(new Callback<Abs>() {
                    @Override public void onResponse(Response<Abs> response, Retrofit retrofitClient) {
                        if (Util.askSuccess(response)) {
                            if (!response.body().success()) {
                                Util.toast(response.body().msg());
                                obtainResetNew(true);
                            } else Util.toast("发送验证码成功");
                        } else obtainResetNew(true);
                    }
                    @Override public void onFailure(Throwable t) {
                        obtainResetNew(true);
                        Util.toast(t);
                    }
                });
            }
        }
    }

    /**
     * Each click acts according to step. Step 1 validates the old-number code. Step 2 validates
     * the new-number code and then saves the new number. Step 3 only closes the screen.
     */
    @OnClick(R.id.update_next) void onNext() {
        if (step == 1) {
            String oldCode = "" + updateOldCode.getText();
            if (Util.isEmpty(oldCode)) Util.toast("请输入短信验证码");
            else {
                // Only a body reporting success moves the screen to step 2; a failed body shows
                // its message.
                Api.get(BuyAsk.class).signCodeValidate(sendOldTel, oldCode)
                   .enqueue(new Callback<Abs<CodeValidate>>() {
                       @Override public void onResponse(Response<Abs<CodeValidate>> response, Retrofit retrofitClient) {
                           if (Util.askSuccess(response)) {
                               if (response.body().success()) {
                                   codeValidate = response.body().data();
                                   step = 2;
                                   updateHint1.setVisibility(View.GONE);
                                   updateHint2.setVisibility(View.VISIBLE);
                                   updateHint2.setText("请输入新的手机号");
                                   switchView(updateStep1, updateStep2);
                               } else Util.toast(response.body().msg());
                           }
                       }
                       @Override public void onFailure(Throwable t) {
                           Util.toast("网络异常");
                       }
                   });
            }
        } else if (step == 2) {
            String code = "" + updateNewCode.getText();
            if (Util.isEmpty(code)) {
                updateNewCode.anim();
                Util.toast("请输入新的短信验证码");
            } else {
                Api.get(BuyAsk.class).signCodeValidate(sendNewTel, code)
                   .enqueue(new Callback<Abs<CodeValidate>>() {
                       @Override public void onResponse(Response<Abs<CodeValidate>> response, Retrofit retrofitClient) {
                           if (Util.askSuccess(response)) {
                               if (response.body().success()) {
                                   codeValidate = response.body().data();
                                   // mgrField names which user field userUpdate should change, and
                                   // userTel carries its new value.
                                   Map<String, String> params = new HashMap<>();
                                   params.put("mgrField", "userTel");
                                   params.put("userTel", sendNewTel);
                                   Api.get(BuyAsk.class).userUpdate(params).enqueue(new Callback<Abs>() {
                                       @Override public void onResponse(Response<Abs> response, Retrofit retrofitClient) {
                                           if (Util.askSuccess(response)) {
                                               if (response.body().success()) {
                                                   step = 3;
                                                   updateHint1.setText("手机号重新绑定成功！");
                                                   updateHint2.setText("新绑定的手机号：" + sendNewTel);
                                                   // updateHint1 has been hidden since step 2, so this
                                                   // hides the step-2 panel and shows the success text.
                                                   // updateHint2 stays visible with the new number.
                                                   switchView(updateStep2, updateHint1);
                                                   String set = "userTel = '" + sendNewTel + "'";
                                                   // The Sign row is matched by the old number. The
                                                   // UserDetail row is matched by the user id from
                                                   // Splite.getUID().
                                                   Sqlite.update(Sign.class, set, "userTel = '" + sendOldTel + "'");
                                                   Sqlite.update(UserDetail.class, "userTel = '" + sendNewTel + "'",
                                                                 "userId = '" + Splite.getUID() + "'");
                                                   updateNext.setText("完成");
                                                   // Tells the calling activity that the phone number
                                                   // changed.
                                                   setResult(Activity.RESULT_OK);
                                               }
                                           } else Util.toast("修改失败");
                                       }
                                       @Override public void onFailure(Throwable t) {
                                           Util.toast("修改失败");
                                       }
                                   });
                               } else Util.toast(response.body().msg());
                           }
                       }
                       @Override public void onFailure(Throwable t) {
                           Util.toast(t);
                       }
                   });
            }
        } else finish();
    }

    /**
     * Acts only while gone is still visible, so calling it again for a pair that has already been
     * switched changes nothing.
     */
    public void switchView(View gone, View vis) {
        if (gone.getVisibility() != View.GONE) {
            gone.setVisibility(View.GONE);
            vis.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        handler.removeCallbacks(countdownOld);
        handler.removeCallbacks(countdownNew);
    }
}
