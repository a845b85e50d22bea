/*
 * Robolectric tests for the background service that replaces the system keyguard with the lock
 * activity. The stored flag is written through the menu's save method, and the tests then watch
 * the service's reaction: whether a keyguard lock reports enabled and how many lock activities
 * each screen broadcast starts. A boot broadcast is followed into the service to check the startup
 * sound and its volume.
 */
package com.beldezo.win7locker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.KeyguardManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSoundPool;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class InfoServiceTest {
    private final Application app = RuntimeEnvironment.getApplication();

    private InfoService startService() {
        // Creates the service and delivers one start command with flags 0 and start id 1.
        return Robolectric.buildService(InfoService.class).create().startCommand(0, 1).get();
    }

    private void store(String flag) {
        new MainMenu().saveFirstLaunchToFile(app, flag);
        // Idling lets anything the save posts or broadcasts reach an already running service
        // before the next assertion.
        idle();
    }

    private void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * The tests read a new keyguard lock's shadow to see whether the service currently has the
     * system keyguard disabled.
     */
    private boolean keyguardEnabled() {
        return shadowOf(((KeyguardManager) app.getSystemService(Context.KEYGUARD_SERVICE))
                .newKeyguardLock("test")).isEnabled();
    }

    /** Sends a broadcast and returns how many lock screens it started. */
    private int lockScreensStartedBy(String action) {
        // Clearing first means only activities started by this broadcast are counted.
        shadowOf(app).clearNextStartedActivities();
        app.sendBroadcast(new Intent(action));
        idle();
        return lockScreensStarted();
    }

    private int lockScreensStarted() {
        int started = 0;
        // Drains the started-activity queue; each entry must target the lock activity and carry
        // NEW_TASK.
        for (Intent i; (i = shadowOf(app).getNextStartedActivity()) != null; started++) {
            assertEquals(CustomLockerActivity.class.getName(), i.getComponent().getClassName());
            assertTrue((i.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        }
        return started;
    }

    @Test
    public void enabledStartShowsTheLockScreenAtEachScreenOff() {
        startService();
        // With no flag stored the service behaves as enabled: keyguard off and one lock screen at
        // start.
        assertFalse(keyguardEnabled());
        assertEquals(1, lockScreensStarted());
        assertEquals(1, lockScreensStartedBy(Intent.ACTION_SCREEN_OFF));
        // Screen-on starts nothing; only screen-off shows the lock screen.
        assertEquals(0, lockScreensStartedBy(Intent.ACTION_SCREEN_ON));
    }

    @Test
    public void disabledStartKeepsTheSystemKeyguard() {
        store("false");
        startService();
        assertTrue(keyguardEnabled());
        assertEquals(0, lockScreensStarted());
        assertEquals(0, lockScreensStartedBy(Intent.ACTION_SCREEN_OFF));
    }

    @Test
    public void reloadSwitchesTheRunningService() {
        store("false");
        startService();
        // Storing while the service runs switches it on without a restart.
        store("true");
        assertFalse(keyguardEnabled());
        // Storing the same flag a second time must still give exactly one lock screen per
        // screen-off.
        store("true");
        assertEquals(1, lockScreensStartedBy(Intent.ACTION_SCREEN_OFF));
        store("false");
        assertTrue(keyguardEnabled());
        assertEquals(0, lockScreensStartedBy(Intent.ACTION_SCREEN_OFF));
    }

    @Test
    public void bootStartsTheServiceWhichPlaysTheStartupSound() {
        // A boot broadcast must start the service with the ComingFromBoot extra, while any other
        // action reaching the boot receiver starts nothing.
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        idle();
        Intent boot = shadowOf(app).getNextStartedService();
        assertEquals(InfoService.class.getName(), boot.getComponent().getClassName());
        assertTrue(boot.hasExtra("ComingFromBoot"));
        new BootCompleteReceiver().onReceive(app, new Intent(Intent.ACTION_SCREEN_ON));
        assertNull(shadowOf(app).getNextStartedService());

        ((AudioManager) app.getSystemService(Context.AUDIO_SERVICE))
                .setStreamVolume(AudioManager.STREAM_MUSIC, 5, 0);
        InfoService service = startService();
        // Both the boot intent and a null intent return START_STICKY.
        assertEquals(Service.START_STICKY, service.onStartCommand(boot, 0, 2));
        ShadowSoundPool pool = shadowOf((SoundPool) ReflectionHelpers.getField(service, "soundPool"));
        // Playback only happens once the sound pool reports the startup sound as loaded.
        pool.notifyResourceLoaded(R.raw.startup, true);
        List<ShadowSoundPool.Playback> played = pool.getResourcePlaybacks(R.raw.startup);
        assertEquals(1, played.size());
        // Music volume 5 is expected to reach the pool as 5 / 15, about 0.333.
        assertEquals(5 / 15f, played.get(0).leftVolume, 0.001f);
        assertEquals(Service.START_STICKY, service.onStartCommand(null, 0, 3));
    }

    @Test
    public void disabledBootPlaysNothing() {
        store("false");
        InfoService service = startService();
        service.onStartCommand(new Intent(app, InfoService.class).putExtra("ComingFromBoot", true), 0, 2);
        // With the locker disabled, the boot start never creates the sound pool.
        assertNull(ReflectionHelpers.getField(service, "soundPool"));
    }
}
