/*
 * Runs the app's start: the splash page, its data loading into Sqlite, and the hand-over to MainUI
 * with the server's menu, pages and videos. Time is driven by idling the main looper, which is how
 * the splash's delay is measured. Other tests cover sign-in, pressing back on the splash, and a
 * cached splash ad whose stored time sets that delay.
 */
package com.video.buy;

import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;

import com.video.buy.data.MainMenu;
import com.video.buy.ui.MainUI;
import com.video.buy.ui.WelcomeUI;

import org.junit.Test;
import org.robolectric.shadows.ShadowLooper;

import java.time.Duration;

import abs.data.Sqlite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The start, as the README runs it: BuyApp, the splash, then the home screen with the server's data. */
public class StartTest extends AppTest {

    @Test public void splashHandsOverToHomeWithServerData() throws Exception {
        WelcomeUI welcome = open(WelcomeUI.class, null);
        shot(welcome, "1-welcome");
        // The splash's data must be stored before its delay is run down, or the home screen would
        // open empty.
        await(() -> Sqlite.select(MainMenu.class).list().size() > 0);
        // Three seconds of looper time let the splash's delay run out.
        ShadowLooper.idleMainLooper(3, java.util.concurrent.TimeUnit.SECONDS);
        assertTrue(welcome.isFinishing());

        MainUI main = follow(MainUI.class);
        RecyclerView menu = main.findViewById(R.id.main_menu);
        ViewPager pager = main.findViewById(R.id.main_fm_pager);
        RecyclerView videos = ((abs.widget.refresh.RMRecyclerView) main.findViewById(R.id.abs_refresh_recycler_view)).getRecyclerView();
        await(() -> menu.getAdapter().getItemCount() > 0 && videos.getAdapter().getItemCount() > 0);
        // The menu shows one entry per stored MainMenu row.
        assertEquals(Sqlite.select(MainMenu.class).list().size(), menu.getAdapter().getItemCount());
        assertEquals(4, pager.getAdapter().getCount());
        shot(main, "2-main");
    }

    @Test public void signInGivesTheAppItsUser() throws Exception {
        signIn("13900000001");
        assertTrue(abs.data.Splite.getUID().length() > 0);
    }

    @Test public void backOnTheSplashOpensNothing() throws Exception {
        org.robolectric.android.controller.ActivityController<WelcomeUI> c =
                org.robolectric.Robolectric.buildActivity(WelcomeUI.class).setup();
        // Back is pressed and the splash is destroyed before its delay runs out; advancing five
        // seconds afterwards must start no activity.
        c.get().onBackPressed();
        c.pause().stop().destroy();
        ShadowLooper.idleMainLooper(5, java.util.concurrent.TimeUnit.SECONDS);
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test public void cachedSplashAdSetsTheDelayAndTheUserIsRefreshed() throws Exception {
        signIn("13911000001");
        com.video.buy.data.Ad ad = new com.video.buy.data.Ad();
        // The cached ad carries time "5", which the splash uses as its delay in seconds.
        ad.code = "3"; ad.time = "5"; ad.imgBig = BuyConfig.API_URL + "/img/splash.png";
        Sqlite.insert(java.util.Collections.singletonList(ad), "code = 3");
        WelcomeUI welcome = open(WelcomeUI.class, null);
        // The refresh replaces the cached ad with time '3' and stores menus, kill time and the
        // user detail; the splash still waits the 5 seconds it read at start.
        await(() -> Sqlite.select(com.video.buy.data.Ad.class).where("code = 3 and time = '3'").list().size() == 1
                && Sqlite.select(com.video.buy.data.SecondMenu.class).where("sId != '-1'").list().size() > 0
                && Sqlite.select(com.video.buy.data.MainKillTime.class).list().size() > 0
                && Sqlite.select(com.video.buy.data.UserDetail.class).list().size() == 1);
        // The stored sign row keeps the number signed in above.
        assertEquals("13911000001", ((com.video.buy.data.Sign) Sqlite.select(com.video.buy.data.Sign.class).get()).userTel);
        // After 4 seconds the splash is still open, and after the 5th it finishes, matching the
        // cached time of 5.
        ShadowLooper.idleMainLooper(4, java.util.concurrent.TimeUnit.SECONDS);
        assertTrue(!welcome.isFinishing());
        ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
        assertTrue(welcome.isFinishing());
        follow(MainUI.class);
    }
}
