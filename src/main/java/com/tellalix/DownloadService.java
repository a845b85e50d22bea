package com.tellalix;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * The download service that InstalledBroadcastReceiver stops once the downloaded package is
 * installed.
 */
public class DownloadService extends Service {
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
