/*
 * Long-running service that decides from the flag in the cache.FirstLaunch file whether the custom
 * lock screen is active. When the flag is "true" or cannot be read, it disables the system
 * keyguard, registers a screen receiver and launches CustomLockerActivity on each screen-off.
 * Otherwise it unregisters that receiver and re-enables the keyguard. The flag is read in onCreate
 * and again whenever the RELOAD_SERVICE broadcast arrives, which MainMenu sends after saving it. A
 * start carrying ComingFromBoot also plays the startup sound when the flag is on.
 */
package com.beldezo.win7locker;

import android.app.KeyguardManager;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.IBinder;
import android.preference.PreferenceManager;
import android.util.Log;

import java.io.FileInputStream;
import java.io.ObjectInputStream;

public class InfoService extends Service {
    private static final boolean DEBUG = true;
    private static final String TAG = "Info.Service";
    private ScreenOnOffReceiver mLockReceiver;
    /**
     * When true, startCustomLocker skips launching the lock activity.
     */
    public static boolean lockScreenShowing = false;
    public static boolean exitingLockScreen = false;
    /**
     * Created lazily by disableKeyguard or reenableKeyguard and then reused, so a re-enable acts
     * on the same KeyguardLock that did the disable.
     */
    private KeyguardManager.KeyguardLock mLock;
    private SharedPreferences mPreferences;

    private static final String NEXT_ALARM = "nextAlarm";

    /**
     * Read once in onCreate from the default preferences.
     */
    private String mNextAlarm;
    private int mCounter;

    //Play sound
    private int soundId;
    private SoundPool soundPool;

    protected void disableKeyguard() {
        Log.d(TAG, "Disable Keyguard ");
        // The lazy creation here and in reenableKeyguard means whichever runs first creates the
        // lock.
        if (mLock == null)
            mLock = ((KeyguardManager) getSystemService(Context.KEYGUARD_SERVICE)).newKeyguardLock("keyguard");

        mLock.disableKeyguard();
    }

    protected void startCustomLocker() {
        if (!lockScreenShowing) {
            Intent lock_screen = new Intent();
            lock_screen.setClass(this, CustomLockerActivity.class);
            // Needed because a Service is not an Activity context and cannot start an activity
            // into an existing task.
            lock_screen.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(lock_screen);
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        try {
            // We want this service to continue running until it is explicitly
            // stopped, so return sticky.
            if (intent != null) {
                // Only starts from BootCompleteReceiver carry this extra; the start from MainMenu
                // has no extras and just keeps the service running.
                if (intent.hasExtra("ComingFromBoot")) {
                    String status = null;
                    try {
                        status = loadFirstLaunchFromFile(this);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // A missing or unreadable flag counts as enabled, the same rule used in
                    // onCreate and initLockReceiverFromSettings.
                    if (status == null || status.equalsIgnoreCase("true")) {
                        //PlaySound
                        soundPool = new SoundPool(4, AudioManager.STREAM_MUSIC, 0);
                        // Get the current stream volume
                        AudioManager mgr = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
                        float streamVolumeCurrent = mgr.getStreamVolume(AudioManager.STREAM_MUSIC);
                        float streamVolumeMax = mgr.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
                        // Scales playback to the music stream's current setting, for example 6 of
                        // 15 gives 0.4 on both channels.
                        final float volume = streamVolumeCurrent / streamVolumeMax;
                        // The sound is played in the load callback, because playing before loading
                        // finishes produces no sound. The listener is set before load() is called,
                        // so even a very fast load is not missed.
                        soundPool.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {
                            @Override
                            public void onLoadComplete(SoundPool soundPool, int sampleId, int status) {
                                Log.i("Sound", "onLoadComplete");
                                soundPool.play(sampleId, volume, volume, 1, 0, 1f);
                            }
                        });
                        // load the soundId
                        soundId = soundPool.load(this, R.raw.startup, 1);

                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } catch (Error e) {
            // Errors are caught as well as Exceptions, so a failure while loading sound still
            // reaches the START_STICKY return.
            e.printStackTrace();
        }
        // START_STICKY asks the system to recreate the service after it is killed and then call
        // this with a null intent, which is why the intent is null-checked above.
        return START_STICKY;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        if (DEBUG)
            Log.d(TAG, "Starting up.");

        //Check if first launch
        String status = null;
        try {
            status = loadFirstLaunchFromFile(this);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Each time the service is created with the flag on, the receiver is registered, the
        // keyguard is disabled and the locker is shown at once.
        if (status == null || status.equalsIgnoreCase("true")) {
            doLockScreenOperations();
            disableKeyguard();
            startCustomLocker();
        } else {
            defaultScreenLock();
        }

        //BroadCast
        IntentFilter filter = new IntentFilter("com.longcatlabs.windowsxplocker.RELOAD_SERVICE");
        // The action must match the one MainMenu.saveFirstLaunchToFile sends; a new Receiver is
        // registered on each onCreate.
        getApplicationContext().registerReceiver(new Receiver(), filter);

        mPreferences = PreferenceManager.getDefaultSharedPreferences(this);
        mNextAlarm = mPreferences.getString(NEXT_ALARM, null);

        SharedPreferences.OnSharedPreferenceChangeListener preferenceListener =
                new SharedPreferences.OnSharedPreferenceChangeListener() {
                    public void onSharedPreferenceChanged(SharedPreferences prefs, String key) {
                        if (DEBUG) Log.d(TAG, "Preference changed: " + key);
                    }
                };
        // The listener only logs the changed key; it does not change any state.
        mPreferences.registerOnSharedPreferenceChangeListener(preferenceListener);
    }

    /**
     * Applies the same decision as onCreate but does not launch the locker, so toggling the
     * setting in MainMenu does not cover the screen straight away.
     */
    private void initLockReceiverFromSettings() {

        //Check if first launch
        String status = null;
        try {
            status = loadFirstLaunchFromFile(this);
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (status == null || status.equalsIgnoreCase("true")) {
            disableKeyguard();
            doLockScreenOperations();
        } else defaultScreenLock();

    }

    private void doLockScreenOperations() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_SCREEN_ON);
        filter.addAction(Intent.ACTION_SCREEN_OFF);
        // The null check stops a second registration when the flag is applied again;
        // defaultScreenLock clears the field, so a later enable registers afresh.
        if (mLockReceiver == null) {
            mLockReceiver = new ScreenOnOffReceiver();
            registerReceiver(mLockReceiver, filter);
        }
    }

    @Override
    public void onDestroy() {
        if (soundPool != null)
            soundPool.release();
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    protected void reenableKeyguard() {
        if (DEBUG) Log.d(TAG, "Reenable Keyguard ");
        if (mLock == null)
            mLock = ((KeyguardManager) getSystemService(Context.KEYGUARD_SERVICE)).newKeyguardLock("keyguard");

        mLock.reenableKeyguard();
    }

    private void defaultScreenLock() {
        // Unregisters only if registered, so calling this while already off just re-enables the
        // keyguard.
        if (mLockReceiver != null) {
            unregisterReceiver(mLockReceiver);
            mLockReceiver = null;
        }
        reenableKeyguard();
    }

    private class Receiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            Log.i(TAG, "Reloading locker conf in service ! ");
            // Reached after MainMenu saves a new flag, so the service follows the toggle without
            // being restarted.
            initLockReceiverFromSettings();
        }
    }

    /**
     * Receiver used to listen for the Lock Screen ON/OFF screen events
     */
    class ScreenOnOffReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context c, Intent i) {
            // Only SCREEN_OFF launches the locker, so it is already in front when the screen next
            // turns on.
            if (i.getAction().equals(Intent.ACTION_SCREEN_ON)) {
                if (DEBUG) Log.d(TAG, "Screen is on.");
            } else if (i.getAction().equals(Intent.ACTION_SCREEN_OFF)) {
                startCustomLocker();
                if (DEBUG) Log.d(TAG, "Screen is off.");
            } else Log.w(TAG, "Unexpected intent " + i);
        }
    }

    /**
     * Must match MainMenu.getFileName, because MainMenu writes the same file that both classes
     * read.
     */
    protected static String getFileName() {
        return "cache.FirstLaunch";
    }

    /**
     * Returns the single String stored in the file, or null if the file is missing, holds a
     * non-String, or cannot be read. The file is closed in every case.
     */
    public static String loadFirstLaunchFromFile(Context context) {
        FileInputStream fis = null;
        try {
            fis = context.openFileInput(InfoService.getFileName());
            // The file holds one Java-serialized object, written by
            // MainMenu.saveFirstLaunchToFile.
            ObjectInputStream is = new ObjectInputStream(fis);
            Object o = is.readObject();
            if (o instanceof String)
                return (String) o;
            is.close();

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (fis != null) fis.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return null;
    }

}
