/*
 * Robolectric tests for the lock screen activity, each run against an activity built after a
 * sticky battery broadcast. The tests drive broadcasts, the main looper's clock and the sliding
 * drawer, then read back the battery, time and date text views. Destroying the activity through
 * the controller checks that battery updates and clock ticks stop afterwards.
 */
package com.beldezo.win7locker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.Vibrator;
import android.widget.SlidingDrawer;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Arrays;
import java.util.Date;

@RunWith(RobolectricTestRunner.class)
public class CustomLockerActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private ActivityController<CustomLockerActivity> controller;
    private CustomLockerActivity activity;

    /** A phone always holds a sticky battery broadcast. */
    @Before
    public void setUp() {
        // Sent before the activity is built so that a battery receiver registered during setup
        // gets this sticky intent at once, which is why the first reading is 45%.
        app.sendStickyBroadcast(battery().putExtra("level", 45).putExtra("scale", 100));
        controller = Robolectric.buildActivity(CustomLockerActivity.class).setup();
        activity = controller.get();
    }

    private static Intent battery() {
        return new Intent(Intent.ACTION_BATTERY_CHANGED);
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Idling the main looper delivers the queued broadcast before the test reads the view.
     */
    private void broadcast(Intent intent) {
        app.sendBroadcast(intent);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void batteryTextFollowsTheBatteryBroadcasts() {
        assertEquals("45%", text(R.id.batteryText));
        broadcast(battery().putExtra("level", 80).putExtra("scale", 100));
        assertEquals("80%", text(R.id.batteryText));
        // A battery intent with neither level nor scale extras; the test pins the text this
        // produces as -100%.
        broadcast(battery());
        assertEquals("-100%", text(R.id.batteryText));

        // Once destroyed, the battery receiver no longer updates the text, so the 10% broadcast
        // leaves -100% in place.
        controller.destroy();
        broadcast(battery().putExtra("level", 10).putExtra("scale", 100));
        assertEquals("-100%", text(R.id.batteryText));
    }

    private void assertShowsNow(long before) {
        long after = System.currentTimeMillis();
        SimpleDateFormat time = new SimpleDateFormat("HH:mm");
        SimpleDateFormat date = new SimpleDateFormat("EEE MMM dd");
        // Accepting the minute formatted at either end of the window keeps the check from failing
        // when a minute boundary falls between the two clock reads.
        assertTrue(Arrays.asList(time.format(new Date(before)), time.format(new Date(after)))
                .contains(text(R.id.timeText)));
        assertTrue(Arrays.asList(date.format(new Date(before)), date.format(new Date(after)))
                .contains(text(R.id.dateText)));
    }

    @Test
    public void clockShowsNowAndTicksEverySecondUntilDestroyed() {
        // The window starts a minute back so that it still covers the time written during setUp,
        // which ran before this line.
        assertShowsNow(System.currentTimeMillis() - 60_000);
        ((TextView) activity.findViewById(R.id.timeText)).setText("");
        ((TextView) activity.findViewById(R.id.dateText)).setText("");
        long before = System.currentTimeMillis();
        // Advancing the looper clock by one second runs the pending tick, which must rewrite both
        // blanked fields with the current time and date.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertShowsNow(before);

        // After destroy, the same one-second advance must leave the blanked time text untouched,
        // proving the tick is no longer scheduled.
        controller.destroy();
        ((TextView) activity.findViewById(R.id.timeText)).setText("");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("", text(R.id.timeText));
    }

    @Test
    public void onlyClosingTheDrawerUnlocks() {
        // The back key alone must not finish the lock screen.
        activity.onBackPressed();
        assertFalse(activity.isFinishing());

        ((SlidingDrawer) activity.findViewById(R.id.slidingDrawer)).close();
        // Closing the drawer is the unlock gesture: it vibrates for 60 ms and finishes the
        // activity.
        assertEquals(60, shadowOf((Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE))
                .getMilliseconds());
        assertTrue(activity.isFinishing());
    }
}
