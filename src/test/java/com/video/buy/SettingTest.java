/*
 * Exercises the settings page: the Wi-Fi auto-play switch and its stored preference, clearing
 * Glide's photo cache, the update check and download, the about page, and sign-out. The tests
 * drive SettingUI through clicks and confirm dialogs. They read the results from Splite
 * preferences, Sqlite tables, Robolectric's toast and download-manager shadows, and the test
 * server. Server state that one test changes, such as the released version, is put back in a
 * finally block.
 */
package com.video.buy;

import abs.data.Splite;
import abs.data.Sqlite;
import abs.widget.Dialog;

import android.app.DownloadManager;
import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.video.buy.data.MineFocusGoods;
import com.video.buy.data.Sign;
import com.video.buy.ui.AboutUI;
import com.video.buy.ui.MineFocusUI;
import com.video.buy.ui.MineUI;
import com.video.buy.ui.SettingUI;
import com.video.buy.util.Api;
import com.video.buy.view.SwitchView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

import static com.video.buy.MineListsTest.click;
import static com.video.buy.MineListsTest.list;
import static com.video.buy.MineListsTest.tel;
import static com.video.buy.MineListsTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Settings: Wi-Fi auto-play, cache, update, about and sign-out. */
public class SettingTest extends AppTest {

    /**
     * Resets ButterKnife's static click flag so a click left pending by an earlier test cannot
     * swallow this test's first click.
     */
    @Before public void clicksOn() throws Exception {
        set(butterknife.internal.DebouncingOnClickListener.class, "enabled", true);
    }

    /**
     * Returns null when no toast has been shown yet.
     */
    static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    @Test public void wifiAutoPlayChoiceIsKept() throws Exception {
        SettingUI ui = open(SettingUI.class, null);
        SwitchView wifi = ui.findViewById(R.id.setting_wifi);
        // On by default; the choice must survive closing and reopening the page.
        assertTrue(wifi.isOn());
        click(wifi);
        assertFalse(wifi.isOn());
        ui.finish();
        assertFalse(((SwitchView) open(SettingUI.class, null).findViewById(R.id.setting_wifi)).isOn());
        // With true as the default, this reads false only if false was actually stored.
        assertFalse(Splite.getBoolean("video_wifi_auto_play", true));
    }

    @Test public void clearCacheEmptiesThePhotoCache() throws Exception {
        // Glide and its disk cache as this app starts them (each test has its own cache folder)
        set(Glide.class, "glide", null);
        set(com.bumptech.glide.load.engine.cache.DiskLruCacheWrapper.class, "wrapper", null);
        // The folder is taken after the reset above, so it belongs to this test's fresh Glide
        // instance.
        File dir = Glide.getPhotoCacheDir(app);
        try (FileOutputStream out = new FileOutputStream(new File(dir, "photo.0"))) {
            // 2048 bytes is shown as "2" in kilobytes, that is 2048 / 1024.
            out.write(new byte[2048]);
        }
        SettingUI ui = open(SettingUI.class, null);
        assertEquals("2" + app.getString(R.string.unit_kilobyte), text(ui, R.id.setting_clear_size));
        click(ui.findViewById(R.id.setting_clear));
        // The clear needs confirming in the app's dialog before anything is deleted.
        click(ui.findViewById(abs.R.id.abs_dialog_button_sure));
        assertFalse(Dialog.isShow(ui));
        // Clearing runs off the click, so the test waits for the success toast before checking the
        // size.
        await(() -> "清除成功".equals(toast()));
        assertEquals("0" + app.getString(R.string.unit_kilobyte), text(ui, R.id.setting_clear_size));
        assertFalse(new File(dir, "photo.0").exists());
    }

    @Test public void checkUpdateDownloadsTheServersNewerVersion() throws Exception {
        SettingUI ui = open(SettingUI.class, null);
        click(ui.findViewById(R.id.setting_version_layout));
        // At first the server's release is not newer, so only a toast appears.
        await(() -> "你已经是最新的版本了".equals(toast()));
        // release returns the previous version, and the finally block restores it so other tests
        // see the server unchanged.
        String was = server.release("1.1.0");
        try {
            click(ui.findViewById(R.id.setting_version_layout));
            // A newer release brings up a dialog, and confirming it queues the download.
            await(() -> Dialog.isShow(ui));
            click(ui.findViewById(abs.R.id.abs_dialog_button_sure));
        } finally {
            server.release(was);
        }
        assertFalse(Dialog.isShow(ui));
        assertEquals("请在通知栏查看进度", toast());
        ShadowDownloadManager dm = shadowOf((DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE));
        assertEquals(1, dm.getRequestCount());
        // The app stores the download id under this key, which is used to look up the queued
        // request.
        long id = Long.parseLong(Splite.getString("key:download:id"));
        ShadowDownloadManager.ShadowRequest request = shadowOf(dm.getRequest(id));
        assertEquals(server.url() + "/page/update", request.getUri().toString());
        assertEquals(DownloadManager.Request.VISIBILITY_VISIBLE, request.getNotificationVisibility());
        assertTrue(request.getDestination().getPath().endsWith("/meal.apk"));
    }

    @Test public void aboutShowsItsQrCode() throws Exception {
        click(open(SettingUI.class, null).findViewById(R.id.setting_about));
        AboutUI about = follow(AboutUI.class);
        assertNotNull(((ImageView) about.findViewById(R.id.about_qr_code)).getDrawable());
    }

    @Test public void signOutClearsTheAccountHereAndOnTheServer() throws Exception {
        signIn(tel());
        // Following a goods first gives the local focus table a row, so sign-out has something to
        // clear.
        Api.get(BuyAsk.class).focus("2001", 1, 1).execute();
        MineFocusUI focus = open(MineFocusUI.class, null);
        await(() -> list(focus, 0).getAdapter().getItemCount() == 1);
        MineUI mine = open(MineUI.class, null);
        // The title bar's spare view opens Settings from Mine.
        click(mine.getTitlebar().getSpareView());
        SettingUI ui = follow(SettingUI.class);
        // Kept before sign-out, because sign-out wipes both from the preferences.
        String uid = Splite.getUID(), token = Splite.getString(BuyConfig.TOKEN);
        click(ui.findViewById(R.id.sign_out));
        assertTrue(ui.isFinishing());
        assertFalse(Splite.isSign());
        // Sign-out empties the local sign and focus tables as well as the preferences.
        assertEquals(0, Sqlite.select(Sign.class).list().size());
        assertEquals(0, Sqlite.select(MineFocusGoods.class).list().size());
        // the server ended that session: its token no longer signs a request in
        Splite.setUID(uid);
        Splite.put(BuyConfig.TOKEN, token);
        // The server side of sign-out may land after the click returns, so the request is retried
        // until the old token gets code 2.
        await(() -> Api.get(BuyAsk.class).userDetail().execute().body().code == 2);
    }
}
