/*
 * Sign-in screen with two paths that meet in signInSuccess. Account login checks the two text
 * fields and sends them through the BuyAsk signIn call; a successful body's Sign is passed on.
 * Third-party login shows a loading dialog and starts one of three auth helpers, whose completed
 * callbacks send the returned id to otherSignIn. When the server refuses that id, SignBindUI is
 * started with request 101, and its result returns through onActivityResult. signInSuccess stores
 * the session, sets the push alias, starts a cart sync and closes the screen.
 */
package com.video.buy.ui;

import abs.data.Splite;
import abs.data.Sqlite;
import abs.social.Tencent;
import abs.social.WeChat;
import abs.social.Weibo;
import abs.social.WeiboUser;
import abs.ui.AbsUI;
import abs.util.LG;
import abs.util.Util;
import abs.widget.ClearEditText;
import abs.widget.Dialog;
import abs.widget.Titlebar;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.jpush.android.api.JPushInterface;

import com.video.buy.BuyAsk;
import com.video.buy.R;
import com.video.buy.data.Abs;
import com.video.buy.data.Sign;
import com.video.buy.util.Api;
import com.video.buy.util.AskBack;

import retrofit.Response;
import retrofit.Retrofit;

public class SignInUI
        extends
        AbsUI
        implements
        Tencent.Callback<Tencent.User>,
        WeChat.Callback<WeChat.User>,
        Weibo.WeiboUserCallback {

    @Override
    public Titlebar.Builder bindUITitleBar(Titlebar.TitleBuilder builder) {

        return null;
    }

    @Override
    public int bindUILayout() {
        return R.layout.ui_sign_in;
    }

    @Bind(R.id.sign_cancel)
    ImageView signCancel;

    @Bind(R.id.sign_name)
    ClearEditText signName;

    @Bind(R.id.sign_pwd)
    ClearEditText signPwd;

    @Bind(R.id.sign_in)
    TextView signIn;

    @Bind(R.id.sing_qq)
    ImageView singQq;

    @Bind(R.id.sing_wechat)
    ImageView singWechat;

    @Bind(R.id.sing_weibo)
    ImageView singWeibo;

    @Override
    public void bindUIValue(Bundle savedInstanceState) {

        // Binds the @Bind fields and @OnClick handlers; the view fields stay null until this runs.
        ButterKnife.bind(this);
    }

    @OnClick(R.id.sign_cancel)
    void signCancel() {

        finish();
    }

    @OnClick({ R.id.sing_qq, R.id.sing_wechat, R.id.sing_weibo })
    void signOther(View view) {

        // The dialog stays up through the auth round trip. The completed callbacks dismiss it when
        // auth fails, signOther dismisses it on network errors, and otherwise onActivityResult
        // closes it.
        Dialog.with(this).loading();

        switch (view.getId()) {
            case R.id.sing_qq:
                Tencent.get(SignInUI.this).auth(SignInUI.this);
                break;
            case R.id.sing_wechat:
                WeChat.get(SignInUI.this).auth(SignInUI.this);
                break;

            case R.id.sing_weibo:
                Weibo.get(SignInUI.this).auth(SignInUI.this);
                break;

            default:
                break;
        }
    }

    @OnClick(R.id.sign_in)
    void signIn() {

        // Concatenating with "" turns the field's text into a String before the emptiness check.
        String account = "" + signName.getText();
        if (Util.isEmpty(account)) {
            Util.toast("请输入账号");
            return;
        }

        String pwd = "" + signPwd.getText();
        if (Util.isEmpty(pwd)) {
            Util.toast("请输入密码");
            return;
        }

        Dialog.with(this).loading();

        Api.get(BuyAsk.class)
            .signIn(account, pwd).enqueue(new retrofit.Callback<Abs<Sign>>() {

                @Override
                public void onResponse(Response<Abs<Sign>> response, Retrofit retrofit) {

                    Dialog.dismiss(SignInUI.this);
                    // There are two checks: Util.askSuccess on the response, then the body's own
                    // success(), whose msg() is shown when it is false.
                    if (Util.askSuccess(response)) {
                        if (response.body().success()) {
                            // Passing a null openId marks this as an account login, so
                            // signInSuccess stores the typed account.
                            signInSuccess(response.body().data, null);
                        } else {
                            Util.toast(response.body().msg());
                        }
                    } else {
                        Util.toast("登录失败");
                    }
                }

                @Override
                public void onFailure(Throwable t) {

                    Dialog.dismiss(SignInUI.this);
                    Util.toast("请检查网络");
                }
            });
    }

    @OnClick({ R.id.sign_up, R.id.forgot_pwd })
    void other(View view) {

        Intent intent = new Intent();
        switch (view.getId()) {
            case R.id.sign_up:
                intent.setClass(SignInUI.this, SignUpUI.class);
                break;

            case R.id.forgot_pwd:
                intent.setClass(SignInUI.this, ForgotPwdUI.class);
                break;
            default:
                break;
        }

        startActivity(intent);
    }

    /**
     * Called by the three completed callbacks with the provider's user id and a label that becomes
     * SignBindUI's signFrom extra.
     */
    public void signOther(final String openId, final String from) {

        Api.get(BuyAsk.class)
            .otherSignIn(openId).enqueue(new retrofit.Callback<Abs<Sign>>() {

                @Override
                public void onResponse(Response<Abs<Sign>> response, Retrofit retrofit) {

                    if (Util.askSuccess(response)) {
                        if (response.body().success()) {
                            signInSuccess(response.body().data, openId);
                        } else {

                            // No account linked to this third-party id yet: let the user bind one
                            Intent intent = new Intent(SignInUI.this, SignBindUI.class);
                            intent.putExtra("openId", openId);
                            intent.putExtra("signFrom", from);
                            // The loading dialog is left open here; onActivityResult dismisses it
                            // when SignBindUI returns.
                            startActivityForResult(intent, 101);
                        }
                    } else {
                        Dialog.dismiss(SignInUI.this);
                        Util.toast("网络异常");
                    }
                }

                @Override
                public void onFailure(Throwable t) {

                    Dialog.dismiss(SignInUI.this);
                    Util.toast("网络异常");
                }
            });
    }

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {

        super.onActivityResult(requestCode, resultCode, data);
        // Every result goes to the Tencent helper first, and only the 10100/10101 request and
        // result pair is then handed to its authResult.
        Tencent.get(SignInUI.this).activityResult(requestCode, resultCode, data);
        if (requestCode == 10100 && resultCode == 10101) {
            Tencent.get(SignInUI.this).authResult(data);
        } else if (RESULT_OK == resultCode) {
            if (requestCode == 101) {
                // SignBindUI returns a Sign parcelable under "sign", and that Sign's own openId is
                // passed as the third-party id.
                signInSuccess((Sign) data.getParcelableExtra("sign"),
                    ((Sign) data.getParcelableExtra("sign")).openId);
                Dialog.dismiss(SignInUI.this);
            }
        } else {
            // Any result other than OK, such as a cancelled bind, just closes the loading dialog.
            Dialog.dismiss(SignInUI.this);
        }
    }

    public void signInSuccess(Sign signValue, String openId) {

        Util.toast("登录成功");
        // An empty openId means account login, so the typed account is saved as userTel. Otherwise
        // the Sign is tagged with the third-party openId.
        if (Util.isEmpty(openId)) {
            signValue.userTel = "" + signName.getText();
            Splite.put("key:user_tel", signValue.userTel);
        } else {
            signValue.openId = openId;
        }

        // The Sign and the session keys are stored before the alias is set, because the alias
        // reads the UID saved just above and falls back to the IMEI when it is empty.
        Sqlite.insert(signValue, "");
        Splite.setUID(signValue.userId);
        Splite.put("key:user_name", signValue.userName);
        Splite.put("key:token", signValue.tokenId);
        JPushInterface.setAlias(getApplicationContext(),
            Util.isEmpty(Splite.getUID()) ? Util.getImei() : Splite.getUID(), null);

        // The cart sync response is ignored, and finish() does not wait for it.
        Api.get(BuyAsk.class)
            .cartSyn().enqueue(new AskBack<Abs>() {

                @Override
                public void response(Abs data) {

                }
            });

        finish();
    }

    @Override
    public void completed(Tencent.User value) {

        // On failure the helper's message is shown and the loading dialog opened by
        // signOther(View) is closed.
        if (value.success()) {
            signOther(value.openId, "QQ");
        } else {
            Util.toast(value.msg());
            Dialog.dismiss(SignInUI.this);
        }
    }

    @Override
    public void completed(final WeChat.User value) {

        // The work is posted to the UI thread because it touches the dialog, shows toasts and
        // starts requests. The other two callbacks act directly.
        SignInUI.this.runOnUiThread(new Runnable() {

            @Override
            public void run() {

                LG.e(value);
                if (value.success()) {
                    signOther(value.openid, "微信");
                } else {
                    Util.toast(value.msg());
                    Dialog.dismiss(SignInUI.this);
                }
            }
        });
    }

    @Override
    public void completed(WeiboUser value) {

        if (value.success()) {
            signOther(value.id, "微博");
        } else {
            Util.toast(value.msg());
            Dialog.dismiss(SignInUI.this);
        }
    }

    @Override
    public boolean onKeyDown(final int keyCode, final KeyEvent event) {

        // Back while the loading dialog is showing only closes the dialog and consumes the event,
        // so the screen stays open.
        if (keyCode == KeyEvent.KEYCODE_BACK && Dialog.isShow(SignInUI.this)) {
            Dialog.dismiss(SignInUI.this);
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }
}
