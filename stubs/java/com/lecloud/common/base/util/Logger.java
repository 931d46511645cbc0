// Stand-in for the LeCloud video SDK (not served by any registry): see com.lecloud.skin.vod.VODPlayCenter.
package com.lecloud.common.base.util;

import android.util.Log;

public class Logger {
    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }
}
