/*
 * Settings screen that turns the custom lock screen on and off and starts InfoService. The on/off
 * flag is kept as a serialized String "true" or "false" in a private file. Each toggle writes the
 * file and broadcasts RELOAD_SERVICE so the running service reads it again. On creation it loads
 * the flag, writing "true" if none can be read, sets the toggle image to match and starts the
 * service. The other buttons open the store page, show a toast or show an about dialog.
 */
package com.beldezo.win7locker;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Vibrator;
import android.view.View;
import android.widget.ImageButton;
import android.widget.Toast;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

public class MainMenu extends Activity {

    private ImageButton activateServiceButton;
    private ImageButton rateButton;
    private ImageButton buttonMoreThemes;
    private ImageButton buttonAboutUs;
    private Context context;
    /**
     * The value written on first launch, so the lock screen defaults to on.
     */
    private String enabled = "true";
    /**
     * Mirrors the stored flag and holds "true" until onCreate loads the file.
     */
    private String status = enabled;
    private Vibrator mVibrator;

    /**
     * Called when the activity is first created.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main);

        context = getApplicationContext();
        mVibrator = (Vibrator) this.getSystemService(
                Context.VIBRATOR_SERVICE);

        activateServiceButton = (ImageButton) this.findViewById(R.id.buttonActivate);
        activateServiceButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A 60 ms vibration gives feedback on each toggle.
                mVibrator.vibrate(60);
                // Flips, saves and redraws in one step; for example "true" becomes "false",
                // locker_disabled is shown, and the broadcast makes the service unregister its
                // screen receiver and re-enable the system keyguard.
                if (status.equalsIgnoreCase("true")) {
                    status = "false";
                    saveFirstLaunchToFile(context, status);
                    activateServiceButton.setImageResource(R.drawable.locker_disabled);
                } else {
                    status = "true";
                    saveFirstLaunchToFile(context, status);
                    activateServiceButton.setImageResource(R.drawable.locker_enabled);
                }
            }
        });

        //RateButton
        rateButton = (ImageButton) this.findViewById(R.id.buttonRateUs);
        rateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final String packageName = getResources().getString(R.string.app_package_name);
                Intent intent = new Intent(Intent.ACTION_VIEW,
                        Uri.parse("market://details?id="
                                + packageName));
                // NO_HISTORY keeps the store screen out of the back stack, and
                // CLEAR_WHEN_TASK_RESET drops it when the task is reset.
                intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
                startActivity(intent);
            }
        });

        buttonMoreThemes = (ImageButton) this.findViewById(R.id.buttonMoreThemes);
        buttonMoreThemes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Toast.makeText(getApplicationContext(), "即将到来", Toast.LENGTH_LONG).show();
            }
        });

        //ButtonAboutUs
        buttonAboutUs = (ImageButton) this.findViewById(R.id.buttonAboutUs);
        buttonAboutUs.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlertDialog.Builder aboutDialog = new AlertDialog.Builder(MainMenu.this);
                aboutDialog
                        .setMessage(context.getResources().getString(R.string.longcatlabs))
                        .setCancelable(false)
                        .setNegativeButton(
                                context.getResources().getString(R.string.dismiss),
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {
                                        dialog.cancel();
                                    }
                                });
                AlertDialog alert = aboutDialog.create();
                alert.setTitle(context.getResources().getString(R.string.credits));
                alert.setIcon(android.R.drawable.ic_menu_info_details);
                alert.show();
            }
        });

        try {
            status = loadFirstLaunchFromFile(context);
        } catch (Exception e) {
            e.printStackTrace();
            status = null;
        }

        // On first launch or an unreadable file, "true" is written so the file exists; this save
        // also broadcasts RELOAD_SERVICE before the service is started below.
        if (status == null) {
            saveFirstLaunchToFile(context, enabled);
            status = "true";
        }

        // Sets the image from the loaded value, so the button matches the file rather than the
        // field's starting value.
        if (status.equalsIgnoreCase("true")) {
            activateServiceButton.setImageResource(R.drawable.locker_enabled);
        } else
            activateServiceButton.setImageResource(R.drawable.locker_disabled);

        Intent service = new Intent(context, InfoService.class);
        // Started on every onCreate; if the service is already running, only its onStartCommand
        // runs, with no extras.
        context.startService(service);
    }

    /**
     * Must match InfoService.getFileName, which reads the file this class writes.
     */
    protected static String getFileName() {
        return "cache.FirstLaunch";
    }

    public void saveFirstLaunchToFile(Context context, String firstLaunch) {
        try {
            // MODE_PRIVATE replaces any existing content, so the file holds only the latest value.
            FileOutputStream fos = context.openFileOutput(getFileName(),
                    Context.MODE_PRIVATE);
            ObjectOutputStream os = new ObjectOutputStream(fos);
            os.writeObject(firstLaunch);
            os.close();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Sent even when the write failed, so the service then reloads whatever the file still
        // holds.
        Intent intent = new Intent();
        intent.setAction("com.longcatlabs.windowsxplocker.RELOAD_SERVICE");
        context.sendBroadcast(intent);
    }

    /**
     * Returns the stored String, or null when the file is missing, holds a non-String or cannot be
     * read; the stream is closed in the finally block.
     */
    public static String loadFirstLaunchFromFile(Context context) {
        FileInputStream fis = null;
        try {
            fis = context.openFileInput(MainMenu.getFileName());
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
