/*
 * Renders a TopRoundCornerShapeBlurView over a background that is red on the left and blue on the
 * right, then reads pixels back from the bitmap. Far from the colour edge, the view must show its
 * overlay over the plain colour. Across the edge, red must fall steadily through many values in
 * between, which shows the background was spread out rather than copied with a hard step.
 */
package com.vivo.vivoblurview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.util.TreeSet;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TopRoundCornerShapeBlurViewTest {

    /** A blur view (the style's radius 10 px at mdpi, overlay #AAFFFFFF) over a background red on the left, blue on the right. */
    @Test
    public void spreadsTheEdgeBehindItOverItsRadiusUnderItsOverlay() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout root = new FrameLayout(activity);
        root.setBackgroundColor(Color.RED);
        View blue = new View(activity);
        blue.setBackgroundColor(Color.BLUE);
        // The blue view fills the right half, x 100 to 199, so the colour edge sits at x = 100.
        root.addView(blue, new FrameLayout.LayoutParams(100, 100, Gravity.END));
        TopRoundCornerShapeBlurView blur = new TopRoundCornerShapeBlurView(activity, null);
        root.addView(blur, new FrameLayout.LayoutParams(200, 100));
        activity.setContentView(root, new FrameLayout.LayoutParams(200, 100, Gravity.BOTTOM)); // clear of the action bar
        shadowOf(Looper.getMainLooper()).idle(); // lays out and runs the pre-draw pass, where the view captures

        Bitmap shown = Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(shown));
        int overRed = 0xFFFFAAAA;   // #AAFFFFFF over red
        int overBlue = 0xFFAAAAFF;  // and over blue
        // x = 75 and x = 125 lie 25 px either side of the edge, beyond the 10 px radius, so they
        // must show the plain colours under the overlay.
        assertEquals(overRed, shown.getPixel(75, 60));
        assertEquals(overBlue, shown.getPixel(125, 60));
        TreeSet<Integer> between = new TreeSet<>();
        for (int x = 75; x <= 125; x++) {
            int red = Color.red(shown.getPixel(x, 60));
            // Going right, red may only fall or stay level, never rise again.
            assertTrue("fades from red to blue, not back", x == 75 || red <= Color.red(shown.getPixel(x - 1, 60)));
            // Only strictly intermediate reds count: 0xAA is plain blue under the overlay and 0xFF
            // is plain red.
            if (red > 0xAA && red < 0xFF) {
                between.add(red);
            }
        }
        // At least 15 distinct intermediate reds across the 51 pixels means the change is spread
        // over many pixels rather than a single step.
        assertTrue("the edge spreads over about the radius each side: " + between, between.size() >= 15);
    }
}
