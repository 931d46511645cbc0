package com.video.buy.util;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.os.Handler;

/**
 * Turns accelerometer readings into the device's rotation in degrees (0 upright, 90 turned
 * right...) and sends it to the handler as what = 888, arg1 = degrees. Readings with the device
 * lying flat give no rotation and send nothing.
 */
public class OrientationSensorListener implements SensorEventListener {
    private final Handler handler;

    public OrientationSensorListener(Handler handler) {
        this.handler = handler;
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        float x = -event.values[0], y = -event.values[1], z = -event.values[2];
        // Flat (gravity mostly along z): the rotation is undefined.
        if (4 * (x * x + y * y) < z * z) return;
        int degrees = 90 - Math.round((float) Math.toDegrees(Math.atan2(-y, x)));
        degrees = ((degrees % 360) + 360) % 360;
        handler.obtainMessage(888, degrees, 0).sendToTarget();
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }
}
