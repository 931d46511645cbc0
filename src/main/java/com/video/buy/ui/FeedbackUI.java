/*
 * Feedback form that posts a category, a text and an optional contact to the server. type starts
 * at 0 and is set by the picker opened from the category row. A watcher keeps the length counter
 * current and trims the text to 100 characters. The submit menu checks that the text is not empty,
 * shows a loading dialog and sends BuyAsk.feedback asynchronously. A successful reply closes the
 * screen; every other outcome dismisses the dialog so the form can be edited and sent again.
 */
package com.video.buy.ui;

import abs.ui.AbsUI;
import abs.util.Util;
import abs.widget.Dialog;
import abs.widget.Titlebar;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bigkoo.pickerview.OptionsPopupWindow;
import com.video.buy.BuyAsk;
import com.video.buy.R;
import com.video.buy.data.Abs;
import com.video.buy.util.Api;

import java.util.ArrayList;

import retrofit.Callback;
import retrofit.Response;
import retrofit.Retrofit;

/**
 * 意见反馈
 */
public class FeedbackUI extends AbsUI {

    @Bind(R.id.feedback_type_des) TextView feedbackTypeDes;
    @Bind(R.id.feedback_type) LinearLayout feedbackType;
    @Bind(R.id.feedback_content) EditText feedbackContent;
    @Bind(R.id.feedback_content_len) TextView feedbackContentLen;
    @Bind(R.id.feedback_contact) EditText feedbackContact;
    /**
     * 0 means no category has been chosen; the picker stores a value from 1 to 4.
     */
    public int type = 0;

    @Override public Titlebar.Builder bindUITitleBar(Titlebar.TitleBuilder builder) {
        return builder.title("意见反馈").menuText("提交").build();
    }

    @Override public void onMenuClick() {
        super.onMenuClick();
        final String content = "" + feedbackContent.getText();
        // Only the content is required; type may still be 0 and the contact may be empty.
        if (Util.isEmpty(content)) {
            Util.toast("请输入产品意见，我们将不断优化体验");
            return;
        }
        Dialog.with(this).loading();
        Api.get(BuyAsk.class)
           .feedback(type, content, "" + feedbackContact.getText())
           .enqueue(new Callback<Abs>() {
               @Override public void onResponse(Response<Abs> response, Retrofit retrofit) {
                   // When askSuccess fails, no toast is shown here and control falls through to
                   // dismissing the dialog. On a success body the method returns right after
                   // finish, skipping the dismiss.
                   if (Util.askSuccess(response)) {
                       if (response.body().success()) {
                           Util.toast("反馈成功");
                           finish();
                           return;
                       } else Util.toast(response.body().msg());
                   }
                   Dialog.dismiss(FeedbackUI.this);
               }

               @Override public void onFailure(Throwable t) {
                   Util.toast(t);
                   Dialog.dismiss(FeedbackUI.this);
               }
           });
    }

    @Override public int bindUILayout() {return R.layout.ui_feedback;}

    @Override public void bindUIValue(Bundle bundle) {
        ButterKnife.bind(this);
        feedbackContent.addTextChangedListener(new TextWatcher() {
            @Override public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override public void afterTextChanged(Editable s) {
                // The counter shows the current length over 100, for example "37/100".
                feedbackContentLen.setText(s.length() + "/100");
                // Pasting 120 characters first shows "120/100". setText then cuts the text to its
                // first 100 characters, which fires this watcher again; that pass shows "100/100"
                // and stops, because the length is no longer above 100.
                if (s.length() > 100) feedbackContent.setText(s.toString().substring(0, 100));
            }
        });
    }

    @OnClick(R.id.feedback_type) void type(View view) {
        OptionsPopupWindow pwOptions = new OptionsPopupWindow(this);
        final ArrayList<String> opt = new ArrayList<>();
        opt.add("功能意见");
        opt.add("页面意见");
        opt.add("你的新需求");
        opt.add("操作意见");

        pwOptions.setPicker(opt);
        pwOptions.setOnoptionsSelectListener(new OptionsPopupWindow.OnOptionsSelectListener() {
            @Override public void onOptionsSelect(int options1, int option2, int options3) {
                // The picker index is zero-based and type is one-based, so choosing "页面意见" at
                // index 1 stores type 2.
                type = options1 + 1;
                feedbackTypeDes.setText(opt.get(options1));
            }
        });
        // A new picker and option list are built on every tap and shown anchored to the bottom of
        // the window.
        pwOptions.showAtLocation(view, Gravity.BOTTOM, 0, 0);
    }
}
