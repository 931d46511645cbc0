/*
 * Changes the account password. submit checks the three fields in order and stops with a toast at
 * the first problem. It then sends the old and new passwords through userUpdate, with the activity
 * itself as the callback. That callback closes the screen on success and otherwise shows an error.
 */
package com.video.buy.ui;

import abs.ui.AbsUI;
import abs.util.Util;
import abs.widget.Titlebar;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.EditText;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.video.buy.BuyAsk;
import com.video.buy.R;
import com.video.buy.data.Abs;
import com.video.buy.util.Api;

import java.util.HashMap;
import java.util.Map;

import retrofit.Callback;
import retrofit.Response;
import retrofit.Retrofit;

public class UpdatePwdUI extends AbsUI implements Callback<Abs> {

    @Bind(R.id.pwd_old) EditText pwdOld;
    @Bind(R.id.pwd_new) EditText pwdNew;
    @Bind(R.id.pwd_new_again) EditText pwdNewAgain;

    @Override
    public Titlebar.Builder bindUITitleBar(Titlebar.TitleBuilder builder) {
        return builder.title("修改密码").build();
    }

    @Override
    public int bindUILayout() {
        return R.layout.ui_update_pwd;
    }

    @Override
    public void bindUIValue(Bundle savedInstanceState) {
        ButterKnife.bind(this);
    }

    @OnClick(R.id.pwd_submit) void submit(){
        String oldPwd=""+pwdOld.getText();
        if(Util.isEmpty(oldPwd)){
            Util.toast("请输入原密码");
            return;
        }
        String newPwd=""+pwdNew.getText();
        if(Util.isEmpty(newPwd)){
            Util.toast("请输入新密码");
            return;
        }
        // Only the length is checked, and both bounds are inclusive: 5 characters are rejected, 6
        // and 20 are accepted, and 21 is rejected.
        if(newPwd.length()<6||newPwd.length()>20){
            Util.toast("请输入新的6-20位字母、数字组合");
            return;
        }
        String newPwdAgain=""+pwdNewAgain.getText();
        // The confirmation is compared only after the length check passes, so a mismatch is
        // reported only for a new password of valid length.
        if(!TextUtils.equals(newPwd,newPwdAgain)){
            Util.toast("2次新密码不一致");
            return;
        }
        Map<String,String> params=new HashMap<>();
        params.put("mgrField","userPwd");
        params.put("userOldPwd",oldPwd);
        params.put("userPwd",newPwd);
        Api.get(BuyAsk.class).userUpdate(params).enqueue(this);
    }
    @Override
    public void onResponse(Response<Abs> response, Retrofit retrofit) {
        // A request that fails askSuccess shows the response itself, a refusal in the body shows
        // its message, and success closes the screen without a toast.
        if(!Util.askSuccess(response))
            Util.toast(response);
        else if(response.body().success()){
            finish();
        } else Util.toast(response.body().msg());
    }

    @Override
    public void onFailure(Throwable t) {
        // A network error only shows a toast, and the screen stays open so the user can try again.
        Util.toast(t);
    }
}
