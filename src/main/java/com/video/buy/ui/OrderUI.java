/*
 * Builds the "my orders" pager from four OrderFM tabs: all, pending payment, pending receipt and
 * pending review. Each tab gets a "type" argument from 0 to 3, and these are the same codes
 * OrderSingleUI maps to the same titles.
 */
package com.video.buy.ui;

import abs.widget.Titlebar;

import android.os.Bundle;

import com.video.buy.view.FMPagerItem;

public class OrderUI extends AbsPMUI {
    @Override
    public Titlebar.Builder bindUITitleBar(Titlebar.TitleBuilder titleBuilder) {
        return titleBuilder.title("我的订单").build();
    }

    @Override
    public FMPagerItem[] bindPMItems() {
        // Each tab gets its own Bundle so that each OrderFM receives its own type value and no
        // arguments are shared.
        Bundle bundle0=new Bundle();
        bundle0.putInt("type",0);
        Bundle bundle1=new Bundle();
        bundle1.putInt("type",1);
        Bundle bundle2=new Bundle();
        bundle2.putInt("type",2);
        Bundle bundle3=new Bundle();
        bundle3.putInt("type",3);
        return new FMPagerItem[]{
                FMPagerItem.create("全部",OrderFM.class,bundle0),
                FMPagerItem.create("待付款",OrderFM.class,bundle1),
                FMPagerItem.create("待收货",OrderFM.class,bundle2),
                FMPagerItem.create("待评价",OrderFM.class,bundle3),
        };
    }
}
