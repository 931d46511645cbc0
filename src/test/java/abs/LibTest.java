/*
 * A Robolectric base test class. Before each test, it uses reflection to null the library's static
 * singletons and empty its table cache, so the new application starts clean. It then initialises
 * the utilities, database, preferences and logging in that order, after granting the phone-state
 * permission. get and set read and write static fields by name. await, settle and idle drive the
 * main looper so that posted callbacks run inside the test thread.
 */
package abs;

import abs.data.Splite;
import abs.data.Sqlite;
import abs.data.sql.Table;
import abs.util.LG;
import abs.util.Util;

import android.Manifest;
import android.app.Application;
import android.os.Looper;
import android.os.SystemClock;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.util.Map;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Starts the library as BuyApp does, on a fresh application (statics of earlier tests cleared). */
@RunWith(RobolectricTestRunner.class)
@Config(application = AbsApplication.class)
public abstract class LibTest {
    protected Application app;

    @Before
    public void startLibrary() throws Exception {
        set(Sqlite.class, "sBuilder", null);
        set(Sqlite.Builder.class, "instance", null);
        ((Map<?, ?>) get(Table.class, "sTable")).clear();
        set(Splite.class, "sEditor", null);
        set(Util.class, "sEditor", null);
        app = RuntimeEnvironment.getApplication();
        // Granted before any library initialisation runs.
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        Util.init(app);
        Sqlite.init(app);
        Splite.get(app);
        LG.init(true);
    }

    public static Object get(Class<?> c, String name) throws Exception {
        Field f = c.getDeclaredField(name);
        f.setAccessible(true);
        // A null instance means only static fields can be read here.
        return f.get(null);
    }

    public static void set(Class<?> c, String name, Object value) throws Exception {
        Field f = c.getDeclaredField(name);
        f.setAccessible(true);
        f.set(null, value);
    }

    /** Runs the main looper until the condition holds (background work included), at most ~5 s. */
    public static void await(Callable<Boolean> done) throws Exception {
        // Up to 500 rounds with a 10ms sleep each, about 5s plus looper time; each round runs
        // queued main-thread tasks so results posted from background threads reach their
        // callbacks.
        for (int i = 0; i < 500 && !done.call(); i++) {
            settle();
            Thread.sleep(10);
        }
        // Checks once more after the loop, so a condition still false fails with "timed out".
        assertTrue("timed out", done.call());
    }

    /** Runs the main looper's tasks with the clock moving 16 ms a task, as animations need. */
    public static void settle() {
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        // Stops after 300 tasks, so a looper that keeps re-posting work cannot hold the test
        // forever.
        for (int i = 0; i < 300 && !looper.isIdle(); i++) {
            // Moves the clock about one frame before each task, so delayed posts and animation
            // steps come due.
            SystemClock.sleep(16);
            looper.runOneTask();
        }
    }

    public static void idle() {
        // Runs the tasks that are due now, without the 16ms steps settle takes.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
