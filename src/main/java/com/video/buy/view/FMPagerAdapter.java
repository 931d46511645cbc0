/*
 * Builder collects FMPagerItems for an activity, turning string resource ids into titles, and
 * build hands that list to the adapter. The adapter asks each item to create its page's fragment
 * the first time a position is requested and caches it by position. instantiateItem then
 * overwrites that cache entry with whatever fragment the superclass returns, so the cache follows
 * the fragment actually attached. Titles are read from the items and can be changed through
 * refreshTitle.
 */
package com.video.buy.view;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentPagerAdapter;
import android.util.SparseArray;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Pager of fragments built from FMPagerItems. getItem(i) returns the fragment the pager shows at
 * i (one instance per page), so screens can call into it.
 */
public class FMPagerAdapter extends FragmentPagerAdapter {
    private final Context context;
    private final List<FMPagerItem> items;
    /**
     * Fragments by page position, at most one per position; getItem and instantiateItem both write
     * it.
     */
    private final SparseArray<Fragment> fragments = new SparseArray<>();

    private FMPagerAdapter(FragmentActivity activity, List<FMPagerItem> items) {
        super(activity.getSupportFragmentManager());
        this.context = activity;
        this.items = items;
    }

    @Override
    public Fragment getItem(int position) {
        Fragment f = fragments.get(position);
        // The item is asked for a new fragment only when the position has none cached; later calls
        // return the cached one.
        if (f == null) fragments.put(position, f = items.get(position).newInstance(context));
        return f;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // The fragment manager may hand back a fragment it restored; keep that one.
        Fragment f = (Fragment) super.instantiateItem(container, position);
        // Replaces whatever getItem cached, so later getItem calls return the fragment the pager
        // is really showing.
        fragments.put(position, f);
        return f;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return items.get(position).getPagerTitle();
    }

    /**
     * Only the item's stored title changes; it shows wherever getPageTitle is read again.
     */
    public void refreshTitle(int index, String title) {
        items.get(index).setPagerTitle(title);
    }

    public static class Builder {
        private final FragmentActivity activity;
        private final List<FMPagerItem> items = new ArrayList<>();

        public Builder(FragmentActivity activity) {
            this.activity = activity;
        }

        /**
         * Items are appended in call order, and page positions follow that order.
         */
        public Builder add(FMPagerItem... items) {
            this.items.addAll(Arrays.asList(items));
            return this;
        }

        public Builder add(int titleRes, Class<? extends Fragment> clazz) {
            return add(FMPagerItem.create(activity.getString(titleRes), clazz));
        }

        public Builder add(int titleRes, Class<? extends Fragment> clazz, Bundle args) {
            return add(FMPagerItem.create(activity.getString(titleRes), clazz, args));
        }

        public FMPagerAdapter build() {
            // The adapter receives the builder's own list, not a copy.
            return new FMPagerAdapter(activity, items);
        }
    }
}
