/*
 * Shows a full-screen, true-size ruler with an exit button over it. onCreate inflates the layout,
 * puts a RulerView beneath the button and makes the button finish the activity. RulerView redraws
 * both scales on each onDraw from the current display metrics and keeps no measurement state
 * between draws.
 */
package pl.alsazo.app.bubblelevel;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;

public class RulerActivity extends Activity {

    /**
     * Dividing ydpi by this gives pixels per millimetre.
     */
    private static final float MM_PER_INCH = 25.4f;
    /**
     * The tick-length cases below test i against 16, 8, 4 and 2, so this value must stay a
     * multiple of 8.
     */
    private static final int INCH_DIVISIONS = 16;

    FrameLayout rulerContainer;
    ImageButton exitButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ruler);

        rulerContainer = findViewById(R.id.rulerContainer);
        exitButton = findViewById(R.id.exitButton);

        // The ruler goes under the exit button
        rulerContainer.addView(new RulerView(this), 0);

        // back to the level screen
        exitButton.setOnClickListener(v -> finish());
    }

    /**
     * Draws a true-size ruler along the view's height: centimetres on the left edge, inches on
     * the right. The spacing comes from the display's physical vertical density (ydpi).
     */
    static class RulerView extends View {

        /**
         * Both scales share one paint, so each pass sets its own text alignment before it draws.
         */
        private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        /**
         * Unit labels are read once, at construction, not on each draw.
         */
        private final String unitCm;
        private final String unitInch;

        RulerView(Context context) {
            super(context);
            paint.setColor(Color.BLACK);
            unitCm = context.getString(R.string.unit_cm);
            unitInch = context.getString(R.string.unit_inch);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            DisplayMetrics metrics = getResources().getDisplayMetrics();
            // Stroke width, tick lengths and label offsets scale with density so they look the
            // same on any screen; only the tick spacing follows ydpi.
            float dp = metrics.density;
            float height = getHeight();
            float width = getWidth();
            // For example, with a ydpi of 320, pxPerMm is 320 / 25.4 ≈ 12.6 and pxPerDivision is
            // 320 / 16 = 20.
            float pxPerMm = metrics.ydpi / MM_PER_INCH;
            float pxPerDivision = metrics.ydpi / INCH_DIVISIONS;

            paint.setStrokeWidth(dp);
            paint.setTextSize(16 * metrics.scaledDensity);
            // Adding a third of the text size to a tick's y lowers the baseline so the number sits
            // roughly centred on its tick.
            float textOffset = paint.getTextSize() / 3;

            // centimetres: a tick each millimetre, longer at 5 mm, numbered each centimetre
            paint.setTextAlign(Paint.Align.LEFT);
            // The loop keeps going while the tick still fits in the view, so a tick that lands
            // exactly on the bottom edge is drawn.
            for (int mm = 0; mm * pxPerMm <= height; mm++) {
                float y = mm * pxPerMm;
                float length = (mm % 10 == 0 ? 30 : mm % 5 == 0 ? 20 : 12) * dp;
                canvas.drawLine(0, y, length, y, paint);
                // The zero tick at the top gets no number. At mm 20 the label "2" is drawn 4 dp
                // past the end of the 30 dp tick.
                if (mm % 10 == 0 && mm > 0) {
                    canvas.drawText(String.valueOf(mm / 10), length + 4 * dp, y + textOffset, paint);
                }
            }
            // Placed 56 dp from the left so it clears the longest tick and its number.
            canvas.drawText(unitCm, 56 * dp, height / 2, paint);

            // inches: a tick each sixteenth, longer at each half, quarter and eighth
            paint.setTextAlign(Paint.Align.RIGHT);
            for (int i = 0; i * pxPerDivision <= height; i++) {
                float y = i * pxPerDivision;
                // Cases run from coarsest to finest, so i = 8 gets 24 dp as a half inch, not 18 dp
                // as a quarter. Odd i fall through to 10 dp.
                float length = (i % INCH_DIVISIONS == 0 ? 30 : i % 8 == 0 ? 24 : i % 4 == 0 ? 18 : i % 2 == 0 ? 14 : 10) * dp;
                // Ticks grow inward from the right edge, so a longer tick starts further left.
                canvas.drawLine(width - length, y, width, y, paint);
                if (i % INCH_DIVISIONS == 0 && i > 0) {
                    canvas.drawText(String.valueOf(i / INCH_DIVISIONS), width - length - 4 * dp, y + textOffset, paint);
                }
            }
            canvas.drawText(unitInch, width - 56 * dp, height / 2, paint);
        }
    }
}
