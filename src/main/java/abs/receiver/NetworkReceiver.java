/*
 * Listens for connectivity-change broadcasts and reports to one listener whether a network is up,
 * whether it counts as fast, and its type. register keeps the context and listener, then registers
 * this receiver for CONNECTIVITY_ACTION. Each broadcast makes onReceive read the current active
 * network and classify it through isFast. unregister uses the context saved by register, so
 * register must be called first.
 */
package abs.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

public class NetworkReceiver extends BroadcastReceiver {

    /**
     * Saved by register so that unregister detaches from the same context the receiver was
     * registered on.
     */
    private Context context;
    private OnNetworkListener listener;

    public void register(Context context, OnNetworkListener listener) {
        try {
            this.context = context;
            this.listener = listener;

            IntentFilter intentFilter = new IntentFilter();
            // Integer.MAX_VALUE is the highest priority an IntentFilter accepts.
            intentFilter.setPriority(Integer.MAX_VALUE);
            intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
            context.registerReceiver(this, intentFilter);
        } catch (Exception ignored) {
        }
    }

    public void unregister() {
        context.unregisterReceiver(this);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // There is no active network when this returns null; the defaults below then report
        // unavailable, not fast, type -1.
        NetworkInfo info = connectivityManager.getActiveNetworkInfo();
        boolean available = false;
        boolean fast = false;
        int type = -1;
        if (info != null) {
            // A connection that is still being set up already counts as available.
            available = info.isConnectedOrConnecting();
            type = info.getType();
            // For example, type MOBILE with subtype LTE gives fast = true.
            fast = isFast(type, info.getSubtype());
        }
        // A null listener given to register turns each broadcast into a no-op.
        if (listener != null) {
            listener.onNetwork(available, fast, type);
        }
    }

    /**
     * Wi-Fi is always fast, and mobile networks are judged by subtype. GPRS, EDGE, CDMA, 1xRTT,
     * iDEN and UNKNOWN give false, while UMTS, the EVDO and HSPA subtypes, eHRPD and LTE give
     * true; for example HSPAP gives true. A subtype missing from the switch, or any type other
     * than Wi-Fi and mobile, falls through to false.
     */
    private boolean isFast(int type, int subType) {
        if (type == ConnectivityManager.TYPE_WIFI) {
            return true;
        } else if (type == ConnectivityManager.TYPE_MOBILE) {
            switch (subType) {
                case TelephonyManager.NETWORK_TYPE_1xRTT:
                    return false;
                case TelephonyManager.NETWORK_TYPE_CDMA:
                    return false;
                case TelephonyManager.NETWORK_TYPE_EDGE:
                    return false;
                case TelephonyManager.NETWORK_TYPE_EHRPD:
                    return true;
                case TelephonyManager.NETWORK_TYPE_EVDO_0:
                    return true;
                case TelephonyManager.NETWORK_TYPE_EVDO_A:
                    return true;
                case TelephonyManager.NETWORK_TYPE_EVDO_B:
                    return true;
                case TelephonyManager.NETWORK_TYPE_GPRS:
                    return false;
                case TelephonyManager.NETWORK_TYPE_HSDPA:
                    return true;
                case TelephonyManager.NETWORK_TYPE_HSPA:
                    return true;
                case TelephonyManager.NETWORK_TYPE_HSPAP:
                    return true;
                case TelephonyManager.NETWORK_TYPE_HSUPA:
                    return true;
                case TelephonyManager.NETWORK_TYPE_IDEN:
                    return false;
                case TelephonyManager.NETWORK_TYPE_LTE:
                    return true;
                case TelephonyManager.NETWORK_TYPE_UMTS:
                    return true;
                case TelephonyManager.NETWORK_TYPE_UNKNOWN:
                    return false;
            }
        }
        return false;
    }

    public interface OnNetworkListener {
        /**
         * type is a ConnectivityManager type constant, or -1 when there is no active network.
         */
        void onNetwork(boolean available, boolean fast, int type);
    }

}
