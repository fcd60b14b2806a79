/*
 * Shares one accelerometer subscription among many listeners. Registration switches the sensor on
 * and off, onSensorChanged compares each reading with the previous one, and listeners whose
 * threshold the change exceeds are called back. The instance lock guards the shared state: the
 * listener set and the last reading.
 */
package net.syvodor.snap.camera.sensor;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

import java.util.LinkedHashSet;
import java.util.Set;

/**
 * Watches the accelerometer while listeners are registered. When the acceleration changes between
 * two readings by more than a listener's threshold (length of the difference vector, in m/s²),
 * that listener is told of a significant move.
 */
public class SignificantMoveCatcher implements SensorEventListener {

    private final SensorManager sensorManager;
    private final Sensor accelerometer;
    /**
     * Keeps registration order for the callbacks and ignores a second registration of the same
     * listener.
     */
    private final Set<SignificantMoveListener> listeners = new LinkedHashSet<SignificantMoveListener>();
    private float[] lastValues;

    public SignificantMoveCatcher(Context appContext) {
        sensorManager = (SensorManager) appContext.getSystemService(Context.SENSOR_SERVICE);
        // Without a sensor service or an accelerometer, listeners are still tracked but are never
        // called.
        accelerometer = sensorManager == null ? null : sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
    }

    /**
     * The sensor is switched on with the first listener.
     */
    public synchronized void registerSignificantMoveListener(SignificantMoveListener listener) {
        // add returns false for a duplicate, so only a real first registration starts the sensor.
        if (listeners.add(listener) && listeners.size() == 1 && accelerometer != null) {
            // Cleared so the first reading after a restart is not compared with one taken before
            // the pause.
            lastValues = null;
            sensorManager.registerListener(this, accelerometer, SensorManager.SENSOR_DELAY_UI);
        }
    }

    /**
     * The sensor is switched off with the last listener.
     */
    public synchronized void unregisterSignificantMoveListener(SignificantMoveListener listener) {
        // remove returns false for an unknown listener, so an extra unregister leaves the sensor
        // running for the others.
        if (listeners.remove(listener) && listeners.isEmpty() && accelerometer != null) {
            sensorManager.unregisterListener(this);
        }
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        final SignificantMoveListener[] toNotify;
        synchronized (this) {
            final float[] values = event.values;
            final float[] previous = lastValues;
            // Copied into a new array instead of keeping event.values, so the next comparison uses
            // this reading's numbers.
            lastValues = new float[]{values[0], values[1], values[2]};
            // The first reading only seeds lastValues; no listener is called.
            if (previous == null) {
                return;
            }
            final float dx = values[0] - previous[0];
            final float dy = values[1] - previous[1];
            final float dz = values[2] - previous[2];
            // Example: going from (0, 0, 9.8) to (3, 0, 13.8) gives a change of 5, so a threshold
            // of 4 fires and a threshold of 5 does not, because the test is strict.
            final double change = Math.sqrt(dx * dx + dy * dy + dz * dz);
            Set<SignificantMoveListener> moved = new LinkedHashSet<SignificantMoveListener>();
            for (SignificantMoveListener listener : listeners) {
                if (change > listener.getSignificantMoveThreshold()) {
                    moved.add(listener);
                }
            }
            // The snapshot is taken under the lock, so a listener unregistered after this point
            // may still receive this one call.
            toNotify = moved.toArray(new SignificantMoveListener[0]);
        }
        // Told outside the lock, so a listener may unregister itself.
        for (SignificantMoveListener listener : toNotify) {
            listener.onSignificantMove();
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }
}
