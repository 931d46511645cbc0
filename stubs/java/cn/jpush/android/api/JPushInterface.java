// Stand-in for the JPush push SDK: only the members the app calls. No push service exists here;
// it keeps the state the app sets (started, alias) and answers the alias callback with success.
package cn.jpush.android.api;

import android.content.Context;

public class JPushInterface {
    static boolean started;
    static String alias;

    public static void init(Context context) {
        started = true;
    }

    public static void resumePush(Context context) {
        started = true;
    }

    public static void setAlias(Context context, String alias, TagAliasCallback callback) {
        JPushInterface.alias = alias;
        if (callback != null) callback.gotResult(0, alias, null);
    }
}
