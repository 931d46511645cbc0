/*
 * A welfare list fragment that loads no data. Its `requestNetwork` makes no request; it waits one
 * second and then puts the refresh view into its empty state. Rows bind nothing and clicks do
 * nothing.
 */
package com.video.buy.ui;

import abs.ui.AbsRFM;
import abs.ui.adapter.ItemHolder;

import android.os.Handler;
import android.view.View;

import com.video.buy.R;
import com.video.buy.data.Abs;
import com.video.buy.data.MainWelfare;

import java.util.List;

public class MainWelfareFM extends AbsRFM<MainWelfare, Abs<List<MainWelfare>>> {

    @Override
    public void requestNetwork(int pageIndex, int pageSize) {
        // The `Handler` runs on the looper of the calling thread. After 1000 ms every load,
        // including paging, ends in the empty state.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                getRefreshView().empty();
            }
        }, 1000);
    }


    @Override
    public int bindItemLayout(int viewType) {
        return R.layout.list_item_main_welfare;
    }

    @Override
    public void bindItemValue(ItemHolder itemHolder, MainWelfare data) {

    }

    @Override
    public void itemClick(View view, MainWelfare data, int position, boolean longClick) {

    }
}
