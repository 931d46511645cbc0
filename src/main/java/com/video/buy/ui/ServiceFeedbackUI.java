/*
 * Shows the service and feedback menu. bindUIValue binds the four clickable entries, and jump
 * opens the screen that matches the tapped entry.
 */
package com.video.buy.ui;

import abs.ui.AbsUI;
import abs.widget.Titlebar;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.video.buy.R;

public class ServiceFeedbackUI extends AbsUI {



    //回调
    @Override
    public Titlebar.Builder bindUITitleBar(Titlebar.TitleBuilder titleBuilder) {
        return titleBuilder.title("服务与反馈").build();
    }

    @Override
    public int bindUILayout() {
        return R.layout.ui_service_feedback;
    }

    @Override
    public void bindUIValue(Bundle savedInstanceState) {
        // Binding attaches the click handlers, so jump cannot fire before this call.
        ButterKnife.bind(this);
    }



    @OnClick(value = {R.id.sf_online,R.id.sf_help,R.id.sf_tel,R.id.sf_feedback})
    void jump(View view){
        // jump is bound only to these four ids, so each tap reaches a case that sets the target
        // class before startActivity.
        Intent intent = new Intent();
        switch (view.getId()){
            case R.id.sf_online:
                intent.setClass(this,CustomerOnlineUI.class);
                break;
            case R.id.sf_help:
                intent.setClass(this,HelpCenterUI.class);
                break;
            case R.id.sf_tel:
                intent.setClass(this,CustomerTelUI.class);
                break;
            case R.id.sf_feedback:
                intent.setClass(this,FeedbackUI.class);
                break;
        }
        startActivity(intent);
    }


}
