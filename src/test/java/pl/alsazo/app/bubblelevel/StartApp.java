package pl.alsazo.app.bubblelevel;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.view.View;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;

/**
 * Starts the app in Robolectric as a phone would, sends it the accelerometer reading given as
 * -Dx, -Dy and -Dz (m/s²), prints the angle text the screen shows and saves target/screenshot.png.
 * Run with: mvn test -Dtest=StartApp -Dx=0.5 -Dy=-1.2 -Dz=9.7
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {

    @Test
    public void start() throws Exception {
        float[] reading = {
                Float.parseFloat(System.getProperty("x", "0")),
                Float.parseFloat(System.getProperty("y", "0")),
                Float.parseFloat(System.getProperty("z", "9.81"))};

        SensorManager sensorManager = (SensorManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.SENSOR_SERVICE);
        ShadowSensorManager sensors = shadowOf(sensorManager);
        Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        sensors.addSensor(accelerometer);

        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

        // Bubble averages 8 readings, takes at most one per 33 ms and skips one that changes by
        // less than 0.005, so z carries a sensor's small noise
        for (int i = 0; i < 12; i++) {
            float[] values = reading.clone();
            values[2] += i % 2 == 0 ? 0.003f : -0.003f;
            sensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder(accelerometer, values).build());
            ShadowLooper.idleMainLooper(40, TimeUnit.MILLISECONDS);
        }
        // past the 200 ms sizing pass and some frames
        ShadowLooper.idleMainLooper(600, TimeUnit.MILLISECONDS);

        TextView angleText = activity.findViewById(R.id.angleTest);
        System.out.println("Angle text: " + angleText.getText().toString().replace('\n', ' '));

        View window = activity.getWindow().getDecorView();
        Bitmap screenshot = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
        window.draw(new Canvas(screenshot));
        File file = new File("target/screenshot.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            screenshot.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: " + file.getAbsolutePath());
    }
}
