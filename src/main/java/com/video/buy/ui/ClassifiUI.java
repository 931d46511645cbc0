package com.video.buy.ui;

import abs.widget.Titlebar;

import com.video.buy.view.FMPagerItem;

/**
 * All categories and all brands, one tab each. A tap on a category or brand opens its goods.
 */
public class ClassifiUI extends AbsPMUI {
    @Override
    public Titlebar.Builder bindUITitleBar(Titlebar.TitleBuilder builder) {
        return builder.title("分类").build();
    }

    @Override
    public FMPagerItem[] bindPMItems() {
        return new FMPagerItem[]{
                FMPagerItem.create("品类", SecondMenuFM.class),
                FMPagerItem.create("品牌", BrandFM.class)
        };
    }
}
