/*
 * Shows the user's followed items as a titled pager with two tabs, goods first and videos second,
 * each backed by its own list fragment.
 */
package com.video.buy.ui;

import abs.widget.Titlebar;

import com.video.buy.view.FMPagerItem;

public class MineFocusUI extends AbsPMUI {

    @Override
    public Titlebar.Builder bindUITitleBar(Titlebar.TitleBuilder builder) {
        return builder.title("我的关注").build();
    }

    @Override
    public FMPagerItem[] bindPMItems() {
        return new FMPagerItem[]{
                FMPagerItem.create("商品", MineFocusGoodsFM.class),
                FMPagerItem.create("视频", MineFocusVideoFM.class)
        };
    }
}
