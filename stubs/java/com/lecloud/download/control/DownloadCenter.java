// Stand-in for the LeCloud video SDK (not served by any registry): the download centre is one
// instance per app; nothing is downloaded here.
package com.lecloud.download.control;

import android.content.Context;

public class DownloadCenter {
    private static DownloadCenter instance;
    boolean showMsg = true;

    public static synchronized DownloadCenter getInstances(Context context) {
        if (instance == null) instance = new DownloadCenter();
        return instance;
    }

    public void allowShowMsg(boolean show) {
        showMsg = show;
    }
}
