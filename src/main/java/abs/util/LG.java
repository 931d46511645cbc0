package abs.util;

import android.util.Log;

/**
 * Switchable log: nothing is written until init(true).
 */
public final class LG {
    private static final String TAG = "abs";
    private static boolean sLG;

    public static void init(boolean lg) {
        sLG = lg;
    }

    public static boolean isLG() {
        return sLG;
    }

    public static void i(String msg) {
        if (sLG) Log.i(TAG, msg);
    }

    public static void w(String msg) {
        if (sLG) Log.w(TAG, msg);
    }

    public static void e(Object msg) {
        if (sLG) Log.e(TAG, String.valueOf(msg));
    }
}
