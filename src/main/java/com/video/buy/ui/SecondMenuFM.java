/*
 * Shows a four-column grid of menu entries in which rows whose sId is "-1" act as full-width
 * headings over their second-level entries. Rows come from Sqlite, ordered by fId then sId, and
 * from the secondMenu request, whose results are written back to Sqlite. The AbsRFM base ties
 * these two sources to the list and the refresh view. Tapping an entry opens GoodsSecondUI with
 * that entry's first-level id and names.
 */
package com.video.buy.ui;

import abs.data.Sqlite;
import abs.data.sql.select.Execute;
import abs.ui.AbsRFM;
import abs.ui.adapter.ItemHolder;
import abs.util.Util;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;

import com.bumptech.glide.Glide;
import com.video.buy.BuyAsk;
import com.video.buy.R;
import com.video.buy.data.Abl;
import com.video.buy.data.SecondMenu;
import com.video.buy.util.Api;

import java.util.List;

import retrofit.Response;
import retrofit.Retrofit;

public class SecondMenuFM extends AbsRFM<SecondMenu, Abl<List<SecondMenu>>> {

    @Override
    public Execute<SecondMenu> requestSqlite() {
        // Ordering by fId first keeps each first-level group together.
        return Sqlite.select(SecondMenu.class).order("fId,sId");
    }

    LinearLayout.LayoutParams llp;

    @Override
    public void bindFMValue(View view, Bundle savedInstanceState) {
        super.bindFMValue(view, savedInstanceState);
        // Each thumbnail is a square of a quarter of the screen width after 75dp is taken off. For
        // example, a 1080px width with dip2px(75) at 150 gives (1080 - 150) / 4 = 232px.
        int side = (Util.getPixelsWidth() - Util.dip2px(75)) / 4;
        llp = new LinearLayout.LayoutParams(side, side);

        ((GridLayoutManager) getRecyclerView().getLayoutManager()).setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // Heading rows (type 0) span all 4 columns, and entries take one column each.
                return (getRecyclerAdapter().bindItemType(position) == 0) ? 4 : 1;
            }
        });

    }

    @Override
    public RecyclerView.LayoutManager bindLayoutManager() {
        return new GridLayoutManager(getUI(), 4);
    }

    @Override
    public int bindDividerHeight() {
        return Util.dip2px(15);
    }

    @Override
    public void requestNetwork(final int page, int pageSize) {
        // page and pageSize are not used and the argument is fixed at "0", so each request fetches
        // the whole list.
        Api.get(BuyAsk.class).secondMenu("0").enqueue(this);

    }

    @Override
    public void onResponse(Response<Abl<List<SecondMenu>>> response, Retrofit retrofit) {
        if (response.isSuccess() && (response.body() != null)) {
            if (response.body().success()) {
                // While refreshing, the rows are inserted with the condition sId != '-1', the same
                // condition the empty branch deletes by. Otherwise they are inserted without a
                // condition.
                if (getRefreshView().isRefreshing())
                    Sqlite.insert(response.body().data(), "sId != '-1'");
                else
                    Sqlite.insert(response.body().data());

                getRefreshView().success();
            } else if (response.body().empty()) {
                // An empty result during a refresh deletes every row whose sId is not "-1" before
                // the empty state is shown.
                if (getRefreshView().isRefreshing())
                    Sqlite.delete(SecondMenu.class, "sId != '-1'");

                getRefreshView().empty();
            } else
                getRefreshView().failure();
        } else {
            getRefreshView().failure();
        }
    }

    @Override
    public int bindItemType(int position) {
        // An entry whose sId is the string "-1" is a heading (type 0), and every other entry is
        // type 1.
        return "-1".equals(getRecyclerAdapter().data().get(position).sId) ? 0 : 1;
    }

    @Override
    public int bindItemLayout(int viewType) {
        return (viewType == 0) ? R.layout.grid_item_menu_first : R.layout.grid_item_menu_second;
    }

    @Override
    public void bindItemValue(ItemHolder holder, SecondMenu menu) {
        // Headings show only the first-level name and are disabled. Entries show a thumbnail
        // resized to the shared square params and the second-level name.
        if(holder.getItemViewType()==0){
            holder.itemView.setEnabled(false);
            holder.setText(R.id.item_name, menu.fName);
        } else{
            holder.itemView.setEnabled(true);
            holder.setImage(R.id.item_thumb, Glide.with(this).load(menu.sThumb));
            holder.getView(R.id.item_thumb).setLayoutParams(llp);
            holder.setText(R.id.item_name, menu.sName);
        }
    }


    @Override
    public void itemClick(View view, SecondMenu menu, int position, boolean longClick) {
        Intent intent = new Intent(getUI(), GoodsSecondUI.class);
        // The next screen receives the first-level id and name plus the tapped entry's
        // second-level name.
        intent.putExtra("intent:id", menu.fId);
        intent.putExtra("intent:title",menu.fName);
        intent.putExtra("intent:other",menu.sName);
        startActivity(intent);
    }
}
