/*
 * Pages the main activity list from the server and shows each entry's name and a thumbnail loaded
 * with Glide, with its own empty-state image and text. Tapping an entry opens ActivityDetailUI
 * with the item passed as "intent:item".
 */
package com.video.buy.ui;

import abs.ui.AbsRFM;
import abs.ui.adapter.ItemHolder;
import abs.widget.refresh.RMLoad;

import android.content.Intent;
import android.view.View;

import com.bumptech.glide.Glide;
import com.video.buy.BuyAsk;
import com.video.buy.R;
import com.video.buy.data.Abl;
import com.video.buy.data.MainActivity;
import com.video.buy.util.Api;

import java.util.List;

public class MainActivityFM extends AbsRFM<MainActivity, Abl<List<MainActivity>>> {


    /**
     * The fragment itself is the callback for the paged request; unlike HelpCenterFM, this class
     * defines no response handler and no SQLite query.
     */
    @Override
    public void requestNetwork(int page, int pagesize) {
        Api.get(BuyAsk.class).mainActivities(page, pagesize).enqueue(this);
    }


    @Override
    public RMLoad.RMLoadShow bindEmptyShow() {
        return new RMLoad.RMLoadShow(R.drawable.empty_activity, R.string.empty_activity);
    }


    @Override
    public int bindItemLayout(int type) {
        return R.layout.list_item_main_activity;
    }

    @Override
    public void bindItemValue(ItemHolder holder, MainActivity mainActivity) {
        holder.setText(R.id.item_name, mainActivity.name);
        // Glide.with(this) ties the image load to the fragment's lifecycle.
        holder.setImage(R.id.item_thumb, Glide.with(this).load(mainActivity.thumb));
    }

    @Override
    public void itemClick(View item, MainActivity mainActivity, int position, boolean longClick) {
        Intent details = new Intent(getUI(), ActivityDetailUI.class);
        details.putExtra("intent:item", mainActivity);
        startActivity(details);
    }
}
