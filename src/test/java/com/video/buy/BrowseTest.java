/*
 * Walks the category and brand screens into goods lists, counting each list's adapter data and
 * reading rows once they are scrolled into view. settle moves the virtual clock and runs due tasks
 * under a fixed bound. show, text and click call settle so that delayed loads and bindings finish
 * before a check. Only the category test calls start, which caches the menus.
 */
package com.video.buy;

import abs.data.Sqlite;
import abs.ui.AbsRFM;

import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.ogaclejapan.smarttablayout.SmartTabLayout;
import com.video.buy.data.Goods;
import com.video.buy.data.MainMenu;
import com.video.buy.ui.BrandFM;
import com.video.buy.ui.ClassifiUI;
import com.video.buy.ui.GoodsFirstUI;
import com.video.buy.ui.GoodsSecondUI;
import com.video.buy.ui.SecondMenuFM;
import com.video.buy.ui.WelcomeUI;
import com.video.buy.view.FancyIndexer;

import org.junit.Test;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Categories and brands (ClassifiUI), a category's second-level tabs (GoodsSecondUI) and goods lists (GoodsFirstUI). */
public class BrowseTest extends AppTest {

    /** The app's start, which caches the menus the category screens read. */
    void start() throws Exception {
        // Opening the welcome screen fills the MainMenu table, and the wait holds until its four
        // rows exist.
        open(WelcomeUI.class, null);
        await(() -> Sqlite.select(MainMenu.class).list().size() == 4);
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        // Drops whatever the welcome screen launched, so later getNextStartedActivity calls see
        // only screens this test starts.
        shadowOf(app).clearNextStartedActivities();
    }

    /**
     * Butterknife's debounced listeners ignore clicks while this static flag is false, so it is
     * set before each test.
     */
    @org.junit.Before public void clicksOn() throws Exception {
        set(butterknife.internal.DebouncingOnClickListener.class, "enabled", true);
    }

    /** Runs the main looper with the clock moving 16 ms a task (lists load 200 ms after the screen is built; the refresh animation reposts itself). */
    static void settle() {
        org.robolectric.shadows.ShadowLooper looper = shadowOf(android.os.Looper.getMainLooper());
        // Both loops share the counter i: each pass moves the clock 16 ms and each task run also
        // counts, so passes and tasks together stop near 100 (e.g. 40 passes with 60 tasks). This
        // bounds an animation that keeps reposting itself.
        for (int i = 0; i < 100; i++) {
            SystemClock.sleep(16);
            while (!looper.isIdle() && i++ < 100) looper.runOneTask();
        }
    }

    static <T extends android.app.Activity> T show(Class<T> c, Intent i) {
        T a = open(c, i);
        settle();
        return a;
    }

    static <T> List<T> items(RecyclerView r) {
        @SuppressWarnings("unchecked") abs.ui.adapter.AbsRAdapter<T> a = (abs.ui.adapter.AbsRAdapter<T>) r.getAdapter();
        // This is the adapter's whole data list, so counts include items that are not laid out.
        return a.data();
    }

    static String text(RecyclerView r, int position, int id) {
        // Scrolling then settling binds the row; if it still has no view holder, null comes back
        // rather than text.
        r.scrollToPosition(position);
        settle();
        RecyclerView.ViewHolder h = r.findViewHolderForAdapterPosition(position);
        return h == null ? null : ((TextView) h.itemView.findViewById(id)).getText().toString();
    }

    static void click(RecyclerView r, int position) {
        r.scrollToPosition(position);
        settle();
        r.findViewHolderForAdapterPosition(position).itemView.performClick();
    }

    @Test public void categoriesOpenTheirSecondLevelTabs() throws Exception {
        start();
        ClassifiUI ui = show(ClassifiUI.class, null);
        ViewPager pager = ui.findViewById(R.id.abs_fm_pager);
        SecondMenuFM fm = (SecondMenuFM) ((com.video.buy.view.FMPagerAdapter) pager.getAdapter()).getItem(0);
        RecyclerView grid = fm.getRecyclerView();
        // 4 first-level headers and the server's 7 second-level menus, each under its header
        await(() -> items(grid).size() == 11);
        // Position 3 is a first-level header and position 4 the first menu under it. The header's
        // view is disabled, and clicking the menu starts GoodsSecondUI with its id "2".
        assertEquals("数码", text(grid, 3, R.id.item_name));
        assertEquals("手机", text(grid, 4, R.id.item_name));
        assertTrue(!grid.findViewHolderForAdapterPosition(3).itemView.isEnabled());
        click(grid, 4);
        Intent i = shadowOf(app).getNextStartedActivity();
        assertEquals("2", i.getStringExtra("intent:id"));

        GoodsSecondUI second = show(GoodsSecondUI.class, i);
        ViewPager tabs = second.findViewById(R.id.abs_fm_pager);
        // The second-level screen has three tabs and opens on the clicked menu's tab, whose list
        // holds two goods.
        assertEquals(3, tabs.getAdapter().getCount());
        assertEquals("手机", tabs.getAdapter().getPageTitle(tabs.getCurrentItem()));
        RecyclerView goods = ((AbsRFM<?, ?>) ((com.video.buy.view.FMPagerAdapter) tabs.getAdapter()).getItem(tabs.getCurrentItem())).getRecyclerView();
        await(() -> items(goods).size() == 2);
        assertEquals("轻薄笔记本手机", text(goods, 0, R.id.item_name));
        ((SmartTabLayout) second.findViewById(R.id.abs_fm_tab)).getTabAt(0).performClick();
        settle();
        // Tab 0 is a separate fragment whose list loads on its own and holds three goods.
        RecyclerView all = ((AbsRFM<?, ?>) ((com.video.buy.view.FMPagerAdapter) tabs.getAdapter()).getItem(0)).getRecyclerView();
        await(() -> items(all).size() == 3);
        shot(second, "goods-second");
    }

    @Test public void brandsListByLetterWithTheIndex() throws Exception {
        ClassifiUI ui = show(ClassifiUI.class, null);
        ((SmartTabLayout) ui.findViewById(R.id.abs_fm_tab)).getTabAt(1).performClick();
        settle();
        ViewPager pager = ui.findViewById(R.id.abs_fm_pager);
        BrandFM fm = (BrandFM) ((com.video.buy.view.FMPagerAdapter) pager.getAdapter()).getItem(1);
        RecyclerView list = fm.getRecyclerView();
        // Ten entries: five letter headers, marked by id "-1" and shown by their phonics, each
        // followed by one brand.
        await(() -> items(list).size() == 10);
        List<String> shown = new ArrayList<>();
        for (com.video.buy.data.Brand b : BrowseTest.<com.video.buy.data.Brand>items(list)) shown.add("-1".equals(b.id) ? b.phonics : b.name);
        assertEquals("[A, 安步, B, 贝声, H, 禾田, L, 兰芝语, X, 小源]", shown.toString());
        shot(ui, "brands");
        // touching X on the index brings the X header into view
        FancyIndexer index = ui.findViewById(R.id.brand_fast);
        // 23.5/27 of the index's height is the middle of the 24th of 27 equal bands, the band the
        // test expects to mean X. A down and an up there make one tap.
        float y = index.getHeight() * 23.5f / 27;
        long t = SystemClock.uptimeMillis();
        index.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, y, 0));
        index.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 5, y, 0));
        settle();
        // The X header at adapter position 8 has a view holder only if the tap scrolled it into
        // view.
        assertNotNull(list.findViewHolderForAdapterPosition(8));
        assertEquals("X", text(list, 8, R.id.item_name));
        click(list, 9);
        Intent i = shadowOf(app).getNextStartedActivity();
        // The brand at position 9 opens GoodsFirstUI in "bid" mode, which lists two goods.
        assertEquals("bid", i.getStringExtra("intent:other"));
        GoodsFirstUI goods = show(GoodsFirstUI.class, i);
        RecyclerView r = goods.getRecyclerView();
        await(() -> items(r).size() == 2);
        assertEquals("轻薄笔记本手机", text(r, 0, R.id.item_name));
    }

    @Test public void categoryGoodsSortByPriceAndDiscountBothWays() throws Exception {
        // The same screen in "fid" mode for id "2", which lists three goods.
        Intent i = new Intent(app, GoodsFirstUI.class).putExtra("intent:title", "数码").putExtra("intent:id", "2").putExtra("intent:other", "fid");
        GoodsFirstUI ui = show(GoodsFirstUI.class, i);
        RecyclerView r = ui.getRecyclerView();
        await(() -> items(r).size() == 3);
        // each header sorts ascending, then descending on a second tap
        for (String o : new String[]{"goods_price", "goods_price", "goods_discount", "goods_discount"}) {
            // up is read before the tap: if the ascending mark is not yet selected, this tap
            // should sort ascending. So each header sorts up on its first tap and down on its
            // second.
            boolean price = o.equals("goods_price"), up = !ui.findViewById(price ? R.id.goods_price_asc : R.id.goods_discount_asc).isSelected();
            // The header's view id is looked up by name in R.id through reflection.
            ui.findViewById(R.id.class.getField(o).getInt(null)).performClick();
            settle();
            await(() -> {
                List<Float> l = new ArrayList<>();
                for (Goods g : BrowseTest.<Goods>items(r)) l.add(price ? g.price : Float.parseFloat(g.discount));
                List<Float> sorted = new ArrayList<>(l);
                // A null comparator sorts in natural order. The wait ends when the list already
                // equals its sorted copy and the refresh has finished, with discounts compared as
                // parsed floats.
                sorted.sort(up ? null : java.util.Collections.reverseOrder());
                return l.size() == 3 && l.equals(sorted) && !ui.getRefreshView().isRefreshing();
            });
        }
        assertTrue(ui.findViewById(R.id.goods_discount_desc).isSelected());
        shot(ui, "goods-first");
    }
}
