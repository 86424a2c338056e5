/*
 * Publishes the compass heading as LiveData. While the data has an active observer, it listens to
 * the accelerometer and magnetometer and recomputes the azimuth in degrees from the latest reading
 * of each. It then republishes one shared Orientation object. A single instance per process is
 * created lazily from the first Context passed to getInstance. Listening starts in onActive and
 * stops in onInactive, so readings only flow while someone is observing.
 */
package com.android.common.util;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

import androidx.lifecycle.LiveData;

public class CompassLiveData extends LiveData<CompassLiveData.Orientation> {

    /**
     * One mutable object is reused for every update, so observers get the same reference each time
     * and a stored reference changes with later readings.
     */
    private final Orientation orientation;
    private final SensorManager sensorManager;
    private final Sensor accelerometer;
    private final Sensor magnetometer;
    /**
     * Scratch buffers reused by computeAzimuth: a 3x3 rotation matrix and the azimuth, pitch and
     * roll angles in radians.
     */
    private final float[] rotationMatrix;
    private final float[] orientationAngles;
    private final SensorEventListener sensorListener;
    private static volatile CompassLiveData instance;
    /**
     * Latest event per sensor, null until that sensor first reports; computeAzimuth substitutes a
     * zero vector for a missing one.
     */
    private SensorEvent lastAccelerometerEvent;
    private SensorEvent lastMagneticEvent;

    private CompassLiveData(Context context) {
        orientation = new Orientation();
        rotationMatrix = new float[9];
        orientationAngles = new float[3];

        sensorListener = new SensorEventListener() {
            @Override
            public void onSensorChanged(SensorEvent event) {
                if (event.sensor.getType() == Sensor.TYPE_ACCELEROMETER) {
                    lastAccelerometerEvent = event;
                }
                if (event.sensor.getType() == Sensor.TYPE_MAGNETIC_FIELD) {
                    lastMagneticEvent = event;
                }
                updateState();
            }

            @Override
            public void onAccuracyChanged(Sensor sensor, int accuracy) {
            }
        };

        // Publishes the default Orientation (azimuth 0, accurate) before any sensor data arrives.
        // setValue requires the main thread, so the first getInstance call must come from it.
        setValue(orientation);
        sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        // Without a sensor service both sensors stay null, so isAvailable reports false.
        if (sensorManager == null) {
            accelerometer = magnetometer = null;
            return;
        }
        accelerometer = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        magnetometer = sensorManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD);
    }

    /**
     * Combines the gravity and magnetic vectors into a rotation matrix, then takes angle 0 from
     * getOrientation, the azimuth in radians from -π to π, and converts it to degrees; for example
     * 1.5708 rad gives 90.0 and -1.5708 gives -90.0.
     */
    private double computeAzimuth() {
        float[] accelerometerVal = lastAccelerometerEvent == null ? new float[3] : lastAccelerometerEvent.values;
        float[] magneticVal = lastMagneticEvent == null ? new float[3] : lastMagneticEvent.values;
        SensorManager.getRotationMatrix(rotationMatrix, null, accelerometerVal, magneticVal);
        SensorManager.getOrientation(rotationMatrix, orientationAngles);
        return Math.toDegrees(orientationAngles[0]);
    }

    /**
     * Double-checked locking: the volatile field lets the unlocked first check skip the lock once
     * the instance exists, and the second check inside the lock stops two threads from both
     * constructing it. Only the first caller's Context is used.
     */
    public static CompassLiveData getInstance(Context context) {
        if (instance == null) {
            synchronized (CompassLiveData.class) {
                if (instance == null) {
                    instance = new CompassLiveData(context);
                }
            }
        }
        return instance;
    }

    /**
     * Counts a missing magnetic reading as accurate; otherwise UNRELIABLE and LOW magnetometer
     * accuracy both mark the heading inaccurate, leaving only medium and high as accurate.
     */
    private boolean hasReliableAccuracy() {
        if (lastMagneticEvent == null) {
            return true;
        }
        return lastMagneticEvent.accuracy != SensorManager.SENSOR_STATUS_UNRELIABLE &&
                lastMagneticEvent.accuracy != SensorManager.SENSOR_STATUS_ACCURACY_LOW;
    }

    /**
     * Runs on every event from either sensor, pairing it with the other sensor's latest reading.
     * registerListener without a Handler delivers on the main thread, which is what setValue
     * needs.
     */
    private void updateState() {
        orientation.setAzimuth(computeAzimuth());
        orientation.setAccurate(hasReliableAccuracy());
        setValue(orientation);
    }

    public boolean isAvailable() {
        return accelerometer != null && magnetometer != null;
    }

    @Override
    protected void onActive() {
        // The same listener serves both sensors and tells them apart by sensor type;
        // SENSOR_DELAY_GAME asks for a fast update rate.
        sensorManager.registerListener(sensorListener, accelerometer, SensorManager.SENSOR_DELAY_GAME);
        sensorManager.registerListener(sensorListener, magnetometer, SensorManager.SENSOR_DELAY_GAME);
    }

    @Override
    protected void onInactive() {
        // The last events are kept after unregistering, so the next activation reuses them until
        // fresh readings arrive.
        sensorManager.unregisterListener(sensorListener, accelerometer);
        sensorManager.unregisterListener(sensorListener, magnetometer);
    }

    /**
     * Mutable holder with package-private setters, so only this package changes it; it starts at
     * azimuth 0 and accurate true.
     */
    public static class Orientation {
        private double azimuth = 0;
        private boolean accurate = true;

        public double getAzimuth() {
            return azimuth;
        }

        public boolean isAccurate() {
            return accurate;
        }

        void setAccurate(boolean accurate) {
            this.accurate = accurate;
        }

        void setAzimuth(double azimuth) {
            this.azimuth = azimuth;
        }
    }
}
