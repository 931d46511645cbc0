/*
 * Shows one order list filtered by the int in "intent:other", with a title to match: 1 is pending
 * payment, 2 is pending receipt, 3 is pending review, and any other value, including a missing
 * extra, shows all orders.
 */
package com.video.buy.ui;

import abs.ui.AbsUI;
import abs.widget.Titlebar;

import android.os.Bundle;

import com.video.buy.R;

public class OrderSingleUI extends AbsUI {
    int type=0;
    @Override
    public Titlebar.Builder bindUITitleBar(Titlebar.TitleBuilder titleBuilder) {
        // The type is kept in a field so that bindUIValue can pass the same value to OrderFM.get.
        type=getIntent().getIntExtra("intent:other",0);
        String title="全部";
        if(1==type){
            title="待付款";
        }else if(2==type){
            title="待收货";
        }else if(3==type){
            title="待评价";
        }
        return titleBuilder.title(title).build();
    }

    @Override
    public int bindUILayout() {
        return R.layout.ui_order_single;
    }

    @Override
    public void bindUIValue(Bundle savedInstanceState) {
        // The fragment is added into fm_content with the same type code that chose the title.
        getSupportFragmentManager().beginTransaction().add(R.id.fm_content,OrderFM.get(type)).commit();
    }
}
