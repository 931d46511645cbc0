package com.video.buy;

import abs.data.Splite;
import abs.data.Sqlite;
import abs.data.sql.Table;
import abs.util.Util;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.widget.EditText;

import com.video.buy.ui.SignInUI;
import com.video.buy.util.Api;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.Map;
import java.util.concurrent.Callable;

import server.BuyServer;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The app as Android starts it (BuyApp from the manifest) against the stand-in server: the server given by
 * -Dbuy.api.host, else one started in this JVM. Each test gets a fresh application: the library's statics that
 * hold the last one are cleared and BuyApp starts again on the new one.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public abstract class AppTest {
    protected static BuyServer server;
    protected BuyApp app;

    static {
        try {
            if (System.getProperty("buy.api.host") == null) server = BuyServer.shared();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    @Before
    public void startApp() throws Exception {
        set(Sqlite.class, "sBuilder", null);
        set(Sqlite.Builder.class, "instance", null);
        ((Map<?, ?>) get(Table.class, "sTable")).clear();
        set(Splite.class, "sEditor", null);
        set(Util.class, "sEditor", null);
        set(Util.class, "sToast", null);
        set(butterknife.internal.DebouncingOnClickListener.class, "enabled", true);
        set(abs.social.WeChat.class, "sWeChat", null);
        // the flash sales run as at 14:00 (the 12:00 slot), so goods prices do not hang on the hour the tests run
        java.util.Calendar c = java.util.Calendar.getInstance();
        c.set(java.util.Calendar.HOUR_OF_DAY, 14); c.set(java.util.Calendar.MINUTE, 0);
        BuyServer.killShiftMs = c.getTimeInMillis() - System.currentTimeMillis();
        app = (BuyApp) RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        app.onCreate();
    }

    /** Starts an activity as its caller would and runs it to resumed. */
    public static <T extends Activity> T open(Class<T> c, Intent intent) {
        return Robolectric.buildActivity(c, intent).setup().get();
    }

    /** Opens the activity that the app started last, as Android would. */
    public <T extends Activity> T follow(Class<T> c) {
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertTrue("no activity started", intent != null && c.getName().equals(intent.getComponent().getClassName()));
        return open(c, intent);
    }

    /**
     * Runs the main looper until the condition holds (server answers included), at most 10 s, the clock moving
     * 16 ms a step as on a device (delayed posts and animations run; an animation that posts itself again runs a
     * bounded number of times a step).
     */
    public static void await(Callable<Boolean> done) throws Exception {
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        for (int i = 0; i < 1000 && !done.call(); i++) {
            SystemClock.sleep(16);
            for (int j = 0; j < 50 && !looper.isIdle(); j++) looper.runOneTask();
            Thread.sleep(10);
        }
        assertTrue("timed out", done.call());
    }

    /** Saves what the activity shows as target/screens/NAME.png. */
    public static void shot(Activity a, String name) throws Exception {
        View v = a.getWindow().getDecorView();
        Bitmap b = Bitmap.createBitmap(Math.max(v.getWidth(), 1), Math.max(v.getHeight(), 1), Bitmap.Config.ARGB_8888);
        v.draw(new Canvas(b));
        File f = new File("target/screens/" + name + ".png");
        f.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(f)) {
            b.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    /** A new account on the server for this phone (password "pwd123"), signed in through SignInUI. */
    public void signIn(String tel) throws Exception {
        Splite.setUID("");
        BuyAsk ask = Api.get(BuyAsk.class);
        ask.signCode(tel, true).execute();
        String token = ask.signCodeValidate(tel, smsCode(tel)).execute().body().data().smsValidateToken;
        ask.signUpFast(tel, "pwd123", token, null).execute();
        SignInUI ui = open(SignInUI.class, null);
        ((EditText) ui.findViewById(R.id.sign_name)).setText(tel);
        ((EditText) ui.findViewById(R.id.sign_pwd)).setText("pwd123");
        ui.findViewById(R.id.sign_in).performClick();
        await(() -> Splite.isSign());
    }

    /** The last SMS code that the server sent to TEL, read from its /sms inbox as the phone would; null if none. */
    public static String smsCode(String tel) throws java.io.IOException {
        try (java.util.Scanner s = new java.util.Scanner(new java.net.URL(BuyConfig.API_URL + "/sms?tel=" + tel).openStream(), "UTF-8")) {
            return s.hasNext() ? s.next() : null;
        }
    }

    static Object get(Class<?> c, String name) throws Exception {
        Field f = c.getDeclaredField(name);
        f.setAccessible(true);
        return f.get(null);
    }

    static void set(Class<?> c, String name, Object value) throws Exception {
        Field f = c.getDeclaredField(name);
        f.setAccessible(true);
        f.set(null, value);
    }
}
