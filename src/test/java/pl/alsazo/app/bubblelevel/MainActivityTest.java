/*
 * Drives MainActivity end to end under Robolectric. A shadow accelerometer feeds Bubble, and
 * advancing the looper clock lets the activity's update loop refresh the angle text and the bubble
 * dots. Tests seed and read the activity's shared preferences to check the launch counter, the
 * calibration offsets and the ads flag. Helpers build the activity, tilt it with readings that
 * pass Bubble's rate limit and change threshold, and press dialog buttons. Shadow camera,
 * package-manager, toast and dialog state are used to check the flashlight, messages and dialogs.
 */
package pl.alsazo.app.bubblelevel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;
import android.hardware.camera2.CameraMetadata;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;

import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowCameraCharacteristics;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * Colour of the angle text when the device reads as level or as standing on an edge. GREY is
     * its colour otherwise.
     */
    private static final int GREEN = Color.rgb(32, 255, 32);
    private static final int GREY = Color.rgb(180, 180, 180);
    private static final String STORE_PAGE =
            "https://play.google.com/store/apps/details?id=pl.alsazo.app.bubblelevel";

    private Application app;
    private SharedPreferences prefs;
    private ShadowSensorManager sensors;
    private Sensor accelerometer;
    private CameraManager cameraManager;
    private ActivityController<MainActivity> controller;
    private MainActivity activity;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // The activity's own preferences file, so a test can seed values before start and read
        // back what the activity wrote.
        prefs = app.getSharedPreferences("MainActivity", Context.MODE_PRIVATE);
        sensors = shadowOf((SensorManager) app.getSystemService(Context.SENSOR_SERVICE));
        accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        sensors.addSensor(accelerometer);
        // Has no cameras at first; tests that need a torch call addCameraWithFlash before start.
        cameraManager = (CameraManager) app.getSystemService(Context.CAMERA_SERVICE);
    }

    private void start() {
        // setup runs create, start and resume. Each call builds a new activity, which adds one to
        // the launch counter.
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        // Lets the work posted during startup run before a test reads any views.
        idle(300);
    }

    private static void idle(long ms) {
        ShadowLooper.idleMainLooper(ms, TimeUnit.MILLISECONDS);
    }

    /** Sends a steady reading, with a sensor's noise on z, until Bubble's average equals it. */
    private void tilt(float x, float y) {
        // Eight readings fill every one of Bubble's averaging slots, so the average then equals
        // the reading exactly.
        for (int i = 0; i < 8; i++) {
            // z alternates by 0.01 so that each reading changes enough from the last to pass
            // Bubble's change threshold.
            float[] values = {x, y, i % 2 == 0 ? 9.8f : 9.79f};
            sensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder(accelerometer, values).build());
            // 40 ms is longer than Bubble's 33.3 ms minimum gap, so no reading is dropped.
            idle(40);
        }
        // Gives the activity's update loop time to show the new average.
        idle(300);
    }

    private TextView angleText() {
        return activity.findViewById(R.id.angleTest);
    }

    private String angle() {
        return angleText().getText().toString();
    }

    private static int imageOf(ImageView view) {
        // Returns the resource the drawable was created from, which tells the plain dot image
        // apart from the pointing ones.
        return shadowOf(view.getDrawable()).getCreatedFromResId();
    }

    private void addCameraWithFlash(String id, int facing) {
        // The flash feature flag is set only here, so an activity started without this call sees
        // no flash at all.
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA_FLASH, true);
        CameraCharacteristics characteristics = ShadowCameraCharacteristics.newCameraCharacteristics();
        shadowOf(characteristics).set(CameraCharacteristics.FLASH_INFO_AVAILABLE, true);
        shadowOf(characteristics).set(CameraCharacteristics.LENS_FACING, facing);
        shadowOf(cameraManager).addCamera(id, characteristics);
    }

    private AlertDialog clickDialogButton(int which) {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // Runs the button's listener. The short idle lets any dismissal or activity start that it
        // posts take effect.
        dialog.getButton(which).performClick();
        idle(10);
        return dialog;
    }

    private Intent nextStarted() {
        // Removes and returns the oldest started intent not yet read, so successive calls return
        // starts in the order they happened.
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void launcherOpensLevelScreenPaddedForBarsAndCountsLaunches() {
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(MainActivity.class.getName(), launch.getComponent().getClassName());
        activity = Robolectric.buildActivity(MainActivity.class, launch).setup().get();

        View mainLayout = activity.findViewById(R.id.mainLayout);
        WindowInsetsCompat insets = new WindowInsetsCompat.Builder()
                .setInsets(WindowInsetsCompat.Type.systemBars(), Insets.of(0, 24, 0, 48)).build();
        ViewCompat.dispatchApplyWindowInsets(mainLayout, insets);
        // The expected padding is the system-bar inset plus 15 dp, truncated to whole pixels.
        int pad = (int) (15 * app.getResources().getDisplayMetrics().density);
        assertEquals(24 + pad, mainLayout.getPaddingTop());
        assertEquals(48 + pad, mainLayout.getPaddingBottom());

        // The first creation stored 1, and building a second activity raises it to 2.
        assertEquals(1, prefs.getInt(MainActivity.VIEW_COUNTER_KEY, 0));
        Robolectric.buildActivity(MainActivity.class).setup();
        assertEquals(2, prefs.getInt(MainActivity.VIEW_COUNTER_KEY, 0));
    }

    @Test
    public void readingDrivesAngleTextColourAndDots() {
        start();
        tilt(0.5f, -1.2f);
        // With about 9.8 on z, 0.5 and -1.2 read as 3° and -7°, and each sign follows its axis.
        assertEquals("x: 3°\ny: -7°", angle());
        assertEquals(GREY, angleText().getCurrentTextColor());

        tilt(0f, 0f);
        assertEquals("x: 0°\ny: 0°", angle());
        assertEquals(GREEN, angleText().getCurrentTextColor());
        ImageView surface = activity.findViewById(R.id.bubble_surface);
        ImageView dot = activity.findViewById(R.id.center_point);
        // At level, the centre dot sits within a pixel of the surface's centre.
        assertEquals(surface.getX() + surface.getWidth() / 2f, dot.getX() + dot.getWidth() / 2f, 1f);
    }

    @Test
    public void angleTextDropsAnAxisPast55DegreesAndShowsSmallNegativeTiltAsZero() {
        start();
        tilt(9.5f, 1f);
        // With x at 9.5 only the y line remains. The mirrored tilt drops the x line instead.
        assertEquals("y: 6°", angle());
        tilt(1f, 9.5f);
        assertEquals("x: 6°", angle());
        tilt(-0.1f, 0.1f);
        // -0.1 on x shows as 0°, not a negative angle, while 0.1 on y shows 1°.
        assertEquals("x: 0°\ny: 1°", angle());
    }

    @Test
    public void textIsGreenOnlyWhenLevelOrStandingOnAnEdge() {
        start();
        // 0.05 on both axes keeps the text green, but 0.1 on one axis alone turns it grey.
        tilt(0.05f, -0.05f);
        assertEquals(GREEN, angleText().getCurrentTextColor());
        tilt(0.1f, 0f);
        assertEquals(GREY, angleText().getCurrentTextColor());
        // About 9 on y with x near zero counts as standing on an edge and is green. 9 on x with
        // 0.1 on y is grey.
        tilt(0.02f, 9f);
        assertEquals(GREEN, angleText().getCurrentTextColor());
        tilt(9f, 0.1f);
        assertEquals(GREY, angleText().getCurrentTextColor());
    }

    @Test
    public void tubeDotsSlideThenSnapToTheEndsPastNine() {
        start();
        ImageView horizontal = activity.findViewById(R.id.bubble_horizontal);
        ImageView vertical = activity.findViewById(R.id.bubble_vertical);
        ImageView horizontalDot = activity.findViewById(R.id.bubble_point_horizontal);
        ImageView verticalDot = activity.findViewById(R.id.bubble_point_vertical);
        float width = horizontal.getWidth();
        float height = vertical.getHeight();
        // Both tubes have the same length, so one ratio checks both of them.
        assertEquals(width, height, 0f);

        // positive x moves the dot right, positive y moves it up, each by value / 23 of the tube
        tilt(2.3f, 2.3f);
        // 2.3 / 23 = 0.1 of the tube, measured from the tube's centre to the dot's centre.
        assertEquals(0.1f * width, horizontalDot.getX() + horizontalDot.getWidth() / 2f
                - (horizontal.getX() + width / 2f), 1f);
        // The offset is taken as tube minus dot, because screen y grows downward and positive y
        // lifts the dot.
        assertEquals(0.1f * height, vertical.getY() + height / 2f
                - (verticalDot.getY() + verticalDot.getHeight() / 2f), 1f);
        assertEquals(R.drawable.bubble_point_surface, imageOf(horizontalDot));
        assertEquals(R.drawable.bubble_point_surface, imageOf(verticalDot));

        // Past 9, each dot snaps to a tube end 4 px inside it and switches to a pointing image.
        // Positive x goes to the right end and negative y goes to the bottom.
        tilt(9.5f, -9.5f);
        assertEquals(horizontal.getX() + width - horizontalDot.getWidth() - 4f, horizontalDot.getX(), 1f);
        assertEquals(vertical.getY() + height - verticalDot.getHeight() - 4f, verticalDot.getY(), 1f);
        assertEquals(R.drawable.bubble_point_horizontal, imageOf(horizontalDot));
        assertEquals(R.drawable.bubble_point_vertical, imageOf(verticalDot));
        // The rotations aim the pointing images at their ends. The angle text turns by 90° too,
        // and by 270° for the mirrored tilt.
        assertEquals(90f, horizontalDot.getRotation(), 0f);
        assertEquals(270f, verticalDot.getRotation(), 0f);
        assertEquals(90f, angleText().getRotation(), 0f);

        tilt(-9.5f, 9.5f);
        // The opposite signs put both dots at the tubes' starting edges, with no inset.
        assertEquals(horizontal.getX(), horizontalDot.getX(), 1f);
        assertEquals(vertical.getY(), verticalDot.getY(), 1f);
        assertEquals(270f, horizontalDot.getRotation(), 0f);
        assertEquals(90f, verticalDot.getRotation(), 0f);
        assertEquals(270f, angleText().getRotation(), 0f);
    }

    @Test
    public void dotsPointWhenTheOtherAxisIsStronglyTilted() {
        start();
        ImageView horizontalDot = activity.findViewById(R.id.bubble_point_horizontal);
        ImageView verticalDot = activity.findViewById(R.id.bubble_point_vertical);

        // A strong x tilt alone makes the vertical dot show the pointing image turned 180°, while
        // the horizontal dot keeps the plain image.
        tilt(8f, 0f);
        assertEquals(R.drawable.bubble_point_vertical, imageOf(verticalDot));
        assertEquals(180f, verticalDot.getRotation(), 0f);
        assertEquals(R.drawable.bubble_point_surface, imageOf(horizontalDot));

        // With both axes at -4.5, both dots point: the vertical one at 0° and the horizontal one
        // at 180°.
        tilt(-4.5f, -4.5f);
        assertEquals(0f, verticalDot.getRotation(), 0f);
        assertEquals(R.drawable.bubble_point_horizontal, imageOf(horizontalDot));
        assertEquals(180f, horizontalDot.getRotation(), 0f);

        // A strong y tilt alone puts the vertical dot back on the plain image, and the horizontal
        // dot's rotation returns to 0°.
        tilt(0f, 8f);
        assertEquals(R.drawable.bubble_point_surface, imageOf(verticalDot));
        assertEquals(0f, horizontalDot.getRotation(), 0f);
    }

    @Test
    public void surfaceDotMovesAFourteenthOfTheHalfWidthPerUnit() {
        start();
        ImageView surface = activity.findViewById(R.id.bubble_surface);
        ImageView dot = activity.findViewById(R.id.center_point);
        tilt(7f, 7f);
        // 0.071428 is about 1/14. For 7, the dot moves 7 × halfWidth / 14, which is half of the
        // half width.
        float perUnit = surface.getWidth() / 2 * 0.071428f;
        assertEquals(7f * perUnit, dot.getX() + dot.getWidth() / 2f - surface.getX() - surface.getWidth() / 2, 1f);
        // Positive y moves the dot up, so its screen offset is negative.
        assertEquals(-7f * perUnit, dot.getY() + dot.getHeight() / 2f - surface.getY() - surface.getHeight() / 2, 1f);
    }

    @Test
    public void loopStopsInOnStopAndStartsAgainInOnResume() {
        start();
        tilt(0.5f, -1.2f);
        // After onStop the screen keeps showing the old reading even though a new one arrives.
        controller.pause().stop();
        tilt(0f, 0f);
        assertEquals("x: 3°\ny: -7°", angle());
        controller.restart().start().resume();
        idle(300);
        // Readings sent while stopped still reach Bubble's average, so after onResume the loop
        // shows the new value.
        assertEquals("x: 0°\ny: 0°", angle());
    }

    @Test
    public void calibrateNearLevelSavesOffsetsThatCorrectLaterReadingsAndOutliveARestart() {
        start();
        tilt(0.4f, -0.3f);
        // 0.4 and -0.3 count as near level, so the current average is saved as the offsets.
        activity.findViewById(R.id.calibrateBtn).performClick();
        assertEquals(app.getString(R.string.calibrate_ok), ShadowToast.getTextOfLatestToast());
        assertEquals(0.4f, prefs.getFloat(MainActivity.CALIBRATE_OFFSET_X_KEY, 0f), 1e-4f);
        assertEquals(-0.3f, prefs.getFloat(MainActivity.CALIBRATE_OFFSET_Y_KEY, 0f), 1e-4f);
        idle(300);
        // The saved offsets are subtracted from the same reading, so it shows 0° and green.
        assertEquals("x: 0°\ny: 0°", angle());
        assertEquals(GREEN, angleText().getCurrentTextColor());
        tilt(1.4f, -0.3f);
        // 1.4 - 0.4 leaves 1.0 on x, which reads as 6°.
        assertEquals("x: 6°\ny: 0°", angle());

        controller.pause().stop().destroy();
        // A new activity loads the offsets back from preferences.
        start();
        tilt(0.4f, -0.3f);
        assertEquals("x: 0°\ny: 0°", angle());
    }

    @Test
    public void calibrateRefusesATiltedDevice() {
        start();
        // 1.2 on y is too far from level to calibrate on. Nothing is written, and the reading
        // shows uncorrected.
        tilt(0.5f, 1.2f);
        activity.findViewById(R.id.calibrateBtn).performClick();
        assertEquals(app.getString(R.string.calibrate_error), ShadowToast.getTextOfLatestToast());
        assertFalse(prefs.contains(MainActivity.CALIBRATE_OFFSET_X_KEY));
        idle(300);
        assertEquals("x: 3°\ny: 7°", angle());
    }

    @Test
    public void longPressOnCalibrateResetsTheOffsets() {
        // commit writes synchronously, so the activity sees the offsets when it is created.
        prefs.edit().putFloat(MainActivity.CALIBRATE_OFFSET_X_KEY, 0.4f)
                .putFloat(MainActivity.CALIBRATE_OFFSET_Y_KEY, -0.3f).commit();
        start();
        tilt(0.4f, -0.3f);
        assertEquals("x: 0°\ny: 0°", angle());

        // performLongClick returns true only if the long-click listener consumed the press.
        assertTrue(activity.findViewById(R.id.calibrateBtn).performLongClick());
        assertEquals(app.getString(R.string.calibrate_reset), ShadowToast.getTextOfLatestToast());
        // A default of 1 makes each check fail unless a zero was actually stored.
        assertEquals(0f, prefs.getFloat(MainActivity.CALIBRATE_OFFSET_X_KEY, 1f), 0f);
        assertEquals(0f, prefs.getFloat(MainActivity.CALIBRATE_OFFSET_Y_KEY, 1f), 0f);
        idle(300);
        // Without correction, 0.4 and -0.3 read as 2° and -2°.
        assertEquals("x: 2°\ny: -2°", angle());
    }

    @Test
    public void rateDialogShowsOnceFromTheThirdLaunchAndItsButtonsWork() {
        // Seeded with 2 so that this start, which adds one, counts as the third launch.
        prefs.edit().putInt(MainActivity.VIEW_COUNTER_KEY, 2).commit();
        start();
        View calibrate = activity.findViewById(R.id.calibrateBtn);
        calibrate.performClick();
        // On the third launch, pressing calibrate brings up the rate dialog; its neutral button
        // closes it.
        AlertDialog dialog = clickDialogButton(AlertDialog.BUTTON_NEUTRAL);
        assertEquals(app.getString(R.string.rate_dialog_title), shadowOf(dialog).getTitle());
        assertFalse(dialog.isShowing());
        // The neutral button also sets the counter to 100, and the next calibrate press shows no
        // second dialog.
        assertEquals(100, prefs.getInt(MainActivity.VIEW_COUNTER_KEY, 0));
        calibrate.performClick();
        assertEquals(1, ShadowDialog.getShownDialogs().size());

        activity.showRateDialog();
        assertFalse(clickDialogButton(AlertDialog.BUTTON_POSITIVE).isShowing());
        // The positive button opens a chooser that wraps an email intent whose subject holds the
        // app's name and package.
        Intent chooser = nextStarted();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent email = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SENDTO, email.getAction());
        assertEquals("mailto:feedback@app-mail.example", email.getDataString());
        assertEquals("Bubble Level. pl.alsazo.app.bubblelevel", email.getStringExtra(Intent.EXTRA_SUBJECT));

        activity.showRateDialog();
        clickDialogButton(AlertDialog.BUTTON_NEGATIVE);
        // The negative button opens the app's store page.
        Intent store = nextStarted();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals(STORE_PAGE, store.getDataString());
    }

    @Test
    public void infoDialogOpensTheRateDialogTheStoreOrThePrivacyPolicy() {
        start();
        ImageButton info = activity.findViewById(R.id.infoBtn);
        info.performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(app.getString(R.string.info_title), shadowOf(dialog).getTitle());
        assertEquals(app.getString(R.string.bubblelevel_info), shadowOf(dialog).getMessage());
        // From the info dialog, the negative button leads to the rate dialog, the positive one to
        // the store page and the neutral one to the privacy policy page.
        clickDialogButton(AlertDialog.BUTTON_NEGATIVE);
        assertEquals(app.getString(R.string.rate_dialog_title),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());

        info.performClick();
        clickDialogButton(AlertDialog.BUTTON_POSITIVE);
        assertEquals(STORE_PAGE, nextStarted().getDataString());

        info.performClick();
        clickDialogButton(AlertDialog.BUTTON_NEUTRAL);
        assertEquals("http://www.policy-site.example/app/policy/?package=pl.alsazo.app.bubblelevel",
                nextStarted().getDataString());
    }

    @Test
    public void flashlightTogglesTheBackCameraTorchAndFollowsOutsideChanges() throws Exception {
        // The front camera is added first, so the torch going on for id "1" shows that the back
        // camera is preferred.
        addCameraWithFlash("0", CameraMetadata.LENS_FACING_FRONT);
        addCameraWithFlash("1", CameraMetadata.LENS_FACING_BACK);
        start();
        ImageButton button = activity.findViewById(R.id.flashlightButton);
        assertEquals(View.VISIBLE, button.getVisibility());

        // Each click switches the back camera's torch, swaps the button background and sets the
        // description to the next action.
        button.performClick();
        idle(10);
        assertTrue(shadowOf(cameraManager).getTorchMode("1"));
        assertEquals(R.drawable.selected_background, shadowOf(button.getBackground()).getCreatedFromResId());
        assertEquals(app.getString(R.string.flashlight_off_button_desc), button.getContentDescription());

        button.performClick();
        idle(10);
        assertFalse(shadowOf(cameraManager).getTorchMode("1"));
        assertEquals(R.drawable.noselected_background, shadowOf(button.getBackground()).getCreatedFromResId());
        assertEquals(app.getString(R.string.flashlight_on_button_desc), button.getContentDescription());

        // a torch change made elsewhere, then the activity going to the background
        cameraManager.setTorchMode("1", true);
        idle(10);
        // The activity picks up a torch change made outside it.
        assertEquals(app.getString(R.string.flashlight_off_button_desc), button.getContentDescription());
        controller.pause();
        // Pausing turns the torch off.
        assertFalse(shadowOf(cameraManager).getTorchMode("1"));
    }

    @Test
    public void flashlightFallsBackToAnyCameraWithAFlashAndHidesWithoutOne() {
        start();
        // With no flash feature and no camera, the button is hidden but keeps its space in the
        // layout.
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.flashlightButton).getVisibility());

        addCameraWithFlash("2", CameraMetadata.LENS_FACING_FRONT);
        // A second activity finds the front camera's flash and uses it when there is no back
        // camera.
        start();
        activity.findViewById(R.id.flashlightButton).performClick();
        assertTrue(shadowOf(cameraManager).getTorchMode("2"));
    }

    @Test
    public void secondLongPressOnTheFlashlightFlipsHideAds() {
        start();
        View button = activity.findViewById(R.id.flashlightButton);
        // The first long press stores nothing. The second writes true, and the toast shows the
        // opposite value.
        button.performLongClick();
        assertFalse(prefs.contains(MainActivity.HIDE_ADS_KEY));
        button.performLongClick();
        assertTrue(prefs.getBoolean(MainActivity.HIDE_ADS_KEY, false));
        assertEquals("ads: false", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void bannerFillsItsContainerFromThe104thLaunch() {
        // The start below raises the counter to 104, the first count at which a banner is
        // inflated.
        prefs.edit().putInt(MainActivity.VIEW_COUNTER_KEY, 103).commit();
        start();
        ViewGroup container = activity.findViewById(R.id.native_banner_ad_container);
        assertEquals(1, container.getChildCount());
        TextView title = container.findViewById(R.id.native_ad_title);
        assertEquals("Stand-in advertiser", title.getText().toString());
        assertEquals(View.VISIBLE, container.findViewById(R.id.native_ad_call_to_action).getVisibility());
    }

    @Test
    public void noBannerBeforeThe104thLaunchOrWithAdsHidden() {
        // 103 after start is one short. Later, a counter of 201 still gets no banner while
        // HIDE_ADS_KEY is true.
        prefs.edit().putInt(MainActivity.VIEW_COUNTER_KEY, 102).commit();
        start();
        assertEquals(0, ((ViewGroup) activity.findViewById(R.id.native_banner_ad_container)).getChildCount());

        prefs.edit().putInt(MainActivity.VIEW_COUNTER_KEY, 200).putBoolean(MainActivity.HIDE_ADS_KEY, true).commit();
        start();
        assertEquals(0, ((ViewGroup) activity.findViewById(R.id.native_banner_ad_container)).getChildCount());
    }

    @Test
    public void onDestroyUnregistersTheSensorTurnsOffTheTorchAndDestroysTheAd() {
        prefs.edit().putInt(MainActivity.VIEW_COUNTER_KEY, 103).commit();
        addCameraWithFlash("1", CameraMetadata.LENS_FACING_BACK);
        start();
        // Kept before destroy, because the activity clears this field.
        Bubble bubble = activity.bubble;
        activity.findViewById(R.id.flashlightButton).performClick();
        View adTitle = activity.findViewById(R.id.native_ad_title);
        // The banner's views have click listeners while the ad is live.
        assertTrue(adTitle.hasOnClickListeners());

        controller.destroy();
        assertFalse(sensors.hasListener(bubble));
        assertNull(activity.bubble);
        assertFalse(shadowOf(cameraManager).getTorchMode("1"));
        assertFalse(adTitle.hasOnClickListeners());
    }
}
