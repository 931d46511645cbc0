/*
 * After base setup, passes this application to Util.init, Sqlite.init and Splite.get, then calls
 * LG.init(true).
 */
package com.video.buy;

import abs.AbsApplication;
import abs.data.Splite;
import abs.data.Sqlite;
import abs.util.LG;
import abs.util.Util;

public class BuyApp extends AbsApplication {
    @Override
    public void onCreate() {
        super.onCreate();

        Util.init(this);
        Sqlite.init(this);
        Splite.get(this);
        LG.init(true);
    }
}
