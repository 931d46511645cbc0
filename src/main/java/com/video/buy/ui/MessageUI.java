/*
 * Shows a paged message list loaded through `messages` and keeps a checked flag per message in the
 * `Sqlite` `Message` table. The title menu toggles edit mode, which shows row checkboxes and the
 * read/delete bar. In edit mode, tapping a row flips its `checked` column, and `opt` gathers every
 * checked row from `Sqlite` and sends one `messageOpt` call: code 4 for the read button, 3 for
 * delete. Outside edit mode, tapping an unread message (state "0") marks it read on the server and
 * then locally, and opens `WebUI` for state "2" or `MessageDetailUI` otherwise. A long press
 * offers the same two operations for a single message.
 */
package com.video.buy.ui;

import abs.data.Sqlite;
import abs.ui.AbsRUI;
import abs.ui.adapter.ItemHolder;
import abs.util.Util;
import abs.widget.Dialog;
import abs.widget.Titlebar;
import abs.widget.refresh.RMLoad;

import android.content.Intent;
import android.database.DatabaseUtils;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.video.buy.BuyAsk;
import com.video.buy.R;
import com.video.buy.data.Abl;
import com.video.buy.data.Abs;
import com.video.buy.data.Message;
import com.video.buy.util.Api;
import com.video.buy.util.AskBack;

import java.util.ArrayList;
import java.util.List;

import retrofit.Callback;
import retrofit.Response;
import retrofit.Retrofit;

public class MessageUI extends AbsRUI<Message, Abl<List<Message>>> {


    @Bind(R.id.message_read)
    TextView messageRead;
    @Bind(R.id.message_delete)
    TextView messageDelete;
    @Bind(R.id.message_opt)
    LinearLayout messageOpt;

    /**
     * Read by `onBackClick`, `onMenuClick`, `bindItemValue` and `itemClick`. It decides whether
     * checkboxes show and what a tap does.
     */
    private boolean editMode = false;


    @Override
    public Titlebar.Builder bindUITitleBar(Titlebar.TitleBuilder titleBuilder) {
        return titleBuilder.title("我的消息").menuText("编辑").build();
    }


    @Override
    public void onBackClick() {
        // In edit mode, back leaves edit mode instead of closing the screen, and the list is
        // rebound so the checkboxes disappear.
        if (editMode) {
            messageOpt.setVisibility(View.GONE);
            setMenuText("编辑");
            editMode = false;
            getRecyclerAdapter().notifyDataChanged();
        } else {
            finish();
        }
    }

    @Override
    public void onMenuClick() {
        super.onMenuClick();
        // The branch follows the old value before it is flipped. Entering edit mode shows the bar
        // and changes the menu text to cancel.
        if (!editMode) {
            messageOpt.setVisibility(View.VISIBLE);
            setMenuText("取消");
        } else {
            messageOpt.setVisibility(View.GONE);
            setMenuText("编辑");
        }
        editMode = !editMode;
        // Rebinding makes `bindItemValue` show or hide the checkboxes for the new mode.
        getRecyclerAdapter().notifyDataChanged();
    }


    @Override
    public RMLoad.RMLoadShow bindEmptyShow() {
        return new RMLoad.RMLoadShow(R.drawable.empty_message, R.string.empty_message);
    }


    @OnClick({R.id.message_read,
              R.id.message_delete})
    void opt(final View v) {
        StringBuilder ids = new StringBuilder();
        // The selection comes from `Sqlite`, not from the adapter, because `itemClick` in edit
        // mode writes the checked state there.
        List<Message> checkedMessages = Sqlite.select(Message.class).where("checked = 1").list();
        for (Message item : checkedMessages) {
            ids.append(item.id).append(";");
        }
        // For checked ids "a" and "b" the builder holds "a;b;", and deleting the last character
        // sends "a;b". With nothing checked, a toast asks for at least one message.
        if (ids.length() > 0) {
            ids.deleteCharAt(ids.length() - 1);
            Api.get(BuyAsk.class).messageOpt(ids.toString(), v.getId() == R.id.message_read ? 4 : 3).enqueue(new Callback<Abs>() {
                @Override
                public void onResponse(Response<Abs> response, Retrofit retrofit) {
                    // `Util.askSuccess` checks the HTTP reply and `body().success()` checks the
                    // server result. Only then is the list refreshed, which reloads it.
                    if (Util.askSuccess(response)) {
                        if (response.body().success()) {
                            Util.toast((v.getId() == R.id.message_read ? "标记已读" : "删除") + "成功");
                            getRefreshView().autoRefreshing();
                        } else {
                            Util.toast((v.getId() == R.id.message_read ? "标记已读" : "删除") + "失败");
                        }
                    }
                }

                @Override
                public void onFailure(Throwable t) {
                    // Transport failure gets a fixed toast. The list and the checked flags stay
                    // unchanged.
                    Util.toast("网络异常");
                }
            });
        } else {
            Util.toast("至少选择一条消息");
        }
    }


    @Override
    public int bindUILayout() {
        return R.layout.ui_message;
    }

    @Override
    public void bindUIValue(Bundle savedInstanceState) {
        // Binding runs before `super.bindUIValue`, so the annotated views are set before the base
        // class setup.
        ButterKnife.bind(this);
        super.bindUIValue(savedInstanceState);
    }

    @Override
    public Drawable bindDividerDrawable() {
        return new ColorDrawable(Color.TRANSPARENT);
    }

    @Override
    public void requestNetwork(int pageIndex, int pageSize) {
        // Passing `this` sends the page result to the inherited list callback.
        Api.get(BuyAsk.class).messages(pageIndex, pageSize).enqueue(this);
    }


    @Override
    public int bindItemLayout(int viewType) {
        return R.layout.list_item_message;
    }

    @Override
    public void bindItemValue(ItemHolder itemHolder, Message message) {
        itemHolder.setImage(R.id.item_thumb, Glide.with(this).load(message.url));
        itemHolder.setText(R.id.item_name, message.name);
        itemHolder.setText(R.id.item_des, message.des);
        // Only messages with state "0" show the unread marker.
        itemHolder.setVisibility(R.id.item_read, "0".equals(message.state) ? View.VISIBLE : View.GONE);
        CheckBox checkBox = itemHolder.getView(R.id.item_check);
        if (editMode) {
            checkBox.setVisibility(View.VISIBLE);
            // The checkbox mirrors the cached `checked` column. It is set on bind rather than
            // through a listener.
            checkBox.setChecked(message.checked == 1);
        } else {
            checkBox.setVisibility(View.GONE);
        }
    }

    @Override
    public void notifyChanged(boolean hasData) {
        super.notifyChanged(hasData);
        if (hasData) {
            getTitlebar().getMenuView().setEnabled(true);
        } else {
            getTitlebar().getMenuView().setEnabled(false);
        }
    }


    @Override
    public boolean[] hasItemClick() {
        // Enables both normal and long clicks, which `itemClick` tells apart by `longClick`.
        return new boolean[]{true, true};
    }

    @Override
    public void itemClick(View v, final Message message, int index, boolean longClick) {
        if (!editMode) {
            if (!longClick) {
                // Marking read is sent for any unread message before it opens. The local state
                // changes only after the server reports success.
                if ("0".equals(message.state)) {
                    Api.get(BuyAsk.class).messageOpt(message.id, 4).enqueue(new AskBack<Abs>() {
                        @Override
                        public void response(Abs data) {
                            if (data.success()) {
                                // `sqlEscapeString` quotes the id so it forms a valid string
                                // literal in the where clause.
                                Sqlite.update(Message.class, "state = 1", "id = " + DatabaseUtils.sqlEscapeString(message.id));
                            }
                        }
                    });
                }
                // State "2" messages open their `url` in `WebUI`. All others open the detail
                // screen with the whole message.
                if ("2".equals(message.state)) {
                    Intent intent = new Intent(this, WebUI.class);
                    intent.putExtra("web:title", message.name);
                    intent.putExtra("web:url", message.url);
                    startActivity(intent);
                } else {
                    Intent intent  = new Intent(this, MessageDetailUI.class);
                    intent.putExtra("intent:item", message);
                    startActivity(intent);
                }

            } else {
                // The list order fixes the mapping below: index 0 is mark read (code 4), index 1
                // is delete (code 3).
                List<String> opts = new ArrayList<>();
                opts.add("标记已读");
                opts.add("删除");
                Dialog.with(this).title("消息操作").list(opts, new Dialog.StringAdapter() {
                    @Override
                    public void itemClick(String data, final int which) {
                        // The dialog closes before the request starts, so it is gone whatever the
                        // reply.
                        Dialog.dismiss(MessageUI.this);
                        Api.get(BuyAsk.class).messageOpt(message.id, which == 0 ? 4 : 3).enqueue(new Callback<Abs>() {
                            @Override
                            public void onResponse(Response<Abs> response, Retrofit retrofit) {
                                if (Util.askSuccess(response)) {
                                    if (response.body().success()) {
                                        Util.toast((which == 0 ? "标记已读" : "删除") + "成功");
                                        // On success only the local row is updated or deleted. No
                                        // refresh is started here.
                                        if (which == 0) {
                                            Sqlite.update(Message.class, "state = '1'", "id = " + DatabaseUtils.sqlEscapeString(message.id));
                                        } else {
                                            Sqlite.delete(Message.class, "id = " + DatabaseUtils.sqlEscapeString(message.id));
                                        }
                                    } else {
                                        Util.toast((which == 0 ? "标记已读" : "删除") + "失败");
                                    }
                                }
                            }

                            @Override
                            public void onFailure(Throwable t) {
                                Util.toast("网络异常");
                            }
                        });
                    }
                }).show();
            }
        } else {
            // In edit mode a tap only flips the cached flag: checked 1 writes `checked = 0`, and
            // any other value writes `checked = 1`.
            Sqlite.update(Message.class, "checked = " + (message.checked == 1 ? 0 : 1) + " ", "id = " + DatabaseUtils.sqlEscapeString(message.id));
        }
    }


}
