/*
 * Robolectric tests for the receiver that reacts to package installs, using the package name held
 * in DB_Adapter. A shadow package manager installs two fake packages, and only one of them gets a
 * launcher activity. Each test registers the receiver, sends a package-added broadcast and checks
 * which activity starts and whether DownloadService is stopped. Because DB_Adapter is static, it
 * is reset after each test.
 */
package com.tellalix.tools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Looper;

import com.tellalix.DB_Adapter;
import com.tellalix.DownloadService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPackageManager;

@RunWith(RobolectricTestRunner.class)
public class InstalledBroadcastReceiverTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Fake packages and activities added here are what the receiver sees when it resolves a launch
     * intent.
     */
    private final ShadowPackageManager packages = shadowOf(app.getPackageManager());

    @Before
    public void setUp() {
        install("com.example.game");
        install("com.example.widget");
        ComponentName main = new ComponentName("com.example.game", "com.example.game.Main");
        // Only the game gets a MAIN/LAUNCHER activity, so the widget package has no launch intent.
        packages.addActivityIfNotPresent(main);
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        packages.addIntentFilterForActivity(main, launcher);
        InstalledBroadcastReceiver.registedReceiver(app);
    }

    @After
    public void tearDown() {
        // The name is static and shared by all tests, so it is reset to keep tests independent.
        DB_Adapter.appPackageName = "";
    }

    private void install(String name) {
        PackageInfo info = new PackageInfo();
        info.packageName = name;
        packages.installPackage(info);
    }

    private void packageAdded() {
        // The broadcast names a different package, showing the receiver picks its target from
        // DB_Adapter rather than from the intent data.
        app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.example.any")));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void installLaunchesTheNamedAppAndStopsTheDownload() {
        DB_Adapter.appPackageName = "com.example.game";
        packageAdded();
        Intent launched = shadowOf(app).getNextStartedActivity();
        // The game's launcher activity starts with NEW_TASK, and the download service is stopped.
        assertEquals("com.example.game.Main", launched.getComponent().getClassName());
        assertTrue((launched.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        assertEquals(DownloadService.class.getName(),
                shadowOf(app).getNextStoppedService().getComponent().getClassName());
    }

    @Test
    public void withoutALaunchableAppNothingStarts() {
        DB_Adapter.appPackageName = "com.example.widget";
        // A package without a launcher activity starts nothing, but the download service is still
        // stopped.
        packageAdded();
        assertNull(shadowOf(app).getNextStartedActivity());
        assertEquals(DownloadService.class.getName(),
                shadowOf(app).getNextStoppedService().getComponent().getClassName());

        DB_Adapter.appPackageName = "";
        packageAdded();
        assertNull(shadowOf(app).getNextStartedActivity());
        assertNull(shadowOf(app).getNextStoppedService());
    }

    @Test
    public void unregisteredReceiverIgnoresInstalls() {
        DB_Adapter.appPackageName = "com.example.game";
        InstalledBroadcastReceiver.unRegistenReceiver(app);
        packageAdded();
        assertNull(shadowOf(app).getNextStartedActivity());
        assertNull(shadowOf(app).getNextStoppedService());
        // A second unregister throws IllegalArgumentException, as unregistering a receiver that is
        // not registered does on Android.
        assertThrows(IllegalArgumentException.class,
                () -> InstalledBroadcastReceiver.unRegistenReceiver(app));
    }
}
