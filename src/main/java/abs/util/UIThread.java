package abs.util;

import android.os.Handler;
import android.os.Looper;

/**
 * Runs work on the main thread.
 */
public final class UIThread {
    private static final Handler HANDLER = new Handler(Looper.getMainLooper());

    /** Posts the runnable to the main thread, even when called from it. */
    public static void runOnMainThreadAsync(Runnable runnable) {
        if (!HANDLER.post(runnable)) throw new IllegalStateException("main looper has quit");
    }
}
