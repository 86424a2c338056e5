package shake;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

/**
 * Detects shakes with the accelerometer: a reading whose acceleration (gravity included, in
 * m/s²) is above the sensitivity counts as a shake. A device without an accelerometer reports
 * none.
 */
public class ShakeSensor implements SensorEventListener {

    public interface Listener {
        void onShake();
    }

    private final Listener listener;
    private int sensitivity = 13;
    private SensorManager sensorManager;

    public ShakeSensor(Listener listener) {
        this.listener = listener;
    }

    public void setSensitivity(int sensitivity) {
        this.sensitivity = sensitivity;
    }

    /**
     * Listens at the given SensorManager delay until stop(); a second start while listening does
     * nothing.
     */
    public void start(SensorManager sensorManager, int delay) {
        Sensor accelerometer = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        if (this.sensorManager != null || accelerometer == null) {
            return;
        }
        this.sensorManager = sensorManager;
        sensorManager.registerListener(this, accelerometer, delay);
    }

    public void stop() {
        if (sensorManager != null) {
            sensorManager.unregisterListener(this);
            sensorManager = null;
        }
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        float x = event.values[0];
        float y = event.values[1];
        float z = event.values[2];
        if (Math.sqrt(x * x + y * y + z * z) > sensitivity) {
            listener.onShake();
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }
}
