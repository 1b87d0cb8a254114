/*
 * Opens the ruler from the main screen's button and draws its view into a bitmap with native
 * graphics at xhdpi. It then checks that one centimetre and one inch land where ydpi puts them.
 * secondTickCentre scans one pixel column for the first dark run below the top tick and returns
 * its middle row. The columns are chosen so that only whole-unit ticks cross them.
 */
package pl.alsazo.app.bubblelevel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "xhdpi")
public class RulerActivityTest {

    /** The centre of the second tick that crosses the given column: one unit from the top. */
    private static float secondTickCentre(Bitmap ruler, int column) {
        // If the column has no dark pixel, both stay -1 and the centre comes out as -1. A run that
        // reaches the bottom leaves last at -1.
        int first = -1;
        int last = -1;
        // Starting 1/40 of the height down skips the tick drawn at y = 0.
        for (int y = ruler.getHeight() / 40; y < ruler.getHeight(); y++) {
            // Alpha above 100 counts only mostly opaque anti-aliased pixels as part of the tick.
            boolean dark = Color.alpha(ruler.getPixel(column, y)) > 100;
            if (dark && first < 0) {
                first = y;
            }
            if (!dark && first >= 0) {
                last = y - 1;
                break;
            }
        }
        // For a tick covering rows 126 and 127, this returns 126.5.
        return (first + last) / 2f;
    }

    @Test
    public void rulerButtonOpensATrueSizeRulerAndExitButtonFinishesIt() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.rulerButton).performClick();
        Intent started = shadowOf(main).getNextStartedActivity();
        assertEquals(RulerActivity.class.getName(), started.getComponent().getClassName());

        RulerActivity ruler = Robolectric.buildActivity(RulerActivity.class, started).setup().get();
        View rulerView = ((ViewGroup) ruler.findViewById(R.id.rulerContainer)).getChildAt(0);
        Bitmap drawn = Bitmap.createBitmap(rulerView.getWidth(), rulerView.getHeight(), Bitmap.Config.ARGB_8888);
        rulerView.draw(new Canvas(drawn));

        DisplayMetrics metrics = ruler.getResources().getDisplayMetrics();
        // 27 dp from each edge only the whole centimetre and inch ticks reach (30 dp long)
        int reach = (int) (27 * metrics.density);
        // ydpi / 2.54 pixels is one centimetre. The right column instead expects one inch, which
        // is ydpi pixels.
        assertEquals(metrics.ydpi / 2.54f, secondTickCentre(drawn, reach), 1f);
        // width - 1 - reach lies 27 dp in from the right edge, where the inch ticks begin.
        assertEquals(metrics.ydpi, secondTickCentre(drawn, drawn.getWidth() - 1 - reach), 1f);

        ruler.findViewById(R.id.exitButton).performClick();
        assertTrue(ruler.isFinishing());
    }
}
