// Stand-in for the LeCloud video SDK (not served by any registry): the SDK's start and stop only
// mark it ready; no streaming service runs here.
package com.lecloud.common.cde;

import android.content.Context;

public class LeCloud {
    static volatile boolean ready;

    public static void init(Context context) {
        ready = true;
    }

    public static void destory() {
        ready = false;
    }
}
