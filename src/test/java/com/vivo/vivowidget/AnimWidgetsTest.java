/*
 * Runs ButtomLineTextTab and AnimRoundRectButton inside a real Activity's layout. idle(millis)
 * advances the main looper's clock so their animations finish before scale and colour are read.
 * Tabs must scale to 25/18 and turn blue when selected, then return to scale 1 and grey when
 * deselected, and must take their text from an attribute set. The button must shrink to 0.9 while
 * pressed, spring back and click once on release, and do neither while disabled.
 */
package com.vivo.vivowidget;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.concurrent.atomic.AtomicInteger;

/** The tab of a tab bar and the round-rect button, as a screen lays them out and the user touches them. */
@RunWith(RobolectricTestRunner.class)
public class AnimWidgetsTest {
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    private static void idle(long millis) {
        // Advances the main looper's clock, running every animation frame and posted task that
        // falls due within that span.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** The colour the tab's text is drawn in. */
    private static int textColour(ButtomLineTextTab tab) {
        // Drawing into a 1×1 bitmap runs the tab's draw, which sets the paint colour from its
        // current state, so getPaint() reflects that state afterwards.
        tab.draw(new Canvas(Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888)));
        return tab.getPaint().getColor();
    }

    /** A tab of the bar, blue when selected, grey otherwise. */
    private ButtomLineTextTab tab(LinearLayout bar, String text) {
        ButtomLineTextTab tab = new ButtomLineTextTab(activity);
        tab.setText(text);
        // The first state set needs both enabled and selected, so only an enabled, selected tab is
        // blue; the empty set matches every other state and gives grey.
        tab.setColors(new ColorStateList(new int[][]{{android.R.attr.state_enabled, android.R.attr.state_selected}, {}},
                new int[]{Color.BLUE, Color.GRAY}));
        bar.addView(tab);
        return tab;
    }

    @Test
    public void selectedTabGrowsToItsSelectedSizeAndColourAndTheTabLeftGoesBack() {
        LinearLayout bar = new LinearLayout(activity);
        ButtomLineTextTab calls = tab(bar, "Calls");
        ButtomLineTextTab pads = tab(bar, "Pads");
        activity.setContentView(bar);

        calls.setSelected(true);
        idle(350);
        assertEquals(25f / 18f, calls.getScaleX(), 1e-4f); // selectSize / normalSize
        assertEquals(Color.BLUE, textColour(calls));
        assertEquals(Color.GRAY, textColour(pads));

        // Selecting the new tab and then deselecting the old one lets both animations run over the
        // same 350 ms.
        pads.setSelected(true);
        calls.setSelected(false);
        idle(350);
        assertEquals(1f, calls.getScaleX(), 1e-4f);
        assertEquals(Color.GRAY, textColour(calls));
        assertEquals(25f / 18f, pads.getScaleX(), 1e-4f);
        assertEquals(Color.BLUE, textColour(pads));
    }

    @Test
    public void tabGivenItsTextInTheLayoutShowsItAtItsNormalSize() {
        LinearLayout bar = new LinearLayout(activity);
        ButtomLineTextTab calls = new ButtomLineTextTab(activity,
                Robolectric.buildAttributeSet().addAttribute(android.R.attr.text, "Calls").build());
        bar.addView(calls);
        activity.setContentView(bar);
        // idle(0) runs the pending layout pass without advancing time, so the width read below has
        // been measured.
        idle(0);

        float density = activity.getResources().getDisplayMetrics().density;
        assertEquals(18f * density, calls.getPaint().getTextSize(), 1e-4f); // normalSize
        // The tab must be exactly as wide as its text, cut down to whole pixels, so no padding is
        // added.
        assertEquals((int) calls.getPaint().measureText("Calls"), calls.getWidth());
    }

    private static void touch(View view, int action) {
        // Touches at (10, 10), inside the 200×60 button, with down and event times of 0.
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 10, 10, 0));
    }

    @Test
    public void pressedButtonShrinksAndClicksAsItIsReleasedButNotWhenDisabled() {
        AnimRoundRectButton button = new AnimRoundRectButton(activity);
        AtomicInteger clicks = new AtomicInteger();
        button.setOnClickListener(v -> clicks.incrementAndGet());
        activity.setContentView(button, new LinearLayout.LayoutParams(200, 60));
        idle(0);

        touch(button, MotionEvent.ACTION_DOWN);
        // While the finger is down the press animation settles at 0.9 and no click has fired yet.
        idle(250);
        assertEquals("under two thirds of the screen wide", 0.9f, button.getScaleX(), 1e-4f);
        assertEquals(0, clicks.get());
        // Release must restore scale 1 and fire the click listener exactly once.
        touch(button, MotionEvent.ACTION_UP);
        idle(300);
        assertEquals(1f, button.getScaleX(), 1e-4f);
        assertEquals(1, clicks.get());

        // While disabled, the button must neither shrink on press nor click on release, so the
        // count stays at one.
        button.setEnabled(false);
        touch(button, MotionEvent.ACTION_DOWN);
        idle(250);
        assertEquals(1f, button.getScaleX(), 1e-4f);
        touch(button, MotionEvent.ACTION_UP);
        idle(300);
        assertEquals(1, clicks.get());
    }
}
