/*
 * Tests for three list screens reached from MineUI: follows, browsing history and the message
 * inbox. The shared helpers drive the main looper by hand. settle runs queued tasks one at a time,
 * moving the clock 16 ms per task; advance repeats that until a given time has passed, because a
 * task that reposts itself keeps the looper from ever going idle. click, longPress and row build
 * on settle, and OrderStatesTest imports several of these static helpers. Each test signs in with
 * a fresh number from tel(), so one test's follows, history and messages on the server do not show
 * up in another.
 */
package com.video.buy;

import abs.ui.AbsRFM;
import abs.ui.adapter.AbsRAdapter;
import abs.widget.Dialog;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.TextView;

import com.ogaclejapan.smarttablayout.SmartTabLayout;
import com.video.buy.data.MainVideo;
import com.video.buy.data.Message;
import com.video.buy.ui.AbsPMUI;
import com.video.buy.ui.GoodsDetailUI;
import com.video.buy.ui.MessageDetailUI;
import com.video.buy.ui.MessageUI;
import com.video.buy.ui.MineFocusUI;
import com.video.buy.ui.MineLookUI;
import com.video.buy.ui.MineUI;
import com.video.buy.ui.VideoDetailUI;
import com.video.buy.ui.WebUI;
import com.video.buy.util.Api;
import com.video.buy.view.FMPagerAdapter;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Mine's lists: follows, browsing history and the message inbox. */
public class MineListsTest extends AppTest {
    /**
     * Seeded from nanoTime so numbers also differ between runs; the start value is below 900000.
     */
    static int next = (int) (System.nanoTime() % 900000);

    /** A phone number no other test uses (prefix 13977). */
    static String tel() {
        // % 1000000 keeps six digits as next grows, and %06d pads with zeros: next 42 gives
        // 13977000042.
        return String.format("13977%06d", (next++ % 1000000));
    }

    @Before public void clicksOn() throws Exception {
        set(butterknife.internal.DebouncingOnClickListener.class, "enabled", true);
    }

    /** Runs the main looper with the clock moving 16 ms a task (the refresh animation reposts itself). */
    static void settle() {
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        // The cap of 300 tasks, about 4.8 s of clock, lets the test go on even when the looper
        // never becomes idle.
        for (int i = 0; i < 300 && !looper.isIdle(); i++) {
            SystemClock.sleep(16);
            looper.runOneTask();
        }
    }

    /** Moves the clock on by ms, running the tasks that fall due (idleFor never ends while a task reposts itself at once). */
    static void advance(long ms) {
        // The loop ends on clock time, not on idleness. Each round moves 16 ms and settles, so
        // tasks falling due within ms run in order.
        for (long end = SystemClock.uptimeMillis() + ms; SystemClock.uptimeMillis() < end; ) {
            SystemClock.sleep(16);
            settle();
        }
    }

    static void click(View v) {
        v.performClick();
        settle();
    }

    /** A finger held on the view past the long-press time, then lifted. */
    static void longPress(View v) {
        long t = SystemClock.uptimeMillis();
        // Down at (5,5), then advancing past the long-press timeout plus 100 ms, lets the posted
        // long-press check fire before the up event arrives.
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 5, 0));
        advance(ViewConfiguration.getLongPressTimeout() + 100);
        v.dispatchTouchEvent(MotionEvent.obtain(t, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 5, 5, 0));
        settle();
    }

    static RecyclerView list(AbsPMUI ui, int tab) {
        ViewPager pager = ui.findViewById(R.id.abs_fm_pager);
        // The fragment is taken from the pager's FMPagerAdapter by index, so a tab's list can be
        // read even while another tab is shown.
        return ((AbsRFM<?, ?>) ((FMPagerAdapter) pager.getAdapter()).getItem(tab)).getRecyclerView();
    }

    static String title(AbsPMUI ui, int tab) {
        // "" + turns the CharSequence title into a String for equals checks; a null title would
        // become "null" rather than throw.
        return "" + ((ViewPager) ui.findViewById(R.id.abs_fm_pager)).getAdapter().getPageTitle(tab);
    }

    static void tab(AbsPMUI ui, int tab) {
        click(((SmartTabLayout) ui.findViewById(R.id.abs_fm_tab)).getTabAt(tab));
    }

    static View row(RecyclerView r, int position) {
        // Scrolling and settling first makes the holder bound. findViewHolderForAdapterPosition
        // gives null for positions not laid out, which would throw here.
        r.scrollToPosition(position);
        settle();
        return r.findViewHolderForAdapterPosition(position).itemView;
    }

    static String text(RecyclerView r, int position, int id) {
        return "" + ((TextView) row(r, position).findViewById(id)).getText();
    }

    static String text(android.app.Activity a, int id) {
        return "" + ((TextView) a.findViewById(id)).getText();
    }

    static <T> List<T> items(RecyclerView r) {
        @SuppressWarnings("unchecked") AbsRAdapter<T> a = (AbsRAdapter<T>) r.getAdapter();
        return a.data();
    }

    Intent started() {
        return shadowOf(app).getNextStartedActivity();
    }

    /** Opens a screen from Mine by clicking the view (0: the title-bar menu). */
    <T extends android.app.Activity> T fromMine(int id, Class<T> c) throws Exception {
        MineUI mine = open(MineUI.class, null);
        // id 0 stands for the title-bar menu view, which is how the inbox is opened with
        // fromMine(0, MessageUI.class).
        click(id == 0 ? mine.getTitlebar().getMenuView() : mine.findViewById(id));
        return follow(c);
    }

    @Test public void followsListGoodsAndVideosAndOpenThem() throws Exception {
        signIn(tel());
        BuyAsk ask = Api.get(BuyAsk.class);
        // The follows are made through the API before the screen opens: goods 2001 and video 2,
        // one for each tab.
        ask.focus("2001", 1, 1).execute();
        ask.focus("2", 2, 1).execute();
        MineFocusUI ui = fromMine(R.id.mine_focus, MineFocusUI.class);
        RecyclerView goods = list(ui, 0);
        await(() -> goods.getAdapter().getItemCount() == 1);
        assertEquals("轻薄笔记本手机", text(goods, 0, R.id.item_name));
        click(row(goods, 0));
        Intent i = started();
        assertEquals(GoodsDetailUI.class.getName(), i.getComponent().getClassName());
        assertEquals("2001", i.getStringExtra("intent:id"));
        GoodsDetailUI detail = open(GoodsDetailUI.class, i);              // shown as followed; a tap unfollows it
        await(() -> detail.findViewById(R.id.detail_content).getVisibility() == View.VISIBLE);
        assertTrue(detail.findViewById(R.id.detail_focus).isSelected());
        click(detail.findViewById(R.id.detail_focus_frame));
        await(() -> !detail.findViewById(R.id.detail_focus).isSelected());
        // The server total is checked right after the toggle; the list then has to empty without
        // another action.
        assertEquals(0, ask.focusGoods(1, 20).execute().body().data.total);
        await(() -> goods.getAdapter().getItemCount() == 0);

        tab(ui, 1);
        RecyclerView videos = list(ui, 1);
        await(() -> videos.getAdapter().getItemCount() == 1);
        assertEquals("新机上手体验", text(videos, 0, R.id.item_name));
        click(row(videos, 0).findViewById(R.id.item_buy));
        i = started();
        assertEquals(VideoDetailUI.class.getName(), i.getComponent().getClassName());
        assertEquals("2", i.<MainVideo>getParcelableExtra("intent:item").videoId);
    }

    @Test public void historyCountsDeletesOneAndClearsTheTab() throws Exception {
        signIn(tel());
        BuyAsk ask = Api.get(BuyAsk.class);
        // Opening details and uploading a play through the API records history: two goods and one
        // video, which must appear as counts in the tab titles.
        ask.goodsDetail("2001").execute();
        ask.goodsDetail("1001").execute();
        ask.videoPlayUplaod("1").execute();
        MineLookUI ui = fromMine(R.id.mine_look, MineLookUI.class);
        RecyclerView goods = list(ui, 0);
        await(() -> goods.getAdapter().getItemCount() == 2 && "商品（2）".equals(title(ui, 0)) && "视频（1）".equals(title(ui, 1)));
        // 2001 was viewed first and sits at position 1, so the history lists newest first.
        assertEquals("轻薄笔记本手机", text(goods, 1, R.id.item_name));

        tab(ui, 1);                                                          // the last video goes: 0, no clearing, the empty view
        RecyclerView videos = list(ui, 1);
        longPress(row(videos, 0));
        click(ui.findViewById(abs.R.id.abs_dialog_button_sure));
        await(() -> "视频（0）".equals(title(ui, 1)) && videos.getAdapter().getItemCount() == 0);
        // With no videos left, the clear-all menu is disabled on this tab.
        assertFalse(ui.getTitlebar().getMenuView().isEnabled());
        TextView empty = ((View) videos.getParent().getParent()).findViewById(abs.R.id.abs_load_text);
        assertTrue(empty.isShown() && "暂无浏览记录".equals("" + empty.getText()));
        tab(ui, 0);

        longPress(row(goods, 0));
        assertTrue(Dialog.isShow(ui));
        // A long press must only open the delete dialog; no detail screen may start as if it were
        // a click.
        assertEquals(null, started());
        click(ui.findViewById(abs.R.id.abs_dialog_button_sure));
        assertFalse(Dialog.isShow(ui));
        await(() -> goods.getAdapter().getItemCount() == 1 && "商品（1）".equals(title(ui, 0)));
        assertEquals("轻薄笔记本手机", text(goods, 0, R.id.item_name));
        assertEquals(1, ask.lookGoods(1, 20).execute().body().data.total);

        assertTrue(ui.getTitlebar().getMenuView().isEnabled());
        click(ui.getTitlebar().getMenuView());
        click(ui.findViewById(abs.R.id.abs_dialog_button_sure));
        await(() -> goods.getAdapter().getItemCount() == 0 && "商品（0）".equals(title(ui, 0)));
        assertFalse(ui.getTitlebar().getMenuView().isEnabled());
        assertEquals(0, ask.lookGoods(1, 20).execute().body().data.total);
        assertEquals(0, ask.lookVideos(1, 20).execute().body().data.total);

        ask.goodsDetail("2001").execute();                                   // goods cleared, then the videos tab before the answer
        ask.videoPlayUplaod("1").execute();
        MineLookUI again = fromMine(R.id.mine_look, MineLookUI.class);
        RecyclerView goods2 = list(again, 0), videos2 = list(again, 1);
        await(() -> "商品（1）".equals(title(again, 0)) && videos2.getAdapter().getItemCount() == 1);
        click(again.getTitlebar().getMenuView());
        // These taps are made without settle, so the tab switch lands before the clear's answer.
        // The clear must still hit goods only, leaving the video count and the menu enabled for
        // the video tab.
        again.findViewById(abs.R.id.abs_dialog_button_sure).performClick();
        ((SmartTabLayout) again.findViewById(R.id.abs_fm_tab)).getTabAt(1).performClick();
        await(() -> goods2.getAdapter().getItemCount() == 0 && "商品（0）".equals(title(again, 0)));
        assertEquals(1, videos2.getAdapter().getItemCount());
        assertEquals("视频（1）", title(again, 1));
        assertTrue(again.getTitlebar().getMenuView().isEnabled());
        assertEquals(1, ask.lookVideos(1, 20).execute().body().data.total);
    }

    @Test public void inboxPagesOpensMarksAndDeletes() throws Exception {
        String tel = tel();
        signIn(tel);
        // Twenty messages are added to the two already on the server. The first page therefore
        // holds 20, loading more gives 22, and with newest first the older link message ends at
        // index 20.
        for (int i = 1; i <= 20; i++) server.message(tel, "通知" + i, "内容" + i);
        MessageUI ui = fromMine(0, MessageUI.class);
        RecyclerView r = ui.getRecyclerView();
        await(() -> r.getAdapter().getItemCount() == 20);
        // moreing() starts loading the next page, as a pull-up at the end of the list would.
        ui.getRefreshView().moreing();
        await(() -> r.getAdapter().getItemCount() == 22);
        List<Message> shown = items(r);
        assertEquals("通知20", shown.get(0).name);
        assertEquals("换季清仓", shown.get(20).name);

        // a tap marks an unread message read and opens its detail
        assertEquals(View.VISIBLE, row(r, 0).findViewById(R.id.item_read).getVisibility());
        click(row(r, 0));
        Intent i = started();
        assertEquals(MessageDetailUI.class.getName(), i.getComponent().getClassName());
        await(() -> "1".equals(state(0)));
        await(() -> row(r, 0).findViewById(R.id.item_read).getVisibility() == View.GONE);
        MessageDetailUI detail = open(MessageDetailUI.class, i);
        await(() -> "内容20".equals(text(detail, R.id.message_des)));
        assertEquals("通知20", text(detail, R.id.message_title));

        // a link message opens its page
        click(row(r, 20));
        i = started();
        assertEquals(WebUI.class.getName(), i.getComponent().getClassName());
        assertEquals(server.url() + "/page/notice", i.getStringExtra("web:url"));

        // several at once: mark read, then delete
        click(ui.getTitlebar().getMenuView());
        // Rows 1 and 2 are ticked in edit mode; select waits for each check box before going on.
        select(r, 1, 2);
        click(ui.findViewById(R.id.message_read));
        await(() -> "1".equals(state(1)) && "1".equals(state(2)));
        // Row 3 stays unread: only the ticked rows changed.
        assertEquals("0", state(3));
        await(() -> !ui.getRefreshView().isRefreshing() && "1".equals(MineListsTest.<Message>items(r).get(2).state));
        select(r, 1, 2);
        click(ui.findViewById(R.id.message_delete));
        await(() -> messages().size() == 20);
        // 22 − 2 deleted leaves 20. 通知19 and 通知18 were at indices 1 and 2, so 通知17 moves up to
        // index 1.
        assertEquals("通知17", messages().get(1).name);
        await(() -> !ui.getRefreshView().isRefreshing() && "通知17".equals(MineListsTest.<Message>items(r).get(1).name));

        // the long-press menu closes after a choice
        click(ui.getTitlebar().getMenuView());
        longPress(row(r, 1));
        assertTrue(Dialog.isShow(ui));
        assertEquals(null, started());
        android.widget.GridView opts = ui.findViewById(abs.R.id.abs_dialog_grid);
        // Choosing grid option 1 must close the dialog and delete the pressed message, bringing
        // the server count to 19.
        opts.performItemClick(null, 1, 1);
        settle();
        assertFalse(Dialog.isShow(ui));
        await(() -> messages().size() == 19);
    }

    /** Ticks the rows' check boxes in edit mode. */
    static void select(RecyclerView r, int... rows) throws Exception {
        for (int i : rows) {
            click(row(r, i));
            // i is a fresh variable in each iteration and effectively final, so the lambda may
            // capture it.
            await(() -> ((android.widget.CheckBox) row(r, i).findViewById(R.id.item_check)).isChecked());
        }
    }

    static List<Message> messages() throws Exception {
        List<Message> l = Api.get(BuyAsk.class).messages(1, 50).execute().body().data();
        // A null data list counts as empty, so size checks still work once every message is gone.
        return l == null ? new ArrayList<>() : l;
    }

    static String state(int index) throws Exception {
        return messages().get(index).state;
    }
}
