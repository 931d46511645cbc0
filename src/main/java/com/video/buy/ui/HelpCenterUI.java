/*
 * A help-center screen with three pager tabs, each a HelpCenterFM given its own "type" argument of
 * 1, 2 or 3; the fragment uses that value to pick the category it requests and caches.
 */
package com.video.buy.ui;

import abs.widget.Titlebar;

import android.os.Bundle;

import com.video.buy.view.FMPagerItem;

public class HelpCenterUI extends AbsPMUI {
    @Override
    public Titlebar.Builder bindUITitleBar(Titlebar.TitleBuilder builder) {
        return builder.title("帮助中心").build();
    }

    @Override
    public FMPagerItem[] bindPMItems() {
        Bundle orders = new Bundle();
        orders.putInt("type", 1);
        Bundle goods = new Bundle();
        goods.putInt("type", 2);
        Bundle other = new Bundle();
        other.putInt("type", 3);
        return new FMPagerItem[]{
                FMPagerItem.create("订单问题", HelpCenterFM.class, orders),
                FMPagerItem.create("购物问题", HelpCenterFM.class, goods),
                FMPagerItem.create("其他问题", HelpCenterFM.class, other),
        };
    }
}
