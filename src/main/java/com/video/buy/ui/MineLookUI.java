/*
 * Hosts the browsing history as a pager with a goods tab and a video tab, plus a 清空记录 title menu
 * that clears the tab being shown. The two list fragments report their totals through
 * refreshGoodsCount and refreshVideoCount, which store them, retitle the tabs and enable the menu
 * only while the visible tab has records. Page changes apply the same rule. A confirmed clear
 * calls lookClear on the server, then empties the matching Sqlite table and resets that count to
 * 0.
 */
package com.video.buy.ui;

import abs.data.Sqlite;
import abs.util.Util;
import abs.widget.Dialog;
import abs.widget.Titlebar;

import android.support.v4.view.ViewPager;

import com.video.buy.BuyAsk;
import com.video.buy.data.Abs;
import com.video.buy.data.MineLookGoods;
import com.video.buy.data.MineLookVideo;
import com.video.buy.util.Api;
import com.video.buy.view.FMPagerItem;

import retrofit.Callback;
import retrofit.Response;
import retrofit.Retrofit;

public class MineLookUI extends AbsPMUI {

    @Override
    public Titlebar.Builder bindUITitleBar(Titlebar.TitleBuilder builder) {
        return builder.title("我的浏览").menuText("清空记录").build();
    }

    /**
     * -1 means no total has arrived yet. Like 0, it keeps the menu disabled, since only counts
     * above 0 enable it.
     */
    int videoCount = -1, goodsCount = -1;

    @Override
    public FMPagerItem[] bindPMItems() {
        // The menu starts disabled until a fragment reports a count. This step assumes absFmPager
        // and the title bar already exist when bindPMItems is called.
        getTitlebar().getMenuView().setEnabled(false);
        absFmPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);
                // Position 0 is the goods tab, matching the order of the items below. For example,
                // goodsCount 5 and videoCount 0 enable clear on goods and disable it after a swipe
                // to videos.
                if (position == 0) {
                    if (goodsCount > 0) getTitlebar().getMenuView().setEnabled(true);
                    else getTitlebar().getMenuView().setEnabled(false);
                } else {
                    if (videoCount > 0) getTitlebar().getMenuView().setEnabled(true);
                    else getTitlebar().getMenuView().setEnabled(false);
                }
            }
        });

        // Tabs start with a count of zero and are retitled by the refresh methods once totals
        // arrive.
        return new FMPagerItem[]{
                FMPagerItem.create("商品（0）", MineLookGoodsFM.class),
                FMPagerItem.create("视频（0）", MineLookVideoFM.class)
        };
    }

    /**
     * Called by MineLookVideoFM after a refresh. Clear is enabled only while the tab shown has at
     * least one record; count 3 titles the tab "视频（3）".
     */
    public void refreshVideoCount(int count) {
        this.videoCount = count;
        getTitlebar().getMenuView().setEnabled((absFmPager.getCurrentItem() == 0 ? goodsCount : videoCount) > 0);

        refreshTitle(1, "视频（" + count + "）");
    }

    /**
     * Called by MineLookGoodsFM after a refresh. Same rule: count 0 disables clear on the goods tab
     * and titles the tab "商品（0）".
     */
    public void refreshGoodsCount(int count) {
        this.goodsCount = count;
        getTitlebar().getMenuView().setEnabled((absFmPager.getCurrentItem() == 0 ? goodsCount : videoCount) > 0);

        refreshTitle(0, "商品（" + count + "）");
    }

    @Override
    public void onMenuClick() {
        // Captured at click time to pick which count to reset. The local delete below uses it too.
        final boolean isGoods = absFmPager.getCurrentItem() == 0;

        // The message names the tab that is shown when the dialog opens.
        Dialog.with(this)
                .title("确认删除")
                .message("删除记录后，" + (absFmPager.getCurrentItem() == 0 ? "商品" : "视频") + "的浏览踪迹将消失")
                .button("取消", "确定", new Dialog.OnButtonClick() {
                    @Override
                    public void onClick(Dialog.View dialog, boolean isLeftButton) {
                        dialog.dismiss();
                        if (isLeftButton) return;

                        // 1 clears goods and 2 clears videos, the same codes lookDelete uses in
                        // the list fragments.
                        Api.get(BuyAsk.class).lookClear(absFmPager.getCurrentItem() == 0 ? 1 : 2).enqueue(new Callback<Abs>() {
                            @Override
                            public void onResponse(Response<Abs> response, Retrofit retrofit) {
                                if (Util.askSuccess(response) && response.body().success()) {
                                    if (isGoods) {
                                        Sqlite.delete(MineLookGoods.class);
                                    } else {
                                        Sqlite.delete(MineLookVideo.class);
                                    }
                                    Util.toast("清空成功");
                                    // Resetting the count to 0 disables the menu on this tab and
                                    // retitles it, for example to 商品（0）.
                                    if (isGoods) {
                                        refreshGoodsCount(0);
                                    } else {
                                        refreshVideoCount(0);
                                    }
                                } else {
                                    Util.toast("清空失败");
                                }
                            }

                            @Override
                            public void onFailure(Throwable t) {
                                Util.toast("清空失败");
                            }
                        });
                    }
                })
                .show();
    }
}
