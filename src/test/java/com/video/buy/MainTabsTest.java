/*
 * Tests for the flash-sale, activities and welfare tabs, each entered through tab(), which starts
 * the app, switches MainUI's pager and returns the matching fragment. Flash-sale timing spans two
 * clocks: the app's Robolectric uptime and the server's real wall clock. killClockAt stores an
 * offset in killAt and starts a thread that keeps BuyServer.killShiftMs in step, so server time
 * moves with the app's simulated clock. realClock runs after each test: it zeroes killAt to stop
 * that thread, joins it and resets the shift. pass() is also used by HomeTest.
 */
package com.video.buy;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.video.buy.data.MainKill;
import com.video.buy.data.MainKillTime;
import com.video.buy.receiver.AlarmReceiver;
import com.video.buy.ui.ActivityDetailUI;
import com.video.buy.ui.GoodsDetailUI;
import com.video.buy.ui.MainActivityFM;
import com.video.buy.ui.MainKillFM;
import com.video.buy.ui.MainUI;
import com.video.buy.ui.MainWelfareFM;
import com.video.buy.ui.WelcomeUI;
import com.video.buy.util.Api;

import org.junit.After;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlarmManager;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;

import abs.data.Sqlite;
import abs.ui.AbsRFM;
import server.BuyServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The flash-sale, activities and welfare tabs of the home screen, from the app's start. */
public class MainTabsTest extends AppTest {

    /**
     * volatile so the sync thread sees each change made by the test, including a later += 1000 and
     * the reset to 0 that ends its loop.
     */
    static volatile long killAt; // today's h:m:s less the app's clock at the call of killClockAt; 0: the server's own clock
    static Thread killSync;

    @After public void realClock() throws Exception {
        killAt = 0;
        // killAt is zeroed before the join so the loop can exit. The join comes before the reset
        // so the thread cannot write a stale shift afterwards.
        if (killSync != null) killSync.join();
        killSync = null;
        BuyServer.killShiftMs = 0;
    }

    /** Starts the app (the splash caches the flash-sale slots) and shows the home screen's tab. */
    <T extends AbsRFM<?, ?>> T tab(int index, Class<T> c) throws Exception {
        WelcomeUI w = open(WelcomeUI.class, null);
        // Both conditions are needed: the slots must be cached and the splash must be finishing,
        // or there may be no MainUI to follow yet.
        await(() -> Sqlite.select(MainKillTime.class).list().size() > 0 && w.isFinishing());
        MainUI main = follow(MainUI.class);
        ((ViewPager) main.findViewById(R.id.main_fm_pager)).setCurrentItem(index);
        pass(1000); // the tab change and the list's first refresh
        // The fragment is found by type, not by position, because the fragment manager's list need
        // not follow the pager order. If the tab's fragment was never created, an AssertionError
        // is thrown.
        for (Fragment f : main.getSupportFragmentManager().getFragments()) if (c.isInstance(f)) return c.cast(f);
        throw new AssertionError("no " + c);
    }

    /** Lets the app run for this much of its clock. */
    static void pass(long ms) throws Exception {
        // The end time comes from SystemClock.uptimeMillis, Robolectric's simulated clock, so the
        // wait is measured in app time, not wall time.
        long end = SystemClock.uptimeMillis() + ms;
        await(() -> SystemClock.uptimeMillis() >= end);
    }

    static String text(View v, int id) {
        // A null view gives "" so await conditions that compare text simply stay false while rows
        // are not laid out yet.
        return v == null ? "" : ((TextView) v.findViewById(id)).getText().toString();
    }

    /** The list's rows, after its head view when it has one. */
    static View row(AbsRFM<?, ?> fm, int i) {
        RecyclerView r = fm.getRecyclerView();
        // If adapter position 0 is a head view, child 0 is that head and row i is child i + 1.
        // Because layout children are used, i only reaches rows that are currently laid out.
        return r.getChildAt(i + (fm.getRecyclerAdapter().isHeadView(0) ? 1 : 0));
    }

    /**
     * Sets the server's flash-sale clock (which runs on real time) to today at h:m:s and runs it on from there with
     * the app's clock; at 13:00 the 12:00 slot runs, 16:00 and 20:00 are to come.
     */
    static void killClockAt(int h, int m, int s) {
        Calendar c = Calendar.getInstance();
        c.set(Calendar.HOUR_OF_DAY, h); c.set(Calendar.MINUTE, m); c.set(Calendar.SECOND, s); c.set(Calendar.MILLISECOND, 0);
        // At 13:00:00, killAt is today's 13:00 in epoch ms minus the current uptime, so killAt
        // plus any later uptime gives the simulated wall time. killShiftMs is that time minus the
        // real time: the amount the server adds to its own clock.
        killAt = c.getTimeInMillis() - SystemClock.uptimeMillis();
        BuyServer.killShiftMs = c.getTimeInMillis() - System.currentTimeMillis();
        killSync = new Thread(() -> {
            // About every millisecond the shift is recomputed from the current killAt and uptime.
            // Server time thus follows app time as Robolectric advances it, and any change to
            // killAt moves the server at once.
            for (long a; (a = killAt) != 0; java.util.concurrent.locks.LockSupport.parkNanos(1_000_000))
                BuyServer.killShiftMs = a + SystemClock.uptimeMillis() - System.currentTimeMillis();
        });
        killSync.start();
    }

    @Test public void activitiesOpenTheirPagedGoods() throws Exception {
        MainActivityFM fm = tab(2, MainActivityFM.class);
        await(() -> fm.getRecyclerAdapter().getItemCount() == 2);
        assertEquals("换季清仓", text(row(fm, 0), R.id.item_name));
        row(fm, 0).performClick();
        ActivityDetailUI ui = follow(ActivityDetailUI.class);
        assertEquals("换季清仓", ui.getTitlebar().getTitleView().getText().toString());
        await(() -> ui.getRecyclerAdapter().getItemCount() == 4);
        assertTrue(((android.widget.ImageView) ui.findViewById(R.id.activity_image)).getVisibility() == View.VISIBLE);
        shot(ui, "activity-detail");
        View first = ui.getRecyclerView().getChildAt(0);
        assertEquals("条纹衬衫", text(first, R.id.item_name));
        assertEquals("已有1关注", text(first, R.id.item_focus));
        first.performClick();
        Intent detail = shadowOf(app).getNextStartedActivity();
        assertEquals(GoodsDetailUI.class.getName(), detail.getComponent().getClassName());
        assertEquals("1002", detail.getStringExtra("intent:id"));
    }

    @Test public void flashSaleShowsTheRunningSlotAndRemindsOfTheNext() throws Exception {
        killClockAt(13, 0, 0);
        signIn("13922100001");
        MainKillFM fm = tab(1, MainKillFM.class);
        ViewGroup slots = fm.getView().findViewById(R.id.kill_times);
        // At 13:00 there are five slot views; index 2 is the running 12:00 slot and index 3 is
        // 16:00.
        assertEquals(5, slots.getChildCount());
        View running = slots.getChildAt(2);
        assertTrue(running.isSelected());
        assertEquals("12:00 抢购中", text(running, R.id.item_time) + " " + text(running, R.id.item_state));
        await(() -> fm.getRecyclerAdapter().getItemCount() == 3);
        View head = fm.getRecyclerView().getChildAt(0);
        assertEquals("限时限量 疯狂抢购", text(head, R.id.head_title));
        String left = text(head, R.id.head_time);
        pass(2000);
        // The head countdown must change after two seconds of app clock, which shows it ticks on
        // simulated time.
        assertNotEquals(left, text(head, R.id.head_time));
        View goods = row(fm, 0);
        assertEquals("马上抢 已抢0件 已抢购0%", text(goods, R.id.item_buy) + " " + text(goods, R.id.item_sell) + " " + text(goods, R.id.item_other));
        goods.findViewById(R.id.item_buy).performClick();
        assertEquals("2003", shadowOf(app).getNextStartedActivity().getStringExtra("intent:id"));
        shot(fm.getActivity(), "main-kill");

        slots.getChildAt(3).performClick();
        // After choosing the 16:00 slot, the list reloads asynchronously. The wait needs the slot
        // selected, the refresh done and the first row showing 提醒我 before anything is checked.
        await(() -> "16:00".equals(text(slots.getChildAt(3), R.id.item_time)) && slots.getChildAt(3).isSelected()
                && !fm.getRefreshView().isRefreshing() && "提醒我".equals(text(row(fm, 0), R.id.item_buy)));
        assertEquals("即将开抢", text(head, R.id.head_title));
        row(fm, 0).findViewById(R.id.item_buy).performClick();
        // ifWarn on the cached MainKill row becomes "1" once the reminder is accepted; remind()
        // then confirms the flag on the server.
        await(() -> "1".equals(Sqlite.select(MainKill.class).where("id = '1009' and aid = '4'").get().ifWarn));
        assertEquals("1", remind("4", 0));
        AlarmManager am = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(am).getNextScheduledAlarm();
        MainKill kill = Sqlite.select(MainKill.class).where("id = '1009' and aid = '4'").get();
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        // Trigger = (actStartDt − curSysDt) + recordTimes − 600000. For example, start 16:00:00,
        // server time 13:00:00 and recordTimes 5000 give 10,800,000 + 5,000 − 600,000 =
        // 10,205,000.
        assertEquals(f.parse(kill.actStartDt).getTime() - f.parse(kill.curSysDt).getTime() + kill.recordTimes - 10 * 60_000, alarm.getTriggerAtMs());

        // The alarm never fires on its own here, so the receiver is called directly with the
        // pending intent's saved intent.
        new AlarmReceiver().onReceive(app, shadowOf(alarm.operation).getSavedIntent());
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification n = shadowOf(nm).getAllNotifications().get(0);
        assertEquals(app.getString(R.string.app_name) + "秒杀提醒", shadowOf(n).getContentTitle().toString());
        assertEquals("1009", shadowOf(n.contentIntent).getSavedIntent().getStringExtra("intent:id"));

        await(() -> "取消提醒".equals(text(row(fm, 0), R.id.item_buy)));
        // A second tap must cancel: the server flag goes back to "0" and no alarm stays scheduled.
        row(fm, 0).findViewById(R.id.item_buy).performClick();
        await(() -> "0".equals(remind("4", 0)));
        assertNull(shadowOf(am).getNextScheduledAlarm());
    }

    /** The server's reminder flag for the signed-in user on goods i of a slot. */
    static String remind(String slot, int i) throws Exception {
        // Only page 1 of 20 is fetched, so i must be below the number of goods the slot has on
        // that page.
        List<MainKill> l = Api.get(BuyAsk.class).mainKills(slot, 1, 20).execute().body().data();
        return l.get(i).ifWarn;
    }

    @Test public void whenTheSlotStartsTheSlotsReloadAndTheListFollows() throws Exception {
        killClockAt(15, 59, 48); // the splash caches the slots: the 16:00 slot starts in 12 s
        MainKillFM fm = tab(1, MainKillFM.class);
        await(() -> fm.getRecyclerAdapter().getItemCount() == 3);
        ViewGroup slots = fm.getView().findViewById(R.id.kill_times);
        slots.getChildAt(3).performClick();
        View head = fm.getRecyclerView().getChildAt(0);
        await(() -> !fm.getRefreshView().isRefreshing() && "提醒我".equals(text(row(fm, 0), R.id.item_buy)));
        assertEquals("即将开抢", text(head, R.id.head_title));
        killAt += 1000; // the server's clock runs a second ahead of the phone's count, which ends up to a second early
        await(() -> "抢购中".equals(text(slots.getChildAt(3), R.id.item_state)) && !fm.getRefreshView().isRefreshing()
                && "马上抢".equals(text(row(fm, 0), R.id.item_buy)));
        assertTrue(slots.getChildAt(3).isSelected());
        assertEquals("限时限量 疯狂抢购", text(head, R.id.head_title));
    }

    @Test public void anEndedSlotChosenWhileTheCountdownRunsStaysChosen() throws Exception {
        killClockAt(15, 59, 48); // the running 12:00 slot ends in 11 s
        MainKillFM fm = tab(1, MainKillFM.class);
        await(() -> fm.getRecyclerAdapter().getItemCount() == 3);
        ViewGroup slots = fm.getView().findViewById(R.id.kill_times);
        slots.getChildAt(1).performClick(); // 08:00 has ended
        View head = fm.getRecyclerView().getChildAt(0);
        await(() -> !fm.getRefreshView().isRefreshing() && "去抢购".equals(text(row(fm, 0), R.id.item_buy)));
        // 13 s of app clock takes the countdown past the running slot's end at 11 s, with a 2 s
        // margin. The selection of the ended 08:00 slot must survive that reload.
        pass(13000);
        assertTrue(slots.getChildAt(1).isSelected());
        assertEquals("还可以抢购", text(head, R.id.head_title));
        assertEquals("去抢购", text(row(fm, 0), R.id.item_buy));
    }

    @Test public void welfareShowsItsEmptyState() throws Exception {
        MainWelfareFM fm = tab(3, MainWelfareFM.class);
        // The empty-state text appears only after the first load returns no items, so it is
        // awaited before the item count is checked.
        await(() -> "暂无数据".equals(text(fm.getView(), R.id.abs_load_text)));
        assertEquals(0, fm.getRecyclerAdapter().getItemCount());
        assertEquals(View.VISIBLE, fm.getView().findViewById(R.id.abs_load_text).getVisibility());
    }
}
