/*
 * Checks that ClickGuard, given a 600 ms period and a group of two views, lets the first click
 * through and drops any click on either view until that period has passed. Real touch events are
 * dispatched so each click goes through the view's own touch handling.
 */
package com.quavivik.ocs.playv5.utils;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class ClickGuardTest {

    @Test
    public void aClickOnAGuardedViewSwallowsClicksOnTheGroupUntilThePeriodEnds() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        List<View> clicked = new ArrayList<>();
        View one = new View(activity);
        View two = new View(activity);
        one.setOnClickListener(clicked::add);
        two.setOnClickListener(clicked::add);
        LinearLayout root = new LinearLayout(activity);
        root.addView(one, 100, 100);
        root.addView(two, 100, 100);
        activity.setContentView(root);
        // Runs the pending layout so both views have their 100 by 100 bounds before touches at (5,
        // 5) arrive.
        shadowOf(Looper.getMainLooper()).idle();
        ClickGuard.newGuard(600L);
        ClickGuard.guard(one, two);

        // Timeline: one is clicked at 0 ms and recorded; two at 300 ms is inside the 600 ms period
        // and dropped; two again at 700 ms is past it and recorded, giving [one, two].
        touch(one);
        ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
        touch(two);
        ShadowLooper.idleMainLooper(400, TimeUnit.MILLISECONDS);
        touch(two);
        assertEquals(List.of(one, two), clicked);
    }

    private static void touch(View view) {
        // Down and up share one point and are 10 ms apart, a plain tap; idling afterwards lets the
        // click the view posts on the up event run before the caller continues.
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, 5, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 10, MotionEvent.ACTION_UP, 5, 5, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }
}
