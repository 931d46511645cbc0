/*
 * Wraps a location client that is set up to include address details in each fix, with the caller's
 * listener registered when it is built. Each call to get creates a new client.
 */
package com.video.buy.util;

import android.content.Context;

import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;

/**
 * One location request with an address: start() asks for fixes, which go to the listener until
 * stop().
 */
public class LocationUtil {
    private final LocationClient client;

    private LocationUtil(Context context, BDLocationListener listener) {
        // Using the application context keeps the client from holding on to a screen.
        client = new LocationClient(context.getApplicationContext());
        LocationClientOption option = new LocationClientOption();
        option.setIsNeedAddress(true);
        client.setLocOption(option);
        client.registerLocationListener(listener);
    }

    public static LocationUtil get(Context context, BDLocationListener listener) {
        return new LocationUtil(context, listener);
    }

    public void start() {
        client.start();
    }

    public void stop() {
        client.stop();
    }
}
