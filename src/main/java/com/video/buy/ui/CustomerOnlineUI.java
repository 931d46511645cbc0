/*
 * Lists online customer-service contacts fetched page by page from the customerTels request, with
 * each row showing the contact's name. Tapping a row builds a chat URI from that contact's qq
 * value and starts an activity for it.
 */
package com.video.buy.ui;

import abs.ui.AbsRUI;
import abs.ui.adapter.ItemHolder;
import abs.util.Util;
import abs.widget.Titlebar;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.view.View;

import com.video.buy.BuyAsk;
import com.video.buy.R;
import com.video.buy.data.Abl;
import com.video.buy.util.Api;

import java.util.List;

public class CustomerOnlineUI extends AbsRUI<CustomerOnline, Abl<List<CustomerOnline>>> {
    @Override
    public Titlebar.Builder bindUITitleBar(Titlebar.TitleBuilder builder) {
        return builder.title("在线客服").build();
    }

    @Override
    public Drawable bindDividerDrawable() {
        return getResources().getDrawable(R.drawable.list_line);
    }

    @Override
    public void requestNetwork(int page, int size) {
        // The page and size come from the base list, and this activity is the callback that
        // receives the response.
        Api.get(BuyAsk.class).customerTels(page, size).enqueue(this);
    }

    @Override
    public int bindItemLayout(int itemType) {
        return R.layout.list_item_customer_online;
    }

    @Override
    public void bindItemValue(ItemHolder itemHolder, CustomerOnline t) {
        // Only the name is bound to the row; the tap in itemClick reads qq from the same item.
        itemHolder.setText(R.id.item_name, t.name);
    }

    @Override
    public void itemClick(View v, CustomerOnline t, int position, boolean longClick) {
        // Builds an mqqwpa URI from the contact's qq value. When no installed app handles this
        // scheme, the user is told instead.
        String url = "mqqwpa://im/chat?chat_type=wpa&uin=" + t.qq;
        try {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        } catch (ActivityNotFoundException e) {
            Util.toast("请先安装QQ");
        }
    }
}
