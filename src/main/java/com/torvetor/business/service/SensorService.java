/*
 * Registers itself for the orientation sensor in onCreate and unregisters in onDestroy. Each
 * reading is compared with the last broadcast heading, and only the first reading or a turn that
 * reaches the stored threshold is sent as a local broadcast.
 */
package com.torvetor.business.service;

import android.app.Service;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.IBinder;
import android.support.v4.content.LocalBroadcastManager;

/**
 * Follows the phone's heading and broadcasts it ("com.torvetor.ser": "data" the degrees as a float,
 * "isFirstTime" on the first reading), then again each time it has turned by the threshold that the
 * "threshold" preferences hold.
 */
public class SensorService extends Service implements SensorEventListener {

    public static final String ACTION_HEADING = "com.torvetor.ser";

    private SensorManager mSensorManager;
    private boolean mFirstTime = true;
    private float mLastDegrees;

    @Override
    public void onCreate() {
        super.onCreate();
        mSensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
        // Without an orientation sensor nothing is registered, and the service never broadcasts.
        Sensor sensor = mSensorManager.getDefaultSensor(Sensor.TYPE_ORIENTATION);
        if (sensor != null) {
            mSensorManager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_UI);
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        float degrees = event.values[0];
        float turned = Math.abs(degrees - mLastDegrees) % 360;
        // Read on each reading, so a changed preference takes effect at once; the default of 0
        // lets every reading through.
        int threshold = getSharedPreferences("threshold", MODE_PRIVATE).getInt("threshold", 0);
        // The shorter way round the circle counts: a last heading of 350 and a new one of 10 give
        // turned 340, and min(340, 20) is 20 degrees.
        if (!mFirstTime && Math.min(turned, 360 - turned) < threshold) {
            return;
        }
        Intent intent = new Intent(ACTION_HEADING);
        intent.putExtra("data", degrees);
        intent.putExtra("isFirstTime", mFirstTime);
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
        mFirstTime = false;
        // Kept only when a heading is sent, so slow drift adds up against the last broadcast
        // heading until it crosses the threshold.
        mLastDegrees = degrees;
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }

    @Override
    public void onDestroy() {
        mSensorManager.unregisterListener(this);
        super.onDestroy();
    }
}
