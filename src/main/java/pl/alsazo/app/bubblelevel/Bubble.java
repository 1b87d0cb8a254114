package pl.alsazo.app.bubblelevel;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

import java.util.Arrays;

public class Bubble implements SensorEventListener {

    // Circular buffer for hardware average (reduces jitter via simple moving average)
    private static final int SOFT_ARRAY_SIZE = 8;
    /**
     * 1/8 is exactly 0.125, so multiplying gives the same result as dividing by 8.
     */
    private static final float INV_SOFT_ARRAY_SIZE = 1f / SOFT_ARRAY_SIZE;

    // Aggressive throttling constants
    private static final float CHANGE_THRESHOLD = 0.005f; // Only update if change > 0.005
    private static final long UPDATE_INTERVAL_NS = 33333333; // 30 Hz target (33ms)
    /**
     * Accelerometer values are in m/s², and this limit sits just above standard gravity (about
     * 9.81).
     */
    private static final float MAX_SENSOR_VALUE = 10.0f; // Clamp to prevent outliers

    private final float[] xSoftArray = new float[SOFT_ARRAY_SIZE];
    private final float[] ySoftArray = new float[SOFT_ARRAY_SIZE];
    private final float[] zSoftArray = new float[SOFT_ARRAY_SIZE];

    // Track current index in circular buffer to avoid shifting array
    private int currentIndex = 0;
    private float xSum = 0;
    private float ySum = 0;
    private float zSum = 0;

    private volatile float xSoft = 0;
    private volatile float ySoft = 0;
    private volatile float zSoft = 0;

    private long lastUpdateTime = 0;
    /**
     * Float.MAX_VALUE makes the first event after construction or reset always pass the change
     * threshold.
     */
    private float lastX = Float.MAX_VALUE;
    private float lastY = Float.MAX_VALUE;
    private float lastZ = Float.MAX_VALUE;

    private SensorManager SM;
    private Sensor mySensor;

    public Bubble(Context ctx) {
        SM = (SensorManager) ctx.getSystemService(Context.SENSOR_SERVICE);

        // Register our listener
        mySensor = SM.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        SM.registerListener(this, mySensor, SensorManager.SENSOR_DELAY_GAME);
    }

    // Helper method: Clamp sensor values to prevent outliers
    private float clampSensorValue(float value) {
        return Math.max(-MAX_SENSOR_VALUE, Math.min(MAX_SENSOR_VALUE, value));
    }

    // Helper method: Update circular buffer and return new sum
    private float updateCircularBuffer(float[] buffer, float newValue, float currentSum) {
        float clamped = clampSensorValue(newValue);
        // The slot at currentIndex holds the oldest sample, so it is read before being
        // overwritten. Until eight samples arrive, the zero slots pull the average down: a first x
        // of 9.8 gives xSoft 1.225.
        float oldValue = buffer[currentIndex];
        float newSum = currentSum - oldValue + clamped;
        buffer[currentIndex] = clamped;
        return newSum;
    }

    public float getX() {
        return xSoft;
    }

    public float getY() {
        return ySoft;
    }

    public float getZ() {
        return zSoft;
    }

    @Override
    public void onSensorChanged(SensorEvent sensorEvent) {
        // Time-based throttling: Only process if enough time has passed
        long currentTime = System.nanoTime();
        if (currentTime - lastUpdateTime < UPDATE_INTERVAL_NS) {
            return; // Skip this update (too soon)
        }
        // The timestamp is taken before the change check, so an event skipped for small change
        // still uses up its 33 ms slot.
        lastUpdateTime = currentTime;

        // Extract new values
        float xVal = sensorEvent.values[0];
        float yVal = sensorEvent.values[1];
        float zVal = sensorEvent.values[2];

        // Change threshold: Only process if change is significant
        if (Math.abs(xVal - lastX) < CHANGE_THRESHOLD &&
                Math.abs(yVal - lastY) < CHANGE_THRESHOLD &&
                Math.abs(zVal - lastZ) < CHANGE_THRESHOLD) {
            return; // Skip - not enough change
        }

        // Update last known values
        lastX = xVal;
        lastY = yVal;
        lastZ = zVal;

        // Circular buffer keeps a running sum (O(1) per update)
        xSum = updateCircularBuffer(xSoftArray, xVal, xSum);
        ySum = updateCircularBuffer(ySoftArray, yVal, ySum);
        zSum = updateCircularBuffer(zSoftArray, zVal, zSum);

        // Move to next position in circular buffer
        currentIndex = (currentIndex + 1) % SOFT_ARRAY_SIZE;

        // Calculate new softened value
        xSoft = xSum * INV_SOFT_ARRAY_SIZE;
        ySoft = ySum * INV_SOFT_ARRAY_SIZE;
        zSoft = zSum * INV_SOFT_ARRAY_SIZE;
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int i) {
    }

    public void unregisterSensor() {
        if (SM != null) {
            try {
                SM.unregisterListener(this);
            } catch (Exception ignored) {
            }
        }
    }

    public void pauseSensor() {
        if (SM != null) {
            SM.unregisterListener(this);
        }
    }

    public void resumeSensor() {
        if (SM != null && mySensor != null) {
            SM.registerListener(this, mySensor, SensorManager.SENSOR_DELAY_GAME);
        }
    }

    /**
     * Soft values and lastUpdateTime are kept; the soft values change only on the next accepted
     * event.
     */
    public void resetBuffers() {
        // Clear the averaging buffers
        Arrays.fill(xSoftArray, 0);
        Arrays.fill(ySoftArray, 0);
        Arrays.fill(zSoftArray, 0);

        xSum = ySum = zSum = 0;
        currentIndex = 0;
        lastX = lastY = lastZ = Float.MAX_VALUE;
    }
}
