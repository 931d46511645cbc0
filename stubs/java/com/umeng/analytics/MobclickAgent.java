// Stand-in for Umeng analytics (not served by any registry): no statistics service exists here,
// so page resume/pause are counted locally and sent nowhere.
package com.umeng.analytics;

import android.content.Context;

public class MobclickAgent {
    static int resumed;

    public static void onResume(Context context) {
        resumed++;
    }

    public static void onPause(Context context) {
        resumed--;
    }
}
