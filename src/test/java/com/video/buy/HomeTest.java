/*
 * Robolectric tests that open the home screen from the splash and check the side menu, ad banner,
 * tabs and title buttons. They also cover sign-in restore, update offers and the security screens,
 * all against the test server. home() is the common entry: it opens WelcomeUI, waits for menu rows
 * in the local Sqlite table, runs the main looper until the splash finishes, then follows to
 * MainUI. field() reads private fields by reflection, which is how the tests look into the
 * server's click counts and seed data. newerVersionOnTheServerIsOffered changes that seed and puts
 * it back in a finally block, so later tests see the original version.
 */
package com.video.buy;

import abs.data.Splite;
import abs.data.Sqlite;
import abs.widget.Dialog;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SlidingPaneLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.ogaclejapan.smarttablayout.SmartTabLayout;
import com.video.buy.data.MainMenu;
import com.video.buy.data.Sign;
import com.video.buy.ui.ClassifiUI;
import com.video.buy.ui.GoodsFirstUI;
import com.video.buy.ui.MainUI;
import com.video.buy.ui.SecurityUI;
import com.video.buy.ui.UpdatePwdUI;
import com.video.buy.ui.UpdateTelUI;
import com.video.buy.ui.WebUI;
import com.video.buy.ui.WelcomeUI;
import com.video.buy.util.Api;

import org.junit.Test;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import server.BuyServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The home screen as the splash opens it: side menu, ad slider, tabs, top view, title buttons, sign-in, update check. */
public class HomeTest extends AppTest {

    MainUI home() throws Exception {
        WelcomeUI w = open(WelcomeUI.class, null);
        // Waiting for the cached MainMenu rows first means the splash's data has landed before the
        // three-second idle that lets it hand over to MainUI. The assert then fails at once if the
        // splash is still open.
        await(() -> Sqlite.select(MainMenu.class).list().size() > 0);
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        assertTrue(w.isFinishing());
        return follow(MainUI.class);
    }

    @SuppressWarnings("unchecked")
    static <T> T field(Object o, String name) throws Exception {
        // getDeclaredField looks only at the runtime class itself, not its superclasses, so the
        // field must be declared there. The unchecked cast lets callers assign straight to a Map
        // or List; a wrong type only shows as a ClassCastException at the caller.
        Field f = o.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return (T) f.get(o);
    }

    @Test public void homeShowsTheServersMenusAdsAndTabs() throws Exception {
        MainUI main = home();
        // side menu: the server's first-level categories; a tap opens that category's goods
        RecyclerView menu = main.findViewById(R.id.main_menu);
        // Four rows are expected from the server's menu. The await covers the asynchronous load
        // before any row is touched.
        await(() -> menu.getAdapter().getItemCount() == 4);
        // The title bar's back button is what slides the menu pane open. The one-second idle lets
        // the slide finish before isOpen is checked.
        main.findViewById(R.id.main_title).findViewById(abs.R.id.abs_titlebar_back).performClick();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        shot(main, "home-menu");
        assertTrue(((SlidingPaneLayout) main.findViewById(R.id.main_slide)).isOpen());
        // The row at position 1 must start GoodsFirstUI with id 2, its title and "fid" as
        // intent:other.
        menu.findViewHolderForAdapterPosition(1).itemView.performClick();
        Intent goods = shadowOf(app).getNextStartedActivity();
        assertEquals(GoodsFirstUI.class.getName(), goods.getComponent().getClassName());
        assertEquals("2", goods.getStringExtra("intent:id"));
        assertEquals("数码", goods.getStringExtra("intent:title"));
        assertEquals("fid", goods.getStringExtra("intent:other"));

        // the banner shows the server's two ads and turns by itself (interval 5 s)
        ViewGroup slider = main.findViewById(R.id.main_ad);
        ViewPager ads = (ViewPager) slider.getChildAt(0);
        await(() -> ads.getAdapter().getCount() == 2);
        // Two 5 s idles check the turning: item 0 goes to 1, and with only two ads the next turn
        // wraps back to 0.
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
        assertEquals(1, ads.getCurrentItem());
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
        assertEquals(0, ads.getCurrentItem());
        // the "url" ad opens WebUI on its page and is reported to the server
        Map<String, Integer> clicks = field(server, "adClicks");
        int before = clicks.getOrDefault("1", 0);
        ads.getChildAt(0).performClick();
        WebUI web = follow(WebUI.class);
        // The expected URL is built from server.url(), so the check does not depend on the
        // server's port.
        assertEquals(server.url() + "/page/sale", shadowOf((android.webkit.WebView) web.findViewById(R.id.web_view)).getLastLoadedUrl());
        await(() -> clicks.getOrDefault("1", 0) == before + 1);

        // four tabs page with the tab strip; leaving the video tab folds the top view, coming back opens it
        ViewPager pager = main.findViewById(R.id.main_fm_pager);
        SmartTabLayout tabs = main.findViewById(R.id.main_fm_tab);
        // Child 1 of main_drag_top is the content under the top view. Its top offset tells whether
        // the top view is open (positive) or folded (0).
        View content = ((ViewGroup) main.findViewById(R.id.main_drag_top)).getChildAt(1);
        assertEquals(4, pager.getAdapter().getCount());
        int open = content.getTop();
        assertTrue(open > 0);
        // Moving to tab 2 must fold the top view (top 0), and going back to tab 0 must restore the
        // exact open offset.
        tabs.getTabAt(2).performClick();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals(2, pager.getCurrentItem());
        assertEquals(0, content.getTop());
        tabs.getTabAt(0).performClick();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals(0, pager.getCurrentItem());
        assertEquals(open, content.getTop());

        // the menu button opens the categories; the server offers no newer version, so no dialog
        main.findViewById(R.id.main_title).findViewById(abs.R.id.abs_titlebar_menu).performClick();
        assertEquals(ClassifiUI.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        // No dialog appears because the seed's clientVer matches the installed version; the
        // next-but-one test changes that.
        assertFalse(Dialog.isShow(main));
        shot(main, "home");
    }

    @Test public void storedAccountSignsInAgainAtStart() throws Exception {
        signIn("13911000101");
        // MainUI is opened directly, not through the splash. pass(1000) gives the sign-in at start
        // a second of app clock to finish.
        open(MainUI.class, null);
        MainTabsTest.pass(1000);
        assertTrue(Splite.isSign());
        assertEquals("13911000101", ((Sign) Sqlite.select(Sign.class).get()).userTel);
        assertEquals("13911000101", Splite.getString("key:user_tel"));
        // a stored session the server no longer takes signs the user out
        Api.get(BuyAsk.class).signOut().execute();
        open(MainUI.class, null);
        await(() -> !Splite.isSign());
        assertEquals(null, Sqlite.select(Sign.class).get());
    }

    @Test public void newerVersionOnTheServerIsOffered() throws Exception {
        // The seed's update map is shared server state. The finally block restores 1.0.0 so no
        // other test sees a newer version.
        Map<String, String> update = field(field(server, "seed"), "update");
        update.put("clientVer", "1.0.1");
        try {
            MainUI main = open(MainUI.class, null);
            await(() -> Dialog.isShow(main));
            assertEquals("已是最新版本", ((TextView) main.findViewById(abs.R.id.abs_dialog_message)).getText().toString());
            main.findViewById(abs.R.id.abs_dialog_button_sure).performClick();
            assertFalse(Dialog.isShow(main));
            // A non-empty download id in Splite shows that tapping sure started a download.
            assertTrue(Splite.getString("key:download:id").length() > 0);
            // once the installed app has that version, nothing is offered
            shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionName = "1.0.1";
            MainUI updated = open(MainUI.class, null);
            MainTabsTest.pass(1000);
            assertFalse(Dialog.isShow(updated));
        } finally {
            update.put("clientVer", "1.0.0");
        }
    }

    @Test public void securityOpensPasswordAndPhoneChanges() throws Exception {
        signIn("13911000201");
        SecurityUI sec = open(SecurityUI.class, null);
        assertEquals("13911000201", ((TextView) sec.findViewById(R.id.security_tel)).getText().toString());
        sec.findViewById(R.id.security_pwd_frame).performClick();
        UpdatePwdUI pwd = follow(UpdatePwdUI.class);
        ((EditText) pwd.findViewById(R.id.pwd_old)).setText("pwd123");
        ((EditText) pwd.findViewById(R.id.pwd_new)).setText("pwd456");
        ((EditText) pwd.findViewById(R.id.pwd_new_again)).setText("pwd456");
        pwd.findViewById(R.id.pwd_submit).performClick();
        await(pwd::isFinishing);
        // A finished password change leaves userPwd null in the stored Sign row.
        assertEquals(null, ((Sign) Sqlite.select(Sign.class).get()).userPwd);

        sec.findViewById(R.id.security_tel_frame).performClick();
        // The phone change is started for a result, so the test opens UpdateTelUI itself with that
        // intent and later hands its result back by hand.
        Intent i = shadowOf(sec).getNextStartedActivityForResult().intent;
        UpdateTelUI tel = open(UpdateTelUI.class, i);
        ((EditText) tel.findViewById(R.id.update_old_code)).setText(AccountTest.code(tel, R.id.update_old_get, "13911000201"));
        tel.findViewById(R.id.update_next).performClick();
        // Step 2 only becomes visible after the old number's code is accepted; the new number is
        // entered there.
        await(() -> tel.findViewById(R.id.update_step_2).getVisibility() == View.VISIBLE);
        ((EditText) tel.findViewById(R.id.update_new_tel)).setText("13911000202");
        ((EditText) tel.findViewById(R.id.update_new_code)).setText(AccountTest.code(tel, R.id.update_new_get, "13911000202"));
        tel.findViewById(R.id.update_next).performClick();
        await(() -> shadowOf(tel).getResultCode() == android.app.Activity.RESULT_OK);
        // Robolectric does not pass results between activities on its own. receiveResult delivers
        // UpdateTelUI's result to SecurityUI, which must then show the new number and set its own
        // RESULT_OK.
        shadowOf(sec).receiveResult(i, shadowOf(tel).getResultCode(), shadowOf(tel).getResultIntent());
        assertEquals("13911000202", ((TextView) sec.findViewById(R.id.security_tel)).getText().toString());
        assertEquals(android.app.Activity.RESULT_OK, shadowOf(sec).getResultCode());
        assertEquals("13911000202", ((Sign) Sqlite.select(Sign.class).get()).userTel);
    }
}
