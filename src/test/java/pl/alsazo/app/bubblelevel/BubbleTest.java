/*
 * Checks Bubble's accelerometer handling under Robolectric. Each test feeds readings through the
 * shadow sensor manager and then advances the main looper's clock, so Bubble's rate limit sees
 * real time gaps. The assertions show that readings are averaged over eight slots that start at
 * zero and are clamped to 10 in size per axis. A reading is taken at most once per 33.3 ms and is
 * skipped when it barely changes. The listener's registration follows Bubble's pause, resume and
 * unregister calls.
 */
package pl.alsazo.app.bubblelevel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;

import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;

@RunWith(RobolectricTestRunner.class)
public class BubbleTest {

    private ShadowSensorManager sensors;
    private Sensor accelerometer;
    private Bubble bubble;

    @Before
    public void setUp() {
        Context context = RuntimeEnvironment.getApplication();
        sensors = shadowOf((SensorManager) context.getSystemService(Context.SENSOR_SERVICE));
        accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        sensors.addSensor(accelerometer);
        // Built after the accelerometer is added, because Bubble already has its listener
        // registered once constructed, as the last test checks.
        bubble = new Bubble(context);
    }

    /** Sends a reading, then lets the given time pass on the clock. */
    private void send(float x, float y, float z, long thenMs) {
        sensors.sendSensorEventToListeners(
                SensorEventBuilder.newBuilder(accelerometer, new float[] {x, y, z}).build());
        // Advancing Robolectric's clock here is what sets the gap before the next reading.
        ShadowLooper.idleMainLooper(thenMs, TimeUnit.MILLISECONDS);
    }

    @Test
    public void averagesTheLastEightReadingsClampedToTen() {
        // One reading among eight zeroed slots: x gives 8/8 = 1, y is clamped from -25 to -10 and
        // gives -1.25, and z gives 9.8/8 = 1.225.
        send(8f, -25f, 9.8f, 40);
        assertEquals(1f, bubble.getX(), 1e-6f);
        assertEquals(-1.25f, bubble.getY(), 1e-6f);
        assertEquals(1.225f, bubble.getZ(), 1e-6f);
        for (int i = 1; i <= 8; i++) {
            // x takes the values 1 to 8 and fills every slot, giving 36/8 = 4.5. y alternates 30
            // and 25, both clamped to 10, so its average is 10.
            send(i, i % 2 == 0 ? 25f : 30f, 0f, 40);
        }
        assertEquals(4.5f, bubble.getX(), 1e-6f);
        assertEquals(10f, bubble.getY(), 1e-6f);
    }

    @Test
    public void takesAtMostOneReadingPer33Milliseconds() {
        // Taken at t = 0, giving an average of 1. The reading at t = 20 ms is dropped.
        send(8f, 0f, 0f, 20);
        send(4f, 0f, 0f, 13);
        // 33 ms after the first: the interval is 33.3 ms
        send(4f, 0f, 0f, 1);
        // At t = 33 ms the reading is still refused, so the average stays 8/8.
        assertEquals(1f, bubble.getX(), 1e-6f);
        // At t = 34 ms it is taken: (8 + 4) / 8 = 1.5.
        send(4f, 0f, 0f, 0);
        assertEquals(1.5f, bubble.getX(), 1e-6f);
    }

    @Test
    public void skipsAReadingThatChangesLessThanTheThresholdButSpendsItsSlot() {
        send(8f, 8f, 8f, 40);
        // Each axis changes by 0.004, under the threshold, so this reading is skipped but still
        // takes up its time slot.
        send(8.004f, 7.996f, 8.004f, 20);
        assertEquals(1f, bubble.getX(), 1e-6f);
        // 20 ms after the skipped reading: still inside its 33 ms slot
        send(4f, 8f, 8f, 20);
        assertEquals(1f, bubble.getX(), 1e-6f);
        // The change is measured against the last accepted 8, not the skipped 8.004. At 0.006 it
        // passes, so the reading is averaged in.
        send(8.006f, 8f, 8f, 0);
        assertEquals((8f + 8.006f) / 8, bubble.getX(), 1e-6f);
    }

    @Test
    public void resetBuffersStartsTheAverageAfreshOnTheNextReading() {
        for (int i = 0; i < 8; i++) {
            // z alternates so that every reading changes enough to be accepted, and all eight
            // slots end up holding 4.
            send(4f, 0f, i % 2 == 0 ? 9.8f : 9.7f, 40);
        }
        assertEquals(4f, bubble.getX(), 1e-6f);
        bubble.resetBuffers();
        // Resetting leaves the reported average unchanged until the next reading arrives.
        assertEquals(4f, bubble.getX(), 1e-6f);
        send(4f, 0f, 9.7f, 40);
        // That reading lands among freshly zeroed slots: 4/8 = 0.5.
        assertEquals(0.5f, bubble.getX(), 1e-6f);
    }

    @Test
    public void pauseResumeAndUnregisterTheListener() {
        // The listener is already registered straight after construction.
        assertTrue(sensors.hasListener(bubble, accelerometer));
        bubble.pauseSensor();
        assertFalse(sensors.hasListener(bubble));
        bubble.resumeSensor();
        assertTrue(sensors.hasListener(bubble, accelerometer));
        bubble.unregisterSensor();
        assertFalse(sensors.hasListener(bubble));
    }
}
