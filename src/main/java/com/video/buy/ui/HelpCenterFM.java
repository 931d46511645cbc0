/*
 * Lists the help questions for one category, given by the "type" argument, reading cached rows
 * from SQLite and fetching pages from the server. Network results are tagged with the category and
 * written to the local table, and the refresh view is told success, empty or failure. Tapping a
 * row opens HelpCenterDetailUI with the item.
 */
package com.video.buy.ui;

import abs.data.Sqlite;
import abs.data.sql.select.Execute;
import abs.ui.AbsRFM;
import abs.ui.adapter.ItemHolder;

import android.content.Intent;
import android.view.View;

import com.video.buy.BuyAsk;
import com.video.buy.R;
import com.video.buy.data.Abl;
import com.video.buy.data.HelpCenter;
import com.video.buy.util.Api;

import java.util.List;

import retrofit.Response;
import retrofit.Retrofit;

public class HelpCenterFM extends AbsRFM<HelpCenter, Abl<List<HelpCenter>>> {

    /**
     * Category id from the fragment arguments; it is 0 when none is given, and it is read in
     * bindFMLayout before the base layout is returned.
     */
    private int type = 0;


    @Override
    public int bindFMLayout() {
        this.type = getArguments().getInt("type", 0);
        return super.bindFMLayout();
    }


    @Override
    public Execute<HelpCenter> requestSqlite() {
        // Cached rows are filtered by the same type value that onResponse stamps on downloaded
        // items.
        return Sqlite.select(HelpCenter.class).where("type = " + type).build();
    }


    @Override
    public void requestNetwork(int page, int pagesize) {
        Api.get(BuyAsk.class).helpCenter(type, page, pagesize).enqueue(this);
    }

    @Override
    public void onResponse(Response<Abl<List<HelpCenter>>> response, Retrofit retrofit) {
        if (response.isSuccess() && response.body() != null) {
            if (response.body().success()) {
                for (HelpCenter helpCenter : response.body().data()) {
                    // Server items get the category set here so that the requestSqlite filter
                    // matches them once they are stored.
                    helpCenter.type = type;
                }
                // On a pull-to-refresh, the adapter's current where clause and its arguments go
                // along with the insert; on a later page, the items are inserted without them.
                if (getRefreshView().isRefreshing()) {
                    Sqlite.insert(response.body().data(), getRecyclerAdapter().execute().getWhere(), getRecyclerAdapter().execute().getWhereArgs());
                } else {
                    Sqlite.insert(response.body().data());
                }
                getRefreshView().success();
            } else if (response.body().empty()) {
                // An empty reply during a refresh deletes the cached rows matching the current
                // filter before the empty state is shown.
                if (getRefreshView().isRefreshing()) {
                    Sqlite.delete(HelpCenter.class, getRecyclerAdapter().execute().getWhere(), getRecyclerAdapter().execute().getWhereArgs());
                }
                getRefreshView().empty();
            } else {
                getRefreshView().failure();
            }
        } else {
            getRefreshView().failure();
        }
    }


    @Override
    public int bindItemLayout(int viewType) {
        return R.layout.list_item_help_center;
    }

    @Override
    public void bindItemValue(ItemHolder holder, HelpCenter helpCenter) {
        holder.setText(R.id.item_name, "  Q:" + helpCenter.qstName);
    }

    @Override
    public void itemClick(View item, HelpCenter helpCenter, int position, boolean longClick) {
        Intent details = new Intent(getUI(), HelpCenterDetailUI.class);
        details.putExtra("intent:item", helpCenter);
        startActivity(details);
    }
}
