/*
 * Full-screen lock screen that shows the time, date and battery percentage, and closes when the
 * user closes its sliding drawer, which is opened at start. A handler loop refreshes the clock
 * every second from onCreate until onDestroy. A registered battery receiver updates the percentage
 * on each battery change, and onDestroy removes both. Back presses do nothing, so closing the
 * drawer is the way this screen dismisses itself.
 */
package com.beldezo.win7locker;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageView;
import android.widget.SlidingDrawer;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Date;

public class CustomLockerActivity extends Activity {
    private TextView timeText;
    private TextView dateText;
    private TextView batteryText;
    private View rootView;
    private ImageView swipeRubanImage;
    private SlidingDrawer slidingDrawer;
    private DisplayMetrics metrics;
    private Vibrator mVibrator;

    /**
     * 24-hour clock, for example 09:05 or 21:40; both formats use the default locale.
     */
    private SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm");
    private SimpleDateFormat dateFormat = new SimpleDateFormat("EEE MMM dd");

    private boolean mActive;
    private final Handler mHandler = new Handler();
    /**
     * Re-posts itself every second while mActive is true. onDestroy sets mActive to false and
     * removes the pending post, so the loop stops with the activity.
     */
    private final Runnable mRunnable = new Runnable() {
        public void run() {
            if (mActive) {
                if (timeText != null) {
                    timeText.setText(getTime());
                }
                if (dateText != null) {
                    dateText.setText(getDate());
                }
                mHandler.postDelayed(mRunnable, 1000);
            }
        }
    };

    private BroadcastReceiver mBatInfoReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            int level = intent.getIntExtra("level", -1);
            int scale = intent.getIntExtra("scale", -1);
            double batteryPct = -1.0;
            if (level >= 0 && scale > 0) {
                // Gives a fraction, for example level 45 of scale 100 gives 0.45.
                batteryPct = level / (double) scale;
            }
            // The cast truncates, so 0.456 becomes 45%.
            batteryText.setText(String.valueOf((int) (batteryPct * 100)) + "%");
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.custom_locker);

        mVibrator = (Vibrator) this.getSystemService(
                Context.VIBRATOR_SERVICE);

        //Sliding Drawer
        slidingDrawer = (SlidingDrawer) findViewById(R.id.slidingDrawer);
        swipeRubanImage = (ImageView) findViewById(R.id.swipeRubanImage);
        rootView = findViewById(R.id.rootView);

        timeText = (TextView) findViewById(R.id.timeText);
        dateText = (TextView) findViewById(R.id.dateText);

        batteryText = (TextView) findViewById(R.id.batteryText);

        //Battery
        Intent batteryIntent = getApplicationContext().registerReceiver(null,
                new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        // Calling registerReceiver with a null receiver returns the last sticky battery intent
        // without registering anything, so a percentage shows at once rather than after the next
        // battery broadcast.
        int level = batteryIntent.getIntExtra("level", -1);
        int scale = batteryIntent.getIntExtra("scale", -1);
        double batteryPct = -1.0;
        if (level >= 0 && scale > 0) {
            batteryPct = level / (double) scale;
        }
        batteryText.setText(String.valueOf((int) (batteryPct * 100)) + "%");
        // Registered on the activity itself, so onDestroy must unregister it to avoid leaking the
        // receiver.
        registerReceiver(mBatInfoReceiver, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));

        //Get screen Metrics
        metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        // The drawer starts open, so the user's swipe closes it; the close listener then vibrates
        // for 60 ms and finishes the activity, which is the unlock.
        slidingDrawer.open();
        slidingDrawer.setOnDrawerCloseListener(new SlidingDrawer.OnDrawerCloseListener() {
            public void onDrawerClosed() {
                mVibrator.vibrate(60);
                finish();
            }
        });
        // Runs after the text views are bound, so the first immediate tick can fill them.
        startClocks();
    }

    private String getTime() {
        return timeFormat.format(new Date(System.currentTimeMillis()));
    }

    private String getDate() {
        return dateFormat.format(new Date(System.currentTimeMillis()));
    }

    private void startClocks() {
        mActive = true;
        mHandler.post(mRunnable);
    }

    @Override
    protected void onDestroy() {
        mActive = false;
        // removeCallbacks drops the pending post, and mActive false stops a run already underway
        // from posting again.
        mHandler.removeCallbacks(mRunnable);
        unregisterReceiver(mBatInfoReceiver);
        super.onDestroy();
    }

    /**
     * Empty override that does not call super, so the Back key leaves this screen open.
     */
    public void onBackPressed() {
    }

}
