// Stand-in for the Baidu location SDK: no positioning service exists here. The run (or a test)
// sets the location with setLocation; start() then reports it on the main thread to the
// registered listeners, or reports nothing when none is set.
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {
    private static BDLocation location;

    /** Sets the location every client reports from now on; null means none. */
    public static void setLocation(BDLocation l) {
        location = l;
    }

    private final List<BDLocationListener> listeners = new ArrayList<>();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private boolean started;

    public LocationClient(Context context) {
    }

    public void setLocOption(LocationClientOption option) {
    }

    public void registerLocationListener(BDLocationListener listener) {
        listeners.add(listener);
    }

    public void start() {
        started = true;
        handler.post(new Runnable() {
            @Override public void run() {
                BDLocation l = location;
                if (!started || l == null) return;
                for (BDLocationListener listener : new ArrayList<>(listeners)) listener.onReceiveLocation(l);
            }
        });
    }

    public void stop() {
        started = false;
    }
}
