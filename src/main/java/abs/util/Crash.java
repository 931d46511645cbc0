package abs.util;

import abs.ui.CrashUI;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Process;

import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * Uncaught-error handler: shows CrashUI with the error instead of the system crash dialog. CrashUI
 * can restart the app's launcher screen and, while logging is on, show the error details.
 */
public final class Crash {
    private static final String EXTRA_RESTART = "crash:restart";
    private static final String EXTRA_DETAILS = "crash:details";
    private static final String EXTRA_STACK = "crash:stack";

    public static void install(final Context context) {
        final Context app = context.getApplicationContext() == null ? context : context.getApplicationContext();
        final Thread.UncaughtExceptionHandler old = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
            @Override
            public void uncaughtException(Thread thread, Throwable ex) {
                StringWriter stack = new StringWriter();
                ex.printStackTrace(new PrintWriter(stack));
                // An error inside CrashUI itself goes to the system, or it would loop.
                if (stack.toString().contains(CrashUI.class.getName())) {
                    if (old != null) old.uncaughtException(thread, ex);
                    return;
                }
                app.startActivity(crashIntent(app, stack.toString()));
                Process.killProcess(Process.myPid());
            }
        });
    }

    static Intent crashIntent(Context context, String stack) {
        Intent intent = new Intent(context, CrashUI.class)
                .putExtra(EXTRA_STACK, stack).putExtra(EXTRA_DETAILS, true)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        if (launch != null && launch.getComponent() != null) {
            intent.putExtra(EXTRA_RESTART, launch.getComponent().getClassName());
        }
        return intent;
    }

    @SuppressWarnings("unchecked")
    public static Class<? extends Activity> getRestartUIClassFromIntent(Intent intent) {
        try {
            return (Class<? extends Activity>) Class.forName(intent.getStringExtra(EXTRA_RESTART));
        } catch (Exception e) {
            return null;
        }
    }

    public static boolean isShowErrorDetailsFromIntent(Intent intent) {
        return intent.getBooleanExtra(EXTRA_DETAILS, true);
    }

    public static String getAllErrorDetailsFromIntent(Context context, Intent intent) {
        String version = "";
        try {
            version = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (Exception ignore) {
        }
        return "Version: " + version + "\nDevice: " + Build.MANUFACTURER + " " + Build.MODEL
                + "\nAndroid: " + Build.VERSION.RELEASE + "\n\n" + intent.getStringExtra(EXTRA_STACK);
    }
}
