/*
 * Base screen for tabbed pages, which subclasses supply as a title bar and an array of pager
 * items.
 */
package com.video.buy.ui;

import abs.ui.AbsUI;
import abs.widget.Titlebar;

import android.os.Bundle;
import android.support.v4.view.ViewPager;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.ogaclejapan.smarttablayout.SmartTabLayout;
import com.video.buy.R;
import com.video.buy.view.FMPagerAdapter;
import com.video.buy.view.FMPagerItem;

public abstract class AbsPMUI extends AbsUI {
    @Bind(R.id.abs_fm_tab)
    SmartTabLayout absFmTab;
    @Bind(R.id.abs_fm_pager)
    ViewPager absFmPager;

    FMPagerAdapter adapter;

    @Override
    public int bindUILayout() {
        return R.layout.abs_pm;
    }

    @Override
    public abstract Titlebar.Builder bindUITitleBar(Titlebar.TitleBuilder builder);

    /**
     * Called once from bindUIValue; the returned items become the pages, in array order.
     */
    public abstract FMPagerItem[] bindPMItems();

    @Override
    public void bindUIValue(Bundle bundle) {
        ButterKnife.bind(this);
        // The adapter is kept in a field so refreshTitle can reach it later.
        absFmPager.setAdapter(adapter = new FMPagerAdapter.Builder(this).add(bindPMItems()).build());
        // The tab strip is attached only after the pager has its adapter, so the tabs are built
        // from the adapter's pages.
        absFmTab.setViewPager(absFmPager);
        // A limit of 0 leaves the pager at its default.
        if (bindLimit() != 0)
            absFmPager.setOffscreenPageLimit(bindLimit());
    }


    /**
     * Requires bindUIValue to have run first, because adapter is null until then.
     */
    public void refreshTitle(int index, String message) {
        adapter.refreshTitle(index, message);
        // Attaching the pager again makes the tab strip rebuild its tabs, so they pick up the new
        // title.
        absFmTab.setViewPager(absFmPager);
    }

    /**
     * By default up to 5 pages on each side of the current one stay loaded; subclasses may
     * override this.
     */
    public int bindLimit() {
        return 5;
    }
}
