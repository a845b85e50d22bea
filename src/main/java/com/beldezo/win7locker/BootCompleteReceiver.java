/*
 * Starts InfoService when the device finishes booting and adds a ComingFromBoot extra to the start
 * intent; any other broadcast is only logged.
 */
package com.beldezo.win7locker;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class BootCompleteReceiver extends BroadcastReceiver {
    static final String TAG = "InfoService.BroadcastReceiver";

    public BootCompleteReceiver() {
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // BOOT_COMPLETED: start Service !
        if (intent.getAction().equals(Intent.ACTION_BOOT_COMPLETED)) {
            Log.d(TAG, "System boot notification received.");
            Intent service = new Intent(context, InfoService.class);
            // InfoService checks only that this extra is present, not its value, so it plays the
            // startup sound on this start.
            service.putExtra("ComingFromBoot", true);
            context.startService(service);
        } else Log.d(TAG, "Intent received: " + intent);
    }
}
