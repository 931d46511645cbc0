/*
 * Drives video playback as a signed-in user. It plays in a row of the home video tab, moves to
 * full screen and back, and follows, shares and buys from a row. It also plays on the video detail
 * page and turns that page with the device. A single VODPlayCenter moves between rows, pauses and
 * resumes with the tabs, and takes back the position VideoFullUI returns. The server's watch and
 * focus lists are polled to confirm what the app recorded. pass lets the app's clock run so
 * positions can be checked against the elapsed time.
 */
package com.video.buy;

import abs.data.Splite;
import abs.widget.refresh.RMRecyclerView;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.lecloud.skin.vod.VODPlayCenter;
import com.video.buy.data.MainVideo;
import com.video.buy.data.MineFocusVideo;
import com.video.buy.data.MineLookVideo;
import com.video.buy.ui.GoodsDetailUI;
import com.video.buy.ui.MainUI;
import com.video.buy.ui.MainVideoFM;
import com.video.buy.ui.VideoDetailUI;
import com.video.buy.ui.VideoFullUI;
import com.video.buy.util.Api;

import org.junit.Test;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.SensorEventBuilder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The video tab, full screen and the video page, as a signed-in user runs them. */
public class VideoTest extends AppTest {

    /**
     * Only attached children are searched; returns null when no visible row shows that name.
     */
    static View row(RecyclerView list, String name) {
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView t = list.getChildAt(i).findViewById(R.id.item_name);
            if (t != null && name.equals(t.getText().toString())) return list.getChildAt(i);
        }
        return null;
    }

    /**
     * Checks the first 50 entries of the server's watch history; with await it covers history that
     * is recorded after playback starts.
     */
    static boolean looked(String videoId) throws Exception {
        for (MineLookVideo v : Api.get(BuyAsk.class).lookVideos(1, 50).execute().body().data())
            if (videoId.equals(v.videoId)) return true;
        return false;
    }

    /**
     * Reads the player's private uu field, which the tests compare with the pid of the video that
     * should be playing.
     */
    static Object uu(VODPlayCenter c) throws Exception {
        java.lang.reflect.Field f = VODPlayCenter.class.getDeclaredField("uu");
        f.setAccessible(true);
        return f.get(c);
    }

    /**
     * The i-th video of the first page of ten, as the tab and detail page load it.
     */
    static MainVideo video(int i) throws Exception {
        return Api.get(BuyAsk.class).mainVideos(1, 10).execute().body().data().get(i);
    }

    @Test public void videoTabPlaysInTheRowAndFullScreenHandsThePositionBack() throws Exception {
        signIn("13933000001");
        MainUI main = open(MainUI.class, null);
        RecyclerView list = ((RMRecyclerView) main.findViewById(R.id.abs_refresh_recycler_view)).getRecyclerView();
        MainVideo first = video(0), second = video(2); // its pid differs from the first's
        await(() -> row(list, first.videoName) != null);
        View row = row(list, first.videoName);

        row.findViewById(R.id.item_video_play).performClick();
        MainVideoFM fm = null;
        // If no MainVideoFM is attached, fm stays null and the next line fails.
        for (Fragment f : main.getSupportFragmentManager().getFragments()) if (f instanceof MainVideoFM) fm = (MainVideoFM) f;
        VODPlayCenter player = fm.videoPlayer.getPlayerCenter();
        // Playing from a row moves the shared player view into that row's play layout.
        assertSame(row.findViewById(R.id.item_play_layout), player.getPlayerView().getParent());
        assertEquals(VODPlayCenter.PLAYING, player.getCurrentPlayState());
        assertEquals(first.pid, uu(player));
        await(() -> looked(first.videoId));

        // Scrolling by two row heights brings the third video's row on screen.
        list.scrollBy(0, 2 * row.getHeight());
        await(() -> row(list, second.videoName) != null);
        View row2 = row(list, second.videoName);
        row2.findViewById(R.id.item_video_play).performClick();
        assertSame(row2.findViewById(R.id.item_play_layout), player.getPlayerView().getParent());
        assertEquals(second.pid, uu(player));
        await(() -> looked(second.videoId));
        ViewPager tabs = main.findViewById(R.id.main_fm_pager);
        // Leaving the video tab pauses the player, and coming back resumes it.
        tabs.setCurrentItem(1);
        assertEquals(VODPlayCenter.PAUSED, player.getCurrentPlayState());
        tabs.setCurrentItem(0);
        assertEquals(VODPlayCenter.PLAYING, player.getCurrentPlayState());

        // Two seconds of app time give the full-screen request a position of at least 2000 ms.
        pass(2000);
        player.getPlayerView().findViewById(R.id.iv_pip_full_seletor).performClick();
        // Full screen is started for a result, carrying the video id, pid, name and current
        // position.
        Intent asked = shadowOf(main).peekNextStartedActivityForResult().intent;
        assertEquals(second.letvID, asked.getStringExtra("intent:id"));
        assertEquals(second.pid, asked.getStringExtra("intent:item"));
        assertEquals(second.videoName, asked.getStringExtra("intent:title"));
        int from = asked.getIntExtra("intent:other", 0);
        assertTrue(from >= 2000);
        VideoFullUI full = follow(VideoFullUI.class);
        pass(3000);
        full.findViewById(R.id.full_back).performClick();
        assertTrue(full.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(full).getResultCode());
        int at = shadowOf(full).getResultIntent().getIntExtra("intent:other", 0);
        // Three more seconds pass in full screen, and the returned position must be at least 2900
        // ms past the start position.
        assertTrue(at >= from + 2900);
        // The result is handed to main by hand, and the player seeks to the returned position.
        shadowOf(main).receiveResult(asked, Activity.RESULT_OK, shadowOf(full).getResultIntent());
        assertEquals(at, player.getCurrentPosition());

        row2.findViewById(R.id.item_focus).performClick();
        // The focus icon is selected only after the server accepts the follow, which the focus
        // list then confirms.
        await(() -> row2.findViewById(R.id.item_focus).isSelected());
        boolean followed = false;
        for (MineFocusVideo v : Api.get(BuyAsk.class).focusVideos(1, 50).execute().body().data())
            followed |= second.videoId.equals(v.videoId);
        assertTrue(followed);

        row2.findViewById(R.id.item_share).performClick();
        assertNotNull("share sheet", main.findViewById(R.id.share_wechat_friend));
        // Buy opens the video page, carrying the MainVideo as a parcelable.
        row2.findViewById(R.id.item_buy).performClick();
        Intent buy = shadowOf(app).getNextStartedActivity();
        assertEquals(VideoDetailUI.class.getName(), buy.getComponent().getClassName());
        assertEquals(second.videoId, ((MainVideo) buy.getParcelableExtra("intent:item")).videoId);
        shot(main, "video-tab");
    }

    @Test public void videoPageListsItsGoodsPlaysAndOpensAGoods() throws Exception {
        signIn("13933000002");
        MainVideo v = video(1);
        VideoDetailUI ui = open(VideoDetailUI.class, new Intent().putExtra("intent:item", v));
        RecyclerView goods = ((RMRecyclerView) ui.findViewById(R.id.abs_refresh_recycler_view)).getRecyclerView();
        // Row 0 may lack the tag view, so two children are needed to be sure a goods row is
        // present.
        await(() -> goods.getChildCount() >= 2);
        View first = goods.getChildAt(0).findViewById(R.id.item_tag) != null ? goods.getChildAt(0) : goods.getChildAt(1);
        assertTrue(((me.next.tagview.TagCloudView) first.findViewById(R.id.item_tag)).getChildCount() > 0);

        VODPlayCenter player = ((com.video.buy.util.VideoPlayer) get(ui, "videoPlayer")).getPlayerCenter();
        // Nothing plays before the play button is pressed.
        assertEquals(0, player.getCurrentPlayState());
        ui.findViewById(R.id.video_play).performClick();
        assertEquals(VODPlayCenter.PLAYING, player.getCurrentPlayState());
        assertEquals(v.pid, uu(player));
        await(() -> looked(v.videoId));

        first.performClick();
        Intent open = shadowOf(app).getNextStartedActivity();
        assertEquals(GoodsDetailUI.class.getName(), open.getComponent().getClassName());
        assertNotNull(open.getStringExtra("intent:id"));
        shot(ui, "video-detail");
    }

    @Test public void videoPageStartsByItselfOnWifiAndTurnsWithTheDevice() throws Exception {
        // Marking the network as Wi-Fi makes the page start playing as it opens.
        Splite.put("video_network_is_wifi", true);
        SensorManager sm = (SensorManager) app.getSystemService(android.content.Context.SENSOR_SERVICE);
        // The page can only listen for turns if an accelerometer is registered before it opens.
        shadowOf(sm).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
        VideoDetailUI ui = open(VideoDetailUI.class, new Intent().putExtra("intent:item", video(0)));
        com.video.buy.util.VideoPlayer vp = (com.video.buy.util.VideoPlayer) get(ui, "videoPlayer");
        assertEquals(VODPlayCenter.PLAYING, vp.getPlayerCenter().getCurrentPlayState());

        // Gravity of -9.8 along x means the device lies on its side, so the page asks for
        // landscape and hides the title bar.
        shadowOf(sm).sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(sm.getDefaultSensor(Sensor.TYPE_ACCELEROMETER)).setValues(new float[]{-9.8f, 0, 0}).build());
        await(() -> ui.getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, ui.getRequestedOrientation());
        assertFalse(ui.getTitlebar().isShown());
        // In landscape, back is consumed to return to portrait instead of closing the page.
        assertTrue(ui.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, ui.getRequestedOrientation());
        assertTrue(ui.getTitlebar().isShown());
        assertFalse(ui.isFinishing());
    }

    /** Lets the app run for this much of its clock. */
    static void pass(long ms) throws Exception {
        // The end is fixed from the app clock at the call, so pass(2000) at 10000 ms returns once
        // uptimeMillis reads 12000.
        long end = android.os.SystemClock.uptimeMillis() + ms;
        await(() -> android.os.SystemClock.uptimeMillis() >= end);
    }

    static Object get(Object o, String name) throws Exception {
        // Only fields declared on the object's own class are found, not inherited ones.
        java.lang.reflect.Field f = o.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(o);
    }
}
