/*
 * Shows one message. `bindUITitleBar` reads the message from the `intent:item` extra, and
 * `bindUIValue` fills title, date and description from it. It then asks `messageDetail` for that
 * id and replaces the description when the reply succeeds. `bindUIValue` depends on `message`
 * having been set during title-bar binding.
 */
package com.video.buy.ui;

import abs.ui.AbsUI;
import abs.widget.Titlebar;

import android.os.Bundle;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.video.buy.BuyAsk;
import com.video.buy.R;
import com.video.buy.data.Abs;
import com.video.buy.data.Message;
import com.video.buy.util.Api;
import com.video.buy.util.AskBack;

public class MessageDetailUI extends AbsUI {

    /**
     * Null until `bindUITitleBar` runs. `bindUIValue` dereferences it without a check.
     */
    Message message;
    @Bind(R.id.message_title)
    TextView messageTitle;
    @Bind(R.id.message_datetime)
    TextView messageDatetime;
    @Bind(R.id.message_des)
    TextView messageDes;

    @Override
    public Titlebar.Builder bindUITitleBar(Titlebar.TitleBuilder titleBuilder) {
        message = getIntent().getParcelableExtra("intent:item");
        return titleBuilder.title("消息详情").build();
    }

    @Override
    public int bindUILayout() {
        return R.layout.ui_message_detail;
    }

    @Override
    public void bindUIValue(Bundle savedInstanceState) {
        // Must run before the `setText` calls below, since the annotated fields stay null until
        // bound.
        ButterKnife.bind(this);
        messageTitle.setText(message.name);
        messageDes.setText(message.des);
        messageDatetime.setText(message.datetime);
        Api.get(BuyAsk.class).messageDetail(message.id).enqueue(new AskBack<Abs<Message>>() {
            @Override
            public void response(Abs<Message> data) {
                // If the request fails, the description passed in through the intent stays on
                // screen.
                if (data.success()) {
                    messageDes.setText(data.data().des);
                }
            }
        });
    }


}
