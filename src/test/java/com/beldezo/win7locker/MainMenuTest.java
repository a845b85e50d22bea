/*
 * Robolectric tests for the main menu activity, started through the manifest's launcher intent.
 * The activate button toggles the stored flag, and the tests check the button image, the keyguard
 * state and whether screen-off starts the lock screen, all through a running InfoService. The
 * remaining buttons are checked for the store intent, the toast and the credits dialog.
 */
package com.beldezo.win7locker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.os.Vibrator;
import android.view.View;
import android.widget.ImageButton;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainMenuTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /** Starts the app as Android does: through the manifest's launcher entry. */
    private MainMenu start() {
        // Resolving the launch intent checks that MainMenu is the manifest's launcher activity.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(MainMenu.class.getName(), launch.getComponent().getClassName());
        return Robolectric.buildActivity(MainMenu.class, launch).setup().get();
    }

    private int shownImage(MainMenu menu) {
        ImageButton button = menu.findViewById(R.id.buttonActivate);
        // The shadow reports which drawable resource the button shows, so the tests compare
        // resource ids rather than bitmaps.
        return shadowOf(button.getDrawable()).getCreatedFromResId();
    }

    private void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void firstStartEnablesTheLockerAndStartsTheService() {
        MainMenu menu = start();
        // First start stores "true", shows the enabled image and starts InfoService.
        assertEquals("true", MainMenu.loadFirstLaunchFromFile(app));
        assertEquals(R.drawable.locker_enabled, shownImage(menu));
        assertEquals(InfoService.class.getName(),
                shadowOf(app).getNextStartedService().getComponent().getClassName());
    }

    @Test
    public void storedFalseShowsTheDisabledImage() {
        // The flag is stored before the activity starts, so the image is chosen from it in setup.
        new MainMenu().saveFirstLaunchToFile(app, "false");
        assertEquals(R.drawable.locker_disabled, shownImage(start()));
    }

    @Test
    public void toggleStoresTheFlagAndReloadsTheRunningService() {
        // The service is only created, not started, yet the toggle must still reach it; it begins
        // with the keyguard disabled because the locker is enabled by default.
        Robolectric.buildService(InfoService.class).create();
        MainMenu menu = start();
        KeyguardManager.KeyguardLock lock = ((KeyguardManager) app.getSystemService(
                Context.KEYGUARD_SERVICE)).newKeyguardLock("test");
        assertFalse(shadowOf(lock).isEnabled());

        // Turning the locker off vibrates for 60 ms, stores false, swaps the image and re-enables
        // the keyguard.
        menu.findViewById(R.id.buttonActivate).performClick();
        idle();
        assertEquals(60, shadowOf((Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE))
                .getMilliseconds());
        assertEquals("false", MainMenu.loadFirstLaunchFromFile(app));
        assertEquals(R.drawable.locker_disabled, shownImage(menu));
        assertTrue(shadowOf(lock).isEnabled());
        shadowOf(app).clearNextStartedActivities();
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        idle();
        // No lock screen may follow screen-off while disabled.
        assertNull(shadowOf(app).getNextStartedActivity());

        // A second click reverses every effect.
        menu.findViewById(R.id.buttonActivate).performClick();
        idle();
        assertEquals("true", MainMenu.loadFirstLaunchFromFile(app));
        assertEquals(R.drawable.locker_enabled, shownImage(menu));
        assertFalse(shadowOf(lock).isEnabled());
    }

    @Test
    public void rateOpensTheStorePage() {
        start().findViewById(R.id.buttonRateUs).performClick();
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("market://details?id=com.beldezo.win7locker", intent.getDataString());
        // Only these two flags are checked, so any others the menu sets do not matter.
        int flags = Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET;
        assertEquals(flags, intent.getFlags() & flags);
    }

    @Test
    public void moreThemesShowsAToast() {
        start().findViewById(R.id.buttonMoreThemes).performClick();
        // The toast text is compared exactly as the menu sets it.
        assertEquals("即将到来", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aboutShowsCreditsThatDismissCloses() {
        start().findViewById(R.id.buttonAboutUs).performClick();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertEquals(app.getString(R.string.credits), shadowOf(dialog).getTitle());
        assertEquals(app.getString(R.string.longcatlabs), shadowOf(dialog).getMessage());
        // The dialog has only a negative button; the positive slot exists but is hidden.
        assertEquals(View.GONE, dialog.getButton(DialogInterface.BUTTON_POSITIVE).getVisibility());
        assertEquals(app.getString(R.string.dismiss),
                dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getText());
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        assertFalse(dialog.isShowing());
    }
}
