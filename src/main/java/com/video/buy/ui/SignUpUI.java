/*
 * Runs a three-step phone sign-up in one activity. Step 1 checks the agreement box and the phone
 * number, step 2 verifies an SMS code, and step 3 submits a password and an optional invitation
 * code. The field step tracks the current panel, and onNext and onBackPressed move between the
 * three step layouts through switchView. sendTel and codeValidate carry the phone number and SMS
 * token from earlier steps into the final request. If the starting intent has an openId, that
 * request binds the external account and returns a Sign in the result; otherwise it is a plain
 * registration.
 */
package com.video.buy.ui;

import abs.ui.AbsUI;
import abs.util.Util;
import abs.widget.ClearEditText;
import abs.widget.Titlebar;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.CheckBox;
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
import com.video.buy.data.Sign;
import com.video.buy.util.Api;
import com.video.buy.util.AskBack;

import retrofit.Callback;
import retrofit.Response;
import retrofit.Retrofit;

public class SignUpUI extends AbsUI {

    @Bind(R.id.sign_cancel) ImageView signCancel;
    @Bind(R.id.sign_tel) ClearEditText signTel;
    @Bind(R.id.sign_agreement_state) CheckBox signAgreementState;
    @Bind(R.id.sign_agreement_html) TextView signAgreementHtml;
    @Bind(R.id.sign_agreement) LinearLayout signAgreement;
    @Bind(R.id.sign_step_1) LinearLayout signStep1;
    @Bind(R.id.sign_code_hint) TextView signCodeHint;
    @Bind(R.id.sign_code) ClearEditText signCode;
    @Bind(R.id.sign_send) TextView signSend;
    @Bind(R.id.sign_step_2) LinearLayout signStep2;
    @Bind(R.id.sign_pwd) ClearEditText signPwd;
    @Bind(R.id.sign_invitation) ClearEditText signInvitation;
    @Bind(R.id.sign_step_3) LinearLayout signStep3;
    @Bind(R.id.sign_next) TextView signNext;
    @Bind(R.id.sign_in) TextView signIn;
    @Bind(R.id.sign_title) TextView signTitle;
    @Bind(R.id.sign_in_frame) LinearLayout signInFrame;

    /**
     * Current step, from 1 to 3; onNext advances it only after a step's checks or its request
     * succeed, and onBackPressed moves it back one.
     */
    public int step=1;
    public String sendTel;

    /**
     * Returns null instead of a builder; the visible title is the signTitle view in the layout.
     */
    @Override
    public Titlebar.Builder bindUITitleBar(Titlebar.TitleBuilder builder) {
        return null;
    }

    @Override
    public int bindUILayout() {
        return R.layout.ui_sign_up;
    }

    String openId,signFrom;
    @Override
    public void bindUIValue(Bundle savedInstanceState) {
        // Must run first, because every view field used below and in the click handlers is null
        // until this binding completes.
        ButterKnife.bind(this);
        signAgreementState.setClickable(true);
        signAgreementState.setEnabled(true);

        openId=getIntent().getStringExtra("openId");
        signFrom=getIntent().getStringExtra("signFrom");
        // A non-empty openId switches to account-binding mode, which hides the sign-in link and
        // changes the title text.
        if(!Util.isEmpty(openId)){
            signInFrame.setVisibility(View.GONE);
            signTitle.setText("绑定新账号");
        }
    }

    @Override
    public void onBackPressed() {
        // From step 1 the activity closes, and from steps 2 and 3 it goes back one panel. Leaving
        // step 3 also restores the next-button text that the move to step 3 had changed.
        if(step==1){
            finish();
        }else if(step==2){
            step=1;
            switchView(signStep2,signStep1);
        }if(step==3){
            step=2;
            signNext.setText("下一步");
            switchView(signStep3,signStep2);
        }

    }

    @OnClick(R.id.sign_in) void signIn(){
        setResult(RESULT_OK);
        finish();
    }
    @OnClick(R.id.sign_cancel) void signCancel(){
        // Same as the system back key, so the cancel icon steps back through the panels rather
        // than always closing.
        onBackPressed();
    }

    int countdownSecond=60;
    Handler handler=new Handler();
    /**
     * Runs once a second on the main thread. With 60 left it shows "60s", decrements and reposts
     * itself, so the labels count from 60s down to 1s. The run that finds 0 calls
     * obtainReset(false), about 60 seconds after the send.
     */
    public Runnable countdown=new Runnable() {
        @Override
        public void run() {
            if(countdownSecond==0)
                obtainReset(false);
            else{
                signSend.setText(countdownSecond+"s");
                countdownSecond--;
                handler.postDelayed(this,1000);
            }
        }
    };

    public void obtainStart(){
        signSend.setClickable(false);
        // Removes any pending tick first, so a repeated send never leaves two countdowns posting
        // at once.
        handler.removeCallbacks(countdown);
        countdownSecond=60;
        handler.post(countdown);
    }
    public void obtainReset(boolean isSendCodeError){
        // Only a send error clears the stored phone number; a finished countdown passes false and
        // keeps it.
        if(isSendCodeError)
            sendTel="";
        signSend.setClickable(true);
        handler.removeCallbacks(countdown);
        signSend.setText("获取验证码");
    }

    @OnClick(R.id.sign_send) void sendCode(){
        // The countdown starts before the request, so the send button stays locked while the
        // request is in flight. Each failure path calls obtainReset(true) to unlock it.
        obtainStart();
        Api.get(BuyAsk.class).signCode(sendTel,false).enqueue(new Callback<Abs>() {
            @Override
            public void onResponse(Response<Abs> response, Retrofit retrofit) {
                // A response that fails askSuccess resets quietly. A body whose success() is false
                // also shows the server's message.
                if(Util.askSuccess(response)){
                    if(!response.body().success()){
                        Util.toast(response.body().msg());
                        obtainReset(true);
                    }else{
                        Util.toast("发送验证码成功");
                        signCodeHint.setText("已发送验证码到："+sendTel);
                    }
                }else{
                    obtainReset(true);
                }
            }
            @Override
            public void onFailure(Throwable t) {
                obtainReset(true);
                Util.toast("验证失败");
            }
        });
    }

    public CodeValidate codeValidate;
    @OnClick(R.id.sign_next) void onNext(){
        if(step==1){
            String tel=""+signTel.getText();
            if(!signAgreementState.isChecked()){
                Util.toast("请同意平台服务协议");
            }else if(Util.isEmpty(tel)){
                Util.toast("请输入验证手机号码");
                signTel.anim();
            }else if(!(tel.startsWith("1")&&tel.length()==11)){
                Util.toast("请输入正确的手机号码");
                signTel.anim();
            }else{
                sendTel=""+signTel.getText();
                step=2;
                switchView(signStep1,signStep2);
            }
        }else if(step==2){
            String code=""+signCode.getText();
            if(Util.isEmpty(code)){
                signCode.anim();
                Util.toast("请输入短信验证码");
            }else {
                // Checks the code against sendTel. On success the returned CodeValidate holds the
                // smsValidateToken that step 3 sends, and only then does step become 3.
                Api.get(BuyAsk.class).signCodeValidate(sendTel,code).enqueue(new Callback<Abs<CodeValidate>>() {
                    @Override
                    public void onResponse(Response<Abs<CodeValidate>> response, Retrofit retrofit) {
                        if(Util.askSuccess(response)){
                            if(response.body().success()){
                                codeValidate=response.body().data();
                                step=3;
                                switchView(signStep2, signStep3);
                                signNext.setText("完成");
                            }else{
                                Util.toast(response.body().msg());
                            }
                        }
                    }
                    @Override
                    public void onFailure(Throwable t) {
                        Util.toast(t);
                    }
                });
            }
        }else{
            String pwd=""+signPwd.getText();
            if(Util.isEmpty(pwd)){
                signPwd.anim();
                Util.toast("请输入新密码");
            }else if(Util.isEmpty(openId)){
                // With no openId this is a plain registration with the phone, password, step-2
                // token and invitation text; the invitation text may be empty.
                Api.get(BuyAsk.class).signUpFast(sendTel,pwd,codeValidate.smsValidateToken,""+signInvitation.getText()).enqueue(new AskBack<Abs>() {
                    @Override
                    public void response(Abs data) {
                        if(data.success()){
                            Util.toast("注册成功"); setResult(RESULT_OK);
                            finish();
                        }else{
                            Util.toast(data.msg());
                        }
                    }
                });

            }else{
                // With an openId this registers and binds the external account given by openId and
                // signFrom, using the same phone, password, token and invitation text.
                Api.get(BuyAsk.class).otherSignUp(openId,signFrom,sendTel,pwd,codeValidate.smsValidateToken,""+signInvitation.getText()).enqueue(new Callback<Abs<Sign>>() {
                    @Override
                    public void onResponse(Response<Abs<Sign>> response, Retrofit retrofit) {
                        if(Util.success(response)){
                            Util.toast("注册成功");
                            Intent intent=new Intent();
                            // The returned Sign gets the openId before it goes into the result
                            // under "sign", so the caller receives both together.
                            response.body().data().openId=openId;
                            intent.putExtra("sign",response.body().data());
                            setResult(RESULT_OK,intent);
                            finish();
                        }else{
                            Util.toast("注册失败");
                        }
                    }
                    @Override
                    public void onFailure(Throwable t) {
                        Util.toast("注册失败");
                    }
                });
            }
        }
    }

    public void switchView(View from,View to){
        // Acts only while the source panel is still visible, so repeating a transition that was
        // already made changes nothing.
        if(from.getVisibility()!=View.GONE) {
            from.setVisibility(View.GONE);
            to.setVisibility(View.VISIBLE);
        }
    }

    @OnClick(R.id.sign_agreement_html) void toHtml(){
        startActivity(new Intent(this, SignAgreementUI.class));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the countdown so that no tick touches signSend after the activity is destroyed.
        handler.removeCallbacks(countdown);
    }

}
