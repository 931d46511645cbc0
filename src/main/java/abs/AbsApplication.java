package abs;

import abs.util.Crash;

import android.app.Application;

/**
 * Application base: an uncaught error opens CrashUI.
 */
public class AbsApplication extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        Crash.install(this);
    }
}
