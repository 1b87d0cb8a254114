/*
 * Drives a bubble-level screen from readings taken from a Bubble object. A main-thread loop runs
 * about every 33 ms. It subtracts stored calibration offsets, clamps the values, converts them to
 * degrees and moves two tube dots, a surface dot and an angle label, caching each applied value so
 * views are touched only when something changes. Sizing runs once 200 ms after each resume and the
 * loop starts 10 ms later, so geometry is set before the first frame reads it. Preferences keep
 * the calibration, a launch counter that gates a rate dialog and a native banner ad, and a hidden
 * ad switch. A camera torch, back camera preferred, is toggled from a button and kept in sync
 * through a torch callback.
 */
package pl.alsazo.app.bubblelevel;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;
import android.hardware.camera2.CameraMetadata;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowCompat;
import androidx.core.view.WindowInsetsCompat;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdOptionsView;
import com.facebook.ads.MediaView;
import com.facebook.ads.NativeAdLayout;
import com.facebook.ads.NativeAdListener;
import com.facebook.ads.NativeBannerAd;

import java.util.ArrayList;
import java.util.List;

/**
 * Both Runnables and the torch callback run on the main looper, so the frame loop, the button
 * listeners and the torch updates share these fields without locking.
 */
public class MainActivity extends Activity {


    // optimization
    private static final float ANGLE_UPDATE_THRESHOLD = 0.1f;
    /**
     * Float.MAX_VALUE is a sentinel, so the first frame's difference exceeds any threshold.
     */
    private float lastBubbleX = Float.MAX_VALUE;
    private float lastBubbleY = Float.MAX_VALUE;
    /**
     * Treated as full gravity in m/s²: a clamped reading divided by it is the sine of the tilt.
     * Because it is larger than MAX_ANGLE, the ratio stays below 1 and Math.asin never returns
     * NaN.
     */
    private static final float GRAVITY = 9.82f;
    /**
     * A clamp on the corrected reading in the sensor's units, not in degrees: asin(9.8 / 9.82) is
     * about 86°, the largest angle shown. The edge checks use MAX_ANGLE - 0.8, i.e. 9.0, which is
     * about 66°.
     */
    private static final float MAX_ANGLE = 9.8f;
    /**
     * 180 / π, used to turn the radians from Math.asin into degrees.
     */
    private static final double RADIANS_TO_DEGREES = 57.29577951308232;
    /**
     * Last angles written to the label; the MAX_VALUE start forces the first write.
     */
    private float lastDisplayedAngleX = Float.MAX_VALUE;
    private float lastDisplayedAngleY = Float.MAX_VALUE;
    /**
     * -1 is not a drawable id from R, so the first frame always sets an image on each dot.
     */
    private int lastPointHorizontalResource = -1;
    private int lastPointVerticalResource = -1;
    /**
     * Same sentinel idea for rotations; the first comparison always exceeds the 1° tolerance.
     */
    private float lastPointHorizontalRotation = Float.MAX_VALUE;
    private float lastPointVerticalRotation = Float.MAX_VALUE;
    /**
     * Starts at white, so the first computed grey or green always differs and is applied.
     */
    private int lastTextColor = Color.WHITE;
    /**
     * Reused for every label update, so no new builder is allocated per change.
     */
    private final StringBuilder angleStringBuilder = new StringBuilder(32);
    private static final int TARGET_FPS = 30;
    /**
     * Integer division: 1000 / 30 gives 33 ms between frames.
     */
    private static final long FRAME_TIME_MS = 1000 / TARGET_FPS;

    /**
     * Keys in the activity's private preferences: the two offsets are floats, hideAds is a boolean
     * and the counter is an int.
     */
    public final static String CALIBRATE_OFFSET_X_KEY = "calibrateOffsetX";
    public final static String CALIBRATE_OFFSET_Y_KEY = "calibrateOffsetY";
    public final static String HIDE_ADS_KEY = "hideAds";
    public final static String VIEW_COUNTER_KEY = "viewCounter";

    // current bubble position
    Bubble bubble;
    /**
     * Half the width and height of bubble_surface in px, not of the screen;
     * updateSurfaceBubbleOptimized recomputes them when the surface size changes.
     */
    int centerScreenX = 0;
    int centerScreenY = 0;

    ImageButton calibrateBtn;
    ImageButton infoBtn;
    // Bubble elements view
    ImageView centerPoint;
    ImageView bubble_point_horizontal;
    ImageView bubble_horizontal;
    ImageView bubble_point_vertical;
    ImageView bubble_vertical;
    ImageView bubble_surface;
    ImageView bubble_grid_vertical;
    ImageView bubble_grid_horizontal;
    ImageButton flashlightButton;
    ImageButton rulerButton;
    /**
     * Mirrors the torch state. toggleFlashlight flips it, and the torch callback overwrites it
     * when the system reports a change.
     */
    private boolean isFlashlightOn = false;
    private boolean hasFlashlight = false;
    /**
     * Id of the camera whose torch is used. It stays null when no camera with flash is found,
     * which makes toggleFlashlight return at once.
     */
    private String cameraId;
    private CameraManager cameraManager;
    /**
     * Held so that the same instance can be unregistered in onPause and onDestroy and replaced in
     * onResume.
     */
    private CameraManager.TorchCallback torchCallback;
    // TextView test bubble angle
    TextView angleTestTextView;
    ConstraintLayout mainLayout;
    // UI sizes
    int bubbleDimension;
    // block ads, hidden functionality  (debug)
    boolean hideAds = false;
    /**
     * Counts long presses on the flashlight button; the ad switch flips when the count reaches 2.
     */
    int hideAdsClickCounter = 0;
    // correct bubble position
    float correctBubbleX;
    /**
     * correctBubbleX and correctBubbleY hold the calibrated readings for the current frame,
     * clamped to [-9.8, 9.8]. updateBubbleLevels writes them before calling the positioning
     * helpers, which read them instead of taking parameters.
     */
    float correctBubbleY;
    float correctBubbleZ;
    // calibration
    float calibrateOffsetX;
    /**
     * calibrateOffsetX and this field hold the raw readings captured at calibration. They are
     * subtracted from every later reading and persisted under the keys above.
     */
    float calibrateOffsetY;
    /**
     * Launch count loaded and incremented in onCreate. Ads load when it is above 103, and a
     * calibrate tap while it is between 3 and 99 opens the rate dialog and sets it to 100.
     */
    int viewCounter = 0;
    // timers
    Handler handler;
    /**
     * Separate handler for the one-shot sizing pass, so onStop can cancel it apart from the frame
     * loop.
     */
    Handler handlerInitUI;
    private NativeAdLayout nativeAdLayout;
    private LinearLayout adView;
    /**
     * Kept as fields so onStop can remove exactly these callbacks.
     */
    private Runnable runnableCode;
    private Runnable runnableCodeInitUI;

    /**
     * Wait in ms before sizing; it gives the first layout pass time to give bubble_horizontal a
     * width.
     */
    private static final int INIT_UI_LAYOUT_DELAY = 200;
    private final String TAG = "MainActivity";

    /**
     * Set in onCreate and appended to the store and policy links in the dialogs.
     */
    public static String PACKAGE_NAME;
    SharedPreferences sharedPref;
    private NativeBannerAd nativeBannerAd;

    /**
     * Creates a fresh main-looper handler and a runnable that draws a frame and then reposts
     * itself after FRAME_TIME_MS. It keeps repeating until its callbacks are removed in onStop or
     * onDestroy.
     */
    void initBubbleLevelsLoop() {

        handler = new Handler(Looper.getMainLooper());

        runnableCode = new Runnable() {
            @Override
            public void run() {
                updateBubbleLevels(false);
                // Reposting after drawing means a slow frame delays the next one instead of
                // queuing several.
                handler.postDelayed(runnableCode, FRAME_TIME_MS);
            }
        };

        // 210 ms, 10 ms after INIT_UI_LAYOUT_DELAY, so the sizing runnable on the same main looper
        // runs before the first frame.
        int delay = INIT_UI_LAYOUT_DELAY + 10;
        handler.postDelayed(runnableCode, delay);
    }

    /**
     * Computes one frame: raw X and Y minus the offsets, clamped, converted to degrees, then
     * passed to the tube, surface, label and colour helpers in that order. The calibrate listeners
     * call it with true right after changing the offsets, so the screen reflects them without
     * waiting for the loop.
     */
    void updateBubbleLevels(boolean forceUpdate) {

        // bubble is set to null in onDestroy; a frame that runs after that does nothing.
        if (bubble == null) return;

        // Cache bubble values to avoid repeated getX/getY calls
        float currentX = bubble.getX();
        float currentY = bubble.getY();

        // Change detection against the previous position (not used to skip updates)
        final float BUBBLE_UPDATE_THRESHOLD = 0.01f;
        boolean significantChange = forceUpdate ||
                Math.abs(currentX - lastBubbleX) > BUBBLE_UPDATE_THRESHOLD ||
                Math.abs(currentY - lastBubbleY) > BUBBLE_UPDATE_THRESHOLD;

        lastBubbleX = currentX;
        lastBubbleY = currentY;

        // calibration correction and limiting
        correctBubbleX = Math.max(-MAX_ANGLE, Math.min(MAX_ANGLE, currentX - calibrateOffsetX));
        // Clamping comes after subtracting the offset; e.g. raw X 10.3 with offset 0.2 gives 10.1,
        // which is clamped to 9.8.
        correctBubbleY = Math.max(-MAX_ANGLE, Math.min(MAX_ANGLE, currentY - calibrateOffsetY));
        correctBubbleZ = bubble.getZ();

        // Optimized value calculation - to avoid repeated calculations of Math.abs
        float absCorrectBubbleX = Math.abs(correctBubbleX);
        float absCorrectBubbleY = Math.abs(correctBubbleY);

        // Optimized angle calculation
        double angleX = Math.asin(correctBubbleX / GRAVITY) * RADIANS_TO_DEGREES;
        // asin(reading / GRAVITY) turns the acceleration on an axis into a tilt in degrees; e.g.
        // 4.91 / 9.82 = 0.5 gives 30°.
        double angleY = Math.asin(correctBubbleY / GRAVITY) * RADIANS_TO_DEGREES;

        // Optimized angle normalization
        if (angleX > -1.0 && angleX < 0) angleX = 0;
        // Angles in (-1, 0) become 0, so small negative tilts show 0° rather than -1°; e.g.
        // Math.round(-0.7) would give -1.
        if (angleY > -1.0 && angleY < 0) angleY = 0;

        // bubble points positioning
        updateBubblePositionsOptimized(absCorrectBubbleX, absCorrectBubbleY);

        // Update surface bubble only if necessary
        updateSurfaceBubbleOptimized();

        // Optymalized text update
        updateAngleTextOptimized(angleX, angleY, absCorrectBubbleX, absCorrectBubbleY);

        // Update color only if changed
        updateAngleTextColorOptimized(absCorrectBubbleX, absCorrectBubbleY);
    }

    /**
     * Rewrites the label only on calls where the current millisecond time mod 7 equals 1, and then
     * only if either angle moved more than ANGLE_UPDATE_THRESHOLD since the last write. This
     * throttles text layout to a fraction of the frames.
     */
    private void updateAngleTextOptimized(double angleX, double angleY, float absX, float absY) {
        if (System.currentTimeMillis() % 7 == 1) {
            if (Math.abs(angleX - lastDisplayedAngleX) > ANGLE_UPDATE_THRESHOLD ||
                    Math.abs(angleY - lastDisplayedAngleY) > ANGLE_UPDATE_THRESHOLD) {

                lastDisplayedAngleX = (float)angleX;
                lastDisplayedAngleY = (float)angleY;

                angleStringBuilder.setLength(0);

                // When one angle exceeds 55° only the other axis is shown; e.g. angleX 70 and
                // angleY 3.4 display "y: 3°".
                if (Math.abs(angleX) > 55) {
                    angleStringBuilder.append("y: ").append(Math.round(angleY)).append("°");
                } else if (Math.abs(angleY) > 55) {
                    angleStringBuilder.append("x: ").append(Math.round(angleX)).append("°");
                } else {
                    // Otherwise both axes are shown, X on the first line and Y on the second.
                    angleStringBuilder.append("x: ").append(Math.round(angleX)).append("°\ny: ").append(Math.round(angleY)).append("°");
                }
                angleTestTextView.setText(angleStringBuilder.toString());
            }
        }
    }

    // Optimized dot processing - positions, images and rotations of the edge dots
    private void updateBubblePositionsOptimized(float absX, float absY) {

        // Cache getters once instead of calling them multiple times
        float vertPointY = bubble_vertical.getY();
        // Targets are computed from each tube view's own position and size, so the dot stays
        // within whatever area the layout gave the tube.
        float vertHeight = bubble_vertical.getHeight();
        float horPointX = bubble_horizontal.getX();
        float horWidth = bubble_horizontal.getWidth();
        float pointVertHeight = bubble_point_vertical.getHeight();
        float pointHorWidth = bubble_point_horizontal.getWidth();

        // Optimized vertical bubble processing
        int targetVertResource;
        float targetVertY;
        float targetVertRotation = 0f;
        // angle text rotation, overridden below when the horizontal dot is at an edge
        float targetTextRotation = 0f;

        // Above 9.0 the dot pins to the top end and switches to the arrow image rotated 90°. Below
        // -9.0 it pins to the bottom end, 4 px in, rotated 270°, and the label is turned upside
        // down.
        if (correctBubbleY > (MAX_ANGLE - 0.8f)) {
            targetVertY = vertPointY;
            targetVertResource = R.drawable.bubble_point_vertical;
            targetVertRotation = 90f;
        } else if (correctBubbleY < -(MAX_ANGLE - 0.8f)) {
            targetVertY = vertPointY + vertHeight - pointVertHeight - 4f;
            targetVertResource = R.drawable.bubble_point_vertical;
            targetVertRotation = 270f;
            targetTextRotation = 180f;
        } else {
            // Optimizing the most common case
            float offset = correctBubbleY * vertHeight / 23f;
            // Between the edges the dot is centred on the tube and shifted by reading × height /
            // 23. The shift is subtracted, so positive Y moves it up; e.g. a height of 1000 and a
            // reading of 4.6 move it 200 px, and at 9.0 it sits about 39% of the height from the
            // centre.
            targetVertY = vertPointY + vertHeight / 2f - pointVertHeight / 2f - offset;
            targetVertResource = R.drawable.bubble_point_surface;
        }

        // Update vertical only if the value has changed
        if (Math.abs(bubble_point_vertical.getY() - targetVertY) > 1f) {
            bubble_point_vertical.setY(targetVertY);
        }
        // Image and rotation are compared with cached values, not read back from the view. The
        // caches must therefore be updated whenever either is set, as handleAdditionalRotations
        // also does.
        if (lastPointVerticalResource != targetVertResource) {
            bubble_point_vertical.setImageResource(targetVertResource);
            lastPointVerticalResource = targetVertResource;
        }

        if (Math.abs(lastPointVerticalRotation - targetVertRotation) > 1f) {
            this.bubble_point_vertical.setRotation(targetVertRotation);
            lastPointVerticalRotation = targetVertRotation;
        }

        // Optimized horizontal bubble processing
        int targetHorResource;
        float targetHorX;
        float targetHorRotation = 0f;

        // Mirror of the vertical case: positive X pins the dot to the right end rotated 90°,
        // negative X pins it to the left end rotated 270°. Either edge rotates the label to match,
        // overriding the vertical choice because it runs second.
        if (correctBubbleX > (MAX_ANGLE - 0.8f)) {
            targetHorX = horPointX + horWidth - pointHorWidth - 4f;
            targetHorResource = R.drawable.bubble_point_horizontal;
            targetHorRotation = 90f;
            targetTextRotation = 90f;
        } else if (correctBubbleX < -(MAX_ANGLE - 0.8f)) {
            targetHorResource = R.drawable.bubble_point_horizontal;
            targetHorRotation = 270f;
            targetTextRotation = 270f;
            targetHorX = horPointX;
        } else {
            // Optimizing the most common case
            float offset = correctBubbleX * horWidth / 23f;
            // Here the shift is added, so positive X moves the dot right; the divisor of 23 is the
            // same as on the vertical tube.
            targetHorX = horPointX + horWidth / 2f - pointHorWidth / 2f + offset;
            targetHorResource = R.drawable.bubble_point_surface;
            // The surface image on this tube is rotated 90°, while on the vertical tube it stays
            // at 0°.
            targetHorRotation = 90f;
        }

        // Horizontal points update only if necessary
        if (Math.abs(bubble_point_horizontal.getX() - targetHorX) > 1f) {
            bubble_point_horizontal.setX(targetHorX);
        }
        if (lastPointHorizontalResource != targetHorResource) {
            bubble_point_horizontal.setImageResource(targetHorResource);
            lastPointHorizontalResource = targetHorResource;
        }

        if (Math.abs(lastPointHorizontalRotation - targetHorRotation) > 1f) {
            this.bubble_point_horizontal.setRotation(targetHorRotation);
            lastPointHorizontalRotation = targetHorRotation;
        }

        // The label's rotation is read back from the view rather than cached, and is set only when
        // it differs by more than 1°.
        if (Math.abs(angleTestTextView.getRotation() - targetTextRotation) > 1f) {
            this.angleTestTextView.setRotation(targetTextRotation);
        }
        // Runs last, so its image and rotation overrides win for this frame.
        handleAdditionalRotations(absX, absY);
    }

    /**
     * When one axis is tilted well over but not pinned, the other tube's dot changes from the
     * surface image to the arrow image, pointing along that tilt. It triggers when a reading is
     * above 7, or above 3 with the other axis above 4, while the other axis stays under 9.0. For
     * example, X 5 with |Y| 4.5 turns the vertical dot into the arrow at 180°.
     */
    private void handleAdditionalRotations(float absX, float absY) {

        // handle dot rotations for a strong tilt on the other axis
        if ((correctBubbleX > 7f || (correctBubbleX > 3f && absY > 4f)) &&
                absY < (MAX_ANGLE - 0.8f)) {

            // Set only when the image or the rotation differs from the cache, and both caches are
            // updated together, so the next frame's comparison starts from the override.
            if (lastPointVerticalResource != R.drawable.bubble_point_vertical ||
                    Math.abs(lastPointVerticalRotation - 180f) > 1f) {
                bubble_point_vertical.setImageResource(R.drawable.bubble_point_vertical);
                bubble_point_vertical.setRotation(180f);
                lastPointVerticalResource = R.drawable.bubble_point_vertical;
                lastPointVerticalRotation = 180f;
            }
        }
        // reset rotation on opposite side
        else if ((correctBubbleX < -7f || (correctBubbleX < -3f && absY > 4f)) &&
                absY < (MAX_ANGLE - 0.8f)) {
            // Negative X uses rotation 0°, the opposite direction to the 180° used above.
            if (lastPointVerticalResource != R.drawable.bubble_point_vertical ||
                    Math.abs(lastPointVerticalRotation - 0f) > 1f) {
                bubble_point_vertical.setImageResource(R.drawable.bubble_point_vertical);
                bubble_point_vertical.setRotation(0f);
                lastPointVerticalResource = R.drawable.bubble_point_vertical;
                lastPointVerticalRotation = 0f;
            }
        }

        // Same rules with the axes swapped: positive Y gives the horizontal dot the arrow at 0°,
        // and negative Y gives it the arrow at 180°.
        if ((correctBubbleY > 7f || (correctBubbleY > 3f && absX > 4f)) &&
                absX < (MAX_ANGLE - 0.8f)) {

            if (lastPointHorizontalResource != R.drawable.bubble_point_horizontal ||
                    Math.abs(lastPointHorizontalRotation - 0f) > 1f) {
                bubble_point_horizontal.setImageResource(R.drawable.bubble_point_horizontal);
                bubble_point_horizontal.setRotation(0f);
                lastPointHorizontalResource = R.drawable.bubble_point_horizontal;
                lastPointHorizontalRotation = 0f;
            }
        }
        // reset rotation on opposite side
        else if ((correctBubbleY < -7f || (correctBubbleY < -3f && absX > 4f)) &&
                absX < (MAX_ANGLE - 0.8f)) {
            if (lastPointHorizontalResource != R.drawable.bubble_point_horizontal ||
                    Math.abs(lastPointHorizontalRotation - 180f) > 1f) {
                bubble_point_horizontal.setImageResource(R.drawable.bubble_point_horizontal);
                bubble_point_horizontal.setRotation(180f);
                lastPointHorizontalResource = R.drawable.bubble_point_horizontal;
                lastPointHorizontalRotation = 180f;
            }
        }
    }

    // Optimized update of the surface bubble
    private void updateSurfaceBubbleOptimized() {
        // Cache gettersów to avoid repeated calls
        int bubbleWidth = bubble_surface.getWidth();
        int bubbleHeight = bubble_surface.getHeight();

        // Before layout the size is 0, and skipping here avoids placing the dot around a zero
        // centre.
        if (bubbleWidth == 0 || bubbleHeight == 0) return;

        // The half sizes are recomputed only when the surface no longer matches twice the cached
        // values, e.g. after the sizing pass enlarges it.
        if (bubbleWidth != centerScreenX * 2 || bubbleHeight != centerScreenY * 2) {
            centerScreenX = bubbleWidth / 2;
            centerScreenY = bubbleHeight / 2;
        }

        float surfaceX = bubble_surface.getX();
        float surfaceY = bubble_surface.getY();

        // 0.071428 is about 1/14, so one reading unit moves the dot a fourteenth of the radius. A
        // radius of 350 px gives 25 px per unit, and the 9.8 clamp keeps the dot within 70% of the
        // radius.
        float degToPx = centerScreenX * 0.071428f;
        float pointWidth = centerPoint.getWidth();
        float pointHeight = centerPoint.getHeight();

        float targetX = surfaceX + centerScreenX + correctBubbleX * degToPx - pointWidth * 0.5f;
        // Subtracting half the dot's size centres it on the target. Y is subtracted because screen
        // Y grows downward.
        float targetY = surfaceY + centerScreenY - correctBubbleY * degToPx - pointHeight * 0.5f;

        // Update only if there is a significant difference.
        if (Math.abs(centerPoint.getX() - targetX) > 0.5f) {
            // A half-pixel tolerance avoids moving the view for sub-pixel jitter.
            centerPoint.setX(targetX);
        }
        if (Math.abs(centerPoint.getY() - targetY) > 0.5f) {
            centerPoint.setY(targetY);
        }
    }

    // Optimize text color updates
    private void updateAngleTextColorOptimized(float absX, float absY) {
        // Green marks a level reading: both axes under 0.06 (about 0.35°) when lying flat, or one
        // under 0.06 while the other exceeds 8.0 (about 55°) when standing on an edge. Anything
        // else is grey.
        int targetColor;

        // Optimize the color logic - check the most common case first
        if ((absX < 0.06f && absY < 0.06f) ||
                (absX < 0.06f && absY > 8.0f) ||
                (absY < 0.06f && absX > 8.0f)) {
            targetColor = Color.rgb(32, 255, 32); // Green
        } else {
            targetColor = Color.rgb(180, 180, 180); // Grey
        }

        // Update only if it has changed
        if (lastTextColor != targetColor) {
            angleTestTextView.setTextColor(targetColor);
            lastTextColor = targetColor;
        }
    }

    /**
     * Lays the window out edge to edge, loads preferences and possibly ads, creates the Bubble,
     * binds views and listeners, then restores the calibration. The frame loop itself starts in
     * onResume.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Modern full-screen implementation for all API levels
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            // Android 11+ (API 30+) - Use WindowCompat approach
            WindowCompat.setDecorFitsSystemWindows(getWindow(), false);
        } else {
            // Below Android 11 - Use legacy layout flags
            getWindow().getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
            );
            // A transparent status bar lets the content show beneath it, together with the
            // LAYOUT_FULLSCREEN flag.
            getWindow().setStatusBarColor(Color.TRANSPARENT);
        }
        // Passing the same flag as value and mask turns on hardware acceleration for this window
        // only.
        getWindow().setFlags(
            WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED,
            WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED
        );

        setContentView(R.layout.activity_main);

        // Apply window insets for all API levels
        mainLayout = findViewById(R.id.mainLayout);
        // Because content is drawn under the system bars, the listener pads the top and bottom by
        // the bar sizes plus 15 dp; e.g. a density of 2.75 adds 41 px.
        ViewCompat.setOnApplyWindowInsetsListener(mainLayout, (v, insets) -> {
            Insets systemBars = insets.getInsets(WindowInsetsCompat.Type.systemBars());
            
            // Convert dp to pixels for padding
            float density = v.getResources().getDisplayMetrics().density;
            int paddingPx = (int)(15 * density);
            
            // Apply top and bottom padding for system bars with additional padding
            v.setPadding(v.getPaddingLeft(), 
                        systemBars.top + paddingPx, 
                        v.getPaddingRight(), 
                        systemBars.bottom + paddingPx);
            
            return insets;
        });

        // personal data
        sharedPref = getPreferences(Context.MODE_PRIVATE);
        // Must follow getPreferences, because it reads and writes sharedPref.
        updateViewCounter();
        hideAds = sharedPref.getBoolean(HIDE_ADS_KEY, false);

        // ads
        if (viewCounter > 103 && !hideAds) {
            // Ads load only after the 103rd launch. A calibrate tap during the third launch jumps
            // the counter to 100, so ads then first appear four launches later, at 104.
            loadAds();
        }

        // load main classes
        bubble = new Bubble(this);

        // Stored statically so the dialog buttons can build their links.
        PACKAGE_NAME = getApplicationContext().getPackageName();

        // ======================================================================================
        // load all bubble view componentes
        centerPoint = findViewById(R.id.center_point);
        bubble_point_horizontal = findViewById(R.id.bubble_point_horizontal);
        bubble_horizontal = findViewById(R.id.bubble_horizontal);

        bubble_point_vertical = findViewById(R.id.bubble_point_vertical);
        bubble_vertical = findViewById(R.id.bubble_vertical);

        bubble_surface = findViewById(R.id.bubble_surface);
        bubble_grid_vertical = findViewById(R.id.bubble_grid_vertical);
        bubble_grid_horizontal = findViewById(R.id.bubble_grid_horizontal);

        calibrateBtn = findViewById(R.id.calibrateBtn);
        infoBtn = findViewById(R.id.infoBtn);
        flashlightButton = findViewById(R.id.flashlightButton);
        rulerButton = findViewById(R.id.rulerButton);
        angleTestTextView = findViewById(R.id.angleTest);

        // Initialize flashlight functionality (always check, but only show button if available)
        initFlashlight();
        
        // The listeners need every view bound above and sharedPref already loaded.
        setupButtonListeners();

        // Resize action buttons on older Android versions
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            // Before Android 10, the flashlight button's height and the calibrate button's size
            // are forced to 48 dp. The casts assume the parent layout types, and any failure is
            // only logged.
            try {
                // Get screen metrics to calculate proper size
                float density = getResources().getDisplayMetrics().density;
                int buttonSize = (int)(48 * density); // 48dp in pixels
                
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) flashlightButton.getLayoutParams();
                if (params != null) {
                    params.height = buttonSize;
                    flashlightButton.setLayoutParams(params);
                }
                
                ConstraintLayout.LayoutParams constraintParams = (ConstraintLayout.LayoutParams) calibrateBtn.getLayoutParams();
                if (constraintParams != null) {
                    constraintParams.height = buttonSize;
                    constraintParams.width = buttonSize;
                    calibrateBtn.setLayoutParams(constraintParams);
                }
            } catch (Exception e) {
                Log.e(TAG, "Failed to adjust  button: " + e.getMessage());
            }
        }

        // The offsets default to 0 when never saved, so raw readings are used unchanged.
        calibrateOffsetX = sharedPref.getFloat(CALIBRATE_OFFSET_X_KEY, 0.0f);
        calibrateOffsetY = sharedPref.getFloat(CALIBRATE_OFFSET_Y_KEY, 0.0f);
    }

    /**
     * Wires the long and short presses. The calibrate listeners save with apply() and then force
     * an immediate redraw.
     */
    private void setupButtonListeners() {

        flashlightButton.setOnLongClickListener(v -> {
            // Hidden switch: the second long press flips hideAds, saves it and shows whether ads
            // are now on. The saved value is read again only in onCreate.
            hideAdsClickCounter = hideAdsClickCounter + 1;
            if (hideAdsClickCounter == 2) {
                hideAds = !hideAds;
                SharedPreferences.Editor editor = sharedPref.edit();
                editor.putBoolean(HIDE_ADS_KEY, hideAds);
                editor.apply();
                Toast.makeText(this, "ads: " + !hideAds, Toast.LENGTH_SHORT).show();
            }
            return true;
        });

        // reset calibrate
        calibrateBtn.setOnLongClickListener(v -> {
            // Zeroing and saving both offsets makes raw readings count as level again. Returning
            // true consumes the long press, so the short-press calibrate does not also run.
            calibrateOffsetX = 0.0f;
            calibrateOffsetY = 0.0f;
            SharedPreferences.Editor editor = sharedPref.edit();
            editor.putFloat(CALIBRATE_OFFSET_X_KEY, calibrateOffsetX);
            editor.putFloat(CALIBRATE_OFFSET_Y_KEY, calibrateOffsetY);
            editor.apply();
            updateBubbleLevels(true);
            Toast.makeText(getApplicationContext(), getResources().getString(R.string.calibrate_reset), Toast.LENGTH_SHORT).show();

            return true;
        });

        // calibrate
        calibrateBtn.setOnClickListener(v -> {
            // Launches 3 to 99 show the rate dialog once. The counter is set to 100 and saved, and
            // since it only grows afterwards, the range no longer matches.
            if (viewCounter > 2 && viewCounter < 100) {
                viewCounter = 100;
                SharedPreferences.Editor editor = sharedPref.edit();
                editor.putInt(VIEW_COUNTER_KEY, viewCounter);
                editor.apply();
                showRateDialog();
            }

            // Calibration is accepted only when both raw readings are under 1 (about 5.8°), so a
            // steeply tilted device cannot be stored as level. The raw readings themselves become
            // the offsets.
            if (Math.abs(bubble.getX()) < 1 && Math.abs(bubble.getY()) < 1) {
                calibrateOffsetX = bubble.getX();
                calibrateOffsetY = bubble.getY();
                SharedPreferences.Editor editor = sharedPref.edit();
                editor.putFloat(CALIBRATE_OFFSET_X_KEY, calibrateOffsetX);
                editor.putFloat(CALIBRATE_OFFSET_Y_KEY, calibrateOffsetY);
                editor.apply();
                updateBubbleLevels(true);
                Toast.makeText(getApplicationContext(), getResources().getString(R.string.calibrate_ok), Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(getApplicationContext(), getResources().getString(R.string.calibrate_error), Toast.LENGTH_SHORT).show();
            }
        });

        // info window
        infoBtn.setOnClickListener(v -> showAppInfo());

        // ruler button
        rulerButton.setOnClickListener(v -> {
            // Opens the ruler screen on top of this one, leaving this activity on the back stack.
            Intent intent = new Intent(MainActivity.this, RulerActivity.class);
            startActivity(intent);
        });

    }

    /**
     * Posts a single sizing pass 200 ms after each resume. It runs once, and if the horizontal
     * tube is not yet wider than 100 px, nothing is resized.
     */
    void initUIelements() {

        // wait for UI layout initialization for geometry calculation of elements
        handlerInitUI = new Handler(Looper.getMainLooper());
        runnableCodeInitUI = () -> {

            // we perform task until the geometry is initialized
           if (bubble_horizontal.getWidth() > 100) {

                // calculation proportional dimensions
                bubbleDimension = (int)(bubble_horizontal.getWidth() * 0.15);

                // dot scaling
                bubble_vertical.getLayoutParams().height = bubble_horizontal.getWidth();
                // Every size derives from the horizontal tube width W. Tube thickness and dots are
                // 15% of W, the vertical tube is W long, the surface is a square of W minus that
                // thickness, and the surface dot is that side / 5.75. For example, W 800 gives
                // 120, a 680 px surface and a 118 px dot.
                bubble_vertical.getLayoutParams().width = bubbleDimension;

                bubble_horizontal.getLayoutParams().height = bubbleDimension;

                bubble_point_vertical.getLayoutParams().height = bubbleDimension;
                bubble_point_vertical.getLayoutParams().width = bubbleDimension;

                bubble_point_horizontal.getLayoutParams().height = bubbleDimension;
                bubble_point_horizontal.getLayoutParams().width = bubbleDimension;

                // grid
                bubble_grid_vertical.getLayoutParams().height = bubbleDimension;
                bubble_grid_vertical.getLayoutParams().width = bubbleDimension;
                // The grid marks are turned 90° for the vertical tube and centred on each tube's
                // midpoint.
                bubble_grid_vertical.setRotation(90f);
                bubble_grid_vertical.setY(bubble_vertical.getY() + bubble_horizontal.getWidth()/2 - bubbleDimension/2);

                bubble_grid_horizontal.getLayoutParams().height = bubbleDimension;
                bubble_grid_horizontal.getLayoutParams().width = bubbleDimension;
                bubble_grid_horizontal.setX(bubble_horizontal.getX() + bubble_horizontal.getWidth()/2 - bubbleDimension/2);

                // surface bubble
                bubble_surface.getLayoutParams().width = bubble_horizontal.getWidth() - bubbleDimension;
                bubble_surface.getLayoutParams().height = bubble_horizontal.getWidth() - bubbleDimension;

                // surface point
                centerPoint.getLayoutParams().width = (int)((bubble_horizontal.getWidth() - bubbleDimension) / 5.75);
                centerPoint.getLayoutParams().height = (int)((bubble_horizontal.getWidth() - bubbleDimension) / 5.75);

                // graphic processing after change dimensions
                bubble_surface.requestLayout();
                centerPoint.requestLayout();
            }
        };
        handlerInitUI.postDelayed(runnableCodeInitUI, INIT_UI_LAYOUT_DELAY);
    }

    /**
     * Each resume re-runs sizing, starts a new frame loop and re-registers the torch callback;
     * onStop removes the loop's callbacks again.
     */
    @Override
    public void onResume() {
        super.onResume();
        initUIelements();
        initBubbleLevelsLoop();
        registerTorchCallback();
    }

    /**
     * Turns the torch off through toggleFlashlight, so the flag and the button update too, and
     * then stops listening for torch changes.
     */
    @Override
    public void onPause() {
        super.onPause();
        // Turn off flashlight when app goes to background
        if (isFlashlightOn) {
            toggleFlashlight();
        }
        unregisterTorchCallback();
    }

    /**
     * Stops frame drawing and any pending sizing while hidden; the next onResume creates new
     * handlers.
     */
    @Override
    public void onStop() {
        super.onStop();

        if (handler != null) {
            handler.removeCallbacks(runnableCode);
        }
        if (handlerInitUI != null) {
            handlerInitUI.removeCallbacks(runnableCodeInitUI);
        }
    }

    /**
     * Clears both handlers before nulling bubble, then releases the sensor, the torch, the torch
     * callback and the ad, and calls super last.
     */
    @Override
    public void onDestroy() {

        // Clean up handlers
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }

        // Clean up handlerInitUI
        if (handlerInitUI != null) {
            handlerInitUI.removeCallbacksAndMessages(null);
            handlerInitUI = null;
        }

        // Clean up bubble sensor
        if (bubble != null) {
            bubble.unregisterSensor();
            bubble = null;
        }

        // Clean up flashlight
        if (isFlashlightOn && cameraManager != null && cameraId != null) {
            try {
                // Switched off directly rather than through toggleFlashlight, so no button update
                // runs during teardown.
                cameraManager.setTorchMode(cameraId, false);
            } catch (CameraAccessException e) {
                Log.e(TAG, "Failed to turn off flashlight on destroy: " + e.getMessage());
            }
        }
        
        // Clean up torch callback
        unregisterTorchCallback();

        // Clean up ad
        if (nativeBannerAd != null) {
            nativeBannerAd.destroy();
            nativeBannerAd = null;
        }

        super.onDestroy();
    }

    /**
     * Returning true without adding items leaves the options menu empty.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }

    /**
     * Every selection is reported as handled, with no action taken.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return true;
    }

    /**
     * Creates one native banner ad and starts loading it; the listener shows it once it loads. The
     * instance is kept in a field so onDestroy can destroy it.
     */
    private void loadAds() {

        nativeBannerAd = new NativeBannerAd(this, "YOUR_PLACEMENT_ID");

        NativeAdListener nativeAdListener = new NativeAdListener() {
            @Override
            public void onMediaDownloaded(Ad ad) {
                // Native ad finished downloading all assets
            }

            @Override
            public void onError(Ad ad, AdError adError) {
                // Native ad failed to load
                Log.e(TAG, "Native ad failed to load: " + adError.getErrorMessage());
            }

            @Override
            public void onAdLoaded(Ad ad) {
                // Ignore a missing or different ad
                if (nativeBannerAd == null || nativeBannerAd != ad) {
                    return;
                }
                // Show only if the ad is still valid
                if (!nativeBannerAd.isAdInvalidated()) {
                    // Reached only for the ad this activity still holds, since the field is null
                    // after onDestroy, and only while the SDK reports the ad as valid.
                    inflateAd(nativeBannerAd);
                }
            }

            @Override
            public void onAdClicked(Ad ad) {
                // Native ad clicked
            }

            @Override
            public void onLoggingImpression(Ad ad) {
                // Native ad impression
            }
        };

        // load ad
        nativeBannerAd.loadAd(
            nativeBannerAd.buildLoadAdConfig()
                .withAdListener(nativeAdListener)
                .build());

    }

    /**
     * Picks the torch camera: first a back-facing camera with flash, otherwise the first camera
     * that reports flash. Cameras whose characteristics cannot be read are logged and skipped.
     * With no match, the button becomes invisible and is shrunk to 8×64 px so it takes less room;
     * any other failure just hides it.
     */
    private void initFlashlight() {
        try {
            cameraManager = (CameraManager) getSystemService(Context.CAMERA_SERVICE);

            // Check if flashlight hardware is available
            hasFlashlight = getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH);
            
            // Both the system feature and a per-camera FLASH_INFO_AVAILABLE check must pass.
            if (cameraManager != null && hasFlashlight) {
                String[] cameraIds = cameraManager.getCameraIdList();
                
                for (String id : cameraIds) {
                    try {
                        CameraCharacteristics cc = cameraManager.getCameraCharacteristics(id);
                        Boolean hasFlash = cc.get(CameraCharacteristics.FLASH_INFO_AVAILABLE);
                        Integer lensFacing = cc.get(CameraCharacteristics.LENS_FACING);
                        
                        // Look for back camera with flash
                        if (hasFlash != null && hasFlash && lensFacing != null && 
                            lensFacing == CameraMetadata.LENS_FACING_BACK) {
                            // The Boolean and Integer results are null-checked before unboxing,
                            // since a camera may not report these keys.
                            cameraId = id;
                            break;
                        }
                    } catch (CameraAccessException e) {
                        Log.e(TAG, "Error checking camera " + id + ": " + e.getMessage());
                    }
                }
                
                // If no back camera found, fallback to any camera with flash
                if (cameraId == null) {
                    // Second pass over the same id list, ignoring which way the lens faces.
                    for (String id : cameraIds) {
                        try {
                            CameraCharacteristics cc = cameraManager.getCameraCharacteristics(id);
                            Boolean hasFlash = cc.get(CameraCharacteristics.FLASH_INFO_AVAILABLE);
                            
                            if (hasFlash != null && hasFlash) {
                                cameraId = id;
                                break;
                            }
                        } catch (CameraAccessException e) {
                            Log.e(TAG, "Error checking camera " + id + ": " + e.getMessage());
                        }
                    }
                }
            }
            
            // Only show button if hardware flashlight is available
            if (hasFlashlight && cameraId != null && flashlightButton != null) {
                // setupFlashlightButton is called only here, so without a torch the button never
                // gets a click listener.
                flashlightButton.setVisibility(View.VISIBLE);
                setupFlashlightButton();
            } else {
                if (flashlightButton != null) {
                    // Shrink the button's space by setting layout params explicitly
                    LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) flashlightButton.getLayoutParams();
                    params.width = 8;
                    params.height = 64;
                    flashlightButton.setLayoutParams(params);
                    flashlightButton.setVisibility(View.INVISIBLE); 
                }
            }
        } catch (Exception e) {
            Log.e(TAG, "Error initializing flashlight: " + e.getMessage());
            if (flashlightButton != null) {
                flashlightButton.setVisibility(View.INVISIBLE); 
            }
        }
    }

    /**
     * Attaches the toggle and paints the button's initial state.
     */
    private void setupFlashlightButton() {
        flashlightButton.setOnClickListener(v -> toggleFlashlight());
        updateFlashlightButton();
    }

    /**
     * Flips the torch after confirming that cameraId is still listed by the camera service. The
     * flag flips before setTorchMode, so on CameraAccessException it is forced back to false and
     * the button is removed with GONE. An unlisted camera returns before the button refresh.
     */
    private void toggleFlashlight() {
        if (cameraManager == null || cameraId == null) return;
        
        try {
            // Validate camera still exists before use
            String[] currentCameraIds = cameraManager.getCameraIdList();
            boolean cameraStillExists = false;
            
            for (String id : currentCameraIds) {
                if (id.equals(cameraId)) {
                    cameraStillExists = true;
                    break;
                }
            }
            
            if (!cameraStillExists) {
                return;
            }
            
            isFlashlightOn = !isFlashlightOn;
            cameraManager.setTorchMode(cameraId, isFlashlightOn);
            
        } catch (CameraAccessException e) {
            Log.e(TAG, "Camera access failed: " + e.getMessage());
            isFlashlightOn = false;
            flashlightButton.setVisibility(View.GONE);
        }
        
        updateFlashlightButton();
    }

    /**
     * Uses the selected background while the torch is lit, and switches the content description
     * between the on and off texts to match.
     */
    private void updateFlashlightButton() {
        if (flashlightButton == null) return;
        
        try {
            if (isFlashlightOn) {
                flashlightButton.setBackgroundResource(R.drawable.selected_background);
                flashlightButton.setContentDescription(getString(R.string.flashlight_off_button_desc));
            } else {
                flashlightButton.setBackgroundResource(R.drawable.noselected_background);
                flashlightButton.setContentDescription(getString(R.string.flashlight_on_button_desc));
            }
        } catch (Exception e) {
            Log.e(TAG, "Error updating flashlight button: " + e.getMessage());
        }
    }

    /**
     * Unregisters any earlier callback so only one stays registered, then listens on the main
     * looper. Reports for the chosen camera, including changes made outside this app, overwrite
     * isFlashlightOn and refresh the button.
     */
    private void registerTorchCallback() {
        if (cameraManager == null) return;
        
        try {
            // Unregister existing callback if any
            if (torchCallback != null) {
                cameraManager.unregisterTorchCallback(torchCallback);
            }
            
            // Create new callback
            torchCallback = new CameraManager.TorchCallback() {
                @Override
                public void onTorchModeChanged(@NonNull String cameraId, boolean enabled) {
                    // The parameter shadows the field, so the activity's id is read through
                    // MainActivity.this.
                    if (cameraId != null && cameraId.equals(MainActivity.this.cameraId)) {
                        isFlashlightOn = enabled;
                        runOnUiThread(() -> updateFlashlightButton());
                    }
                }
            };
            
            // Register callback
            cameraManager.registerTorchCallback(torchCallback, new Handler(Looper.getMainLooper()));
            
        } catch (Exception e) {
            Log.e(TAG, "Failed to register torch callback: " + e.getMessage());
        }
    }

    /**
     * Nulling the field after unregistering lets onPause and onDestroy both call this without
     * unregistering twice.
     */
    private void unregisterTorchCallback() {
        if (cameraManager == null || torchCallback == null) return;
        
        try {
            cameraManager.unregisterTorchCallback(torchCallback);
            torchCallback = null;
        } catch (Exception e) {
            Log.e(TAG, "Failed to unregister torch callback: " + e.getMessage());
        }
    }

    /**
     * Reads the stored launch count, adds one and saves it with apply(). The new value is in
     * viewCounter at once for the checks in onCreate.
     */
    private void updateViewCounter() {
        viewCounter = sharedPref.getInt(VIEW_COUNTER_KEY, 0) + 1;
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putInt(VIEW_COUNTER_KEY, viewCounter);
        editor.apply();
    }

    // menu actions
    public void showAppInfo() {
        // Info dialog with three actions. The rate button opens the rate dialog, the store button
        // opens the store page for PACKAGE_NAME, and the neutral button opens the privacy page,
        // falling back to a toast with the link when no app can open it.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);

        builder.setMessage(getResources().getString(R.string.bubblelevel_info));
        builder.setTitle(getResources().getString(R.string.info_title));
        builder.setCancelable(true);
        builder.setNegativeButton(getResources().getString(R.string.action_rate), (dialog, which) -> {
            dialog.cancel();
            showRateDialog();
        });

        builder.setPositiveButton(getResources().getString(R.string.google_play), (dialog, id) -> {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse("https://play.google.com/store/apps/details?id=" + PACKAGE_NAME));
            startActivity(intent);
            dialog.cancel();
        });


        builder.setNeutralButton(getResources().getString(R.string.privacy_policy), (dialog, id) -> {
            try {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse("http://www.policy-site.example/app/policy/?package=" + PACKAGE_NAME));
                startActivity(intent);
            } catch (Exception e) {
                Toast.makeText(getApplicationContext(), "Can not open the link. Visit: http://www.policy-site.example/app/policy/?package=" + PACKAGE_NAME, Toast.LENGTH_LONG).show();
            }

        });

        AlertDialog dialog = builder.create();
        dialog.show();
    }

    /**
     * Three choices: cancel, a dislike that opens an email composer through a chooser (with a
     * toast if no email app exists), and five stars, which opens the store page.
     */
    void showRateDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);

        builder.setMessage(getResources().getString(R.string.rate_dialog_content));
        builder.setTitle(getResources().getString(R.string.rate_dialog_title));
        builder.setCancelable(true);
        builder.setIcon(R.drawable.stars);
        builder.setNeutralButton(getResources().getString(R.string.rate_dialog_cancel),
                (dialog, id) -> dialog.cancel());

        builder.setPositiveButton(getResources().getString(R.string.rate_dialog_dislike), (dialog, id) -> {
            Intent emailIntent = new Intent(Intent.ACTION_SENDTO);
            emailIntent.setData(Uri.parse("mailto:feedback@app-mail.example"));
            emailIntent.putExtra(Intent.EXTRA_SUBJECT, "Bubble Level. " + PACKAGE_NAME);
            emailIntent.putExtra(Intent.EXTRA_TEXT, "");

            try {
                startActivity(Intent.createChooser(emailIntent, getResources().getString(R.string.rate_dialog_dislike_thanks)));
            } catch (android.content.ActivityNotFoundException ex) {
                Toast.makeText(getApplicationContext(), "No email clients installed.", Toast.LENGTH_SHORT).show();
            }

            dialog.cancel();
        });

        builder.setNegativeButton(getResources().getString(R.string.rate_dialog_5stars), (dialog, id) -> {

            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse("https://play.google.com/store/apps/details?id=" + PACKAGE_NAME));
            startActivity(intent);
            dialog.cancel();
        });

        AlertDialog dialog = builder.create();
        dialog.show();
    }

    /**
     * Builds the ad view from native_banner_ad_unit inside the ad container and binds the SDK's
     * texts, icon and choices control. Any failure is only logged.
     */
    private void inflateAd(NativeBannerAd nativeBannerAd) {
        try {
            // Unregister last ad
            nativeBannerAd.unregisterView();

            // unregisterView above clears any earlier binding of this ad. A missing container ends
            // the method before anything is added.
            nativeAdLayout = findViewById(R.id.native_banner_ad_container);
            if (nativeAdLayout == null) {
                Log.e(TAG, "Native ad layout not found");
                return;
            }

            LayoutInflater inflater = LayoutInflater.from(MainActivity.this);

            // Native banner ad_unit
            adView = (LinearLayout) inflater.inflate(R.layout.native_banner_ad_unit, nativeAdLayout, false);
            // Inflated with attachToRoot false so the container's layout params are applied, then
            // added explicitly.
            nativeAdLayout.addView(adView);

            // Adding a native advertising element
            RelativeLayout adChoicesContainer = adView.findViewById(R.id.ad_choices_container);
            // The SDK's ad-choices control is placed into its own container, which is emptied
            // first.
            AdOptionsView adOptionsView = new AdOptionsView(MainActivity.this, nativeBannerAd, nativeAdLayout);
            adChoicesContainer.removeAllViews();
            adChoicesContainer.addView(adOptionsView, 0);

            // Reklama natywna  - title ad
            TextView nativeAdTitle = adView.findViewById(R.id.native_ad_title);
            TextView nativeAdSocialContext = adView.findViewById(R.id.native_ad_social_context);
            TextView sponsoredLabel = adView.findViewById(R.id.native_ad_sponsored_label);
            MediaView nativeAdIconView = adView.findViewById(R.id.native_icon_view);
            Button nativeAdCallToAction = adView.findViewById(R.id.native_ad_call_to_action);

            // Call To Action
            nativeAdCallToAction.setText(nativeBannerAd.getAdCallToAction());
            // INVISIBLE rather than GONE keeps the button's space, so the row layout does not
            // shift.
            nativeAdCallToAction.setVisibility(
                    nativeBannerAd.hasCallToAction() ? View.VISIBLE : View.INVISIBLE);

            // advertising descriptions
            nativeAdTitle.setText(nativeBannerAd.getAdvertiserName());
            nativeAdSocialContext.setText(nativeBannerAd.getAdSocialContext());
            sponsoredLabel.setText(nativeBannerAd.getSponsoredTranslation());

            // List of clickable ad elements
            List<View> clickableViews = new ArrayList<>();
            // Only the title and the call-to-action button are registered as clickable; the icon
            // view is passed to the SDK separately.
            clickableViews.add(nativeAdTitle);
            clickableViews.add(nativeAdCallToAction);

            // Registering an advertisement into a native ad element.
            nativeBannerAd.registerViewForInteraction(
                    adView, nativeAdIconView, clickableViews);
        } catch (Exception e) {
            Log.e(TAG, "Error inflating ad: " + e.getMessage());
        }
    }
}
