/*
 * Checks that CountdownTextView takes no timer steps while detached from a window and catches up
 * once it is attached again. The test idles the main looper for five seconds with the view
 * removed. That is longer than the three-second count, yet neither the text nor the finish
 * listener changes. Re-attaching and idling once brings the count to zero and fires the listener
 * exactly once.
 */
package com.taldelor.sevenfresh.widget;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.FrameLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

/** A countdown taken off the window and put back, as a list does with a floor it scrolls away. */
@RunWith(RobolectricTestRunner.class)
public class CountdownTextViewTest {

    /** A count that ends while the view is away runs no timer then, and ends once the view is back. */
    @Test
    public void countEndedWhileAwayEndsOnReturn() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout window = new FrameLayout(activity);
        activity.setContentView(window);
        CountdownTextView countdown = new CountdownTextView(activity);
        // A one-element array lets the lambda count how often the listener fires.
        int[] finished = new int[1];
        countdown.setOnTimeFinishListener(() -> finished[0]++);
        window.addView(countdown);
        // A 3000 ms count with a 1000 ms step shows 00:00:03 at the start.
        countdown.start(3000, 1000);
        window.removeView(countdown);
        // Five seconds is longer than the count, so the count would have ended had the timer kept
        // running.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals("00:00:03", countdown.getText().toString());
        assertEquals(0, finished[0]);
        window.addView(countdown);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("00:00:00", countdown.getText().toString());
        assertEquals(1, finished[0]);
    }
}
