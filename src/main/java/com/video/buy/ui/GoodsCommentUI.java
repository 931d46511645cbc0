/*
 * A two-tab comment screen in which both tabs are GoodsCommentFM for the goods id taken from
 * "intent:id", type 0 for all comments and type 1 for those with pictures. The titles start at
 * zero, and GoodsCommentFM calls refreshCount after a refresh to write the real counts.
 */
package com.video.buy.ui;

import abs.widget.Titlebar;

import android.os.Bundle;

import com.video.buy.view.FMPagerItem;

public class GoodsCommentUI extends AbsPMUI {
    @Override
    public Titlebar.Builder bindUITitleBar(Titlebar.TitleBuilder builder) {
        return builder.title("商品评论").build();
    }

    @Override
    public FMPagerItem[] bindPMItems() {
        Bundle all = new Bundle();
        all.putString("id", getIntent().getStringExtra("intent:id"));
        all.putInt("type", 0);
        Bundle pics = new Bundle();
        pics.putString("id", getIntent().getStringExtra("intent:id"));
        pics.putInt("type", 1);
        return new FMPagerItem[]{
                FMPagerItem.create("全部(0)", GoodsCommentFM.class, all),
                FMPagerItem.create("有图(0)", GoodsCommentFM.class, pics),
        };
    }

    @Override
    public int bindLimit() {
        return 0;
    }

    /**
     * Tab 0 shows total_comment and tab 1 shows total_img. For example, (12, 3) gives "全部(12)" and
     * "有图(3)".
     */
    public void refreshCount(int total_comment, int total_img) {
        adapter.refreshTitle(0, "全部(" + total_comment + ")");
        adapter.refreshTitle(1, "有图(" + total_img + ")");
        // Binding the pager to the tab strip again makes it show the renamed titles.
        absFmTab.setViewPager(absFmPager);
    }
}
