// Stand-in for the LeCloud video SDK (not served by any registry): see com.lecloud.skin.vod.VODPlayCenter.
package com.lecloud.common.base.util;

public class LogUtils {
    public static void clearLog() {
    }
}
