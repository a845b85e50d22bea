/*
 * Launches a just-installed app and stops DownloadService once an install broadcast arrives.
 * registedReceiver builds a PACKAGE_ADDED filter and registers one shared static receiver;
 * unRegistenReceiver removes that same instance, so it must follow registration on the same
 * context.
 */
package com.tellalix.tools;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.util.Log;

import com.tellalix.DB_Adapter;
import com.tellalix.DownloadService;

//接收Package install 的广播
public class InstalledBroadcastReceiver extends BroadcastReceiver{
    /**
     * One shared instance lets the static register and unregister calls refer to the same receiver
     * object.
     */
    private static InstalledBroadcastReceiver mInstalledBroadcastReceiver = new InstalledBroadcastReceiver();
    private static IntentFilter mIntentFilter = null;

    @Override
    public void onReceive(Context context, Intent intent) {
        Log.d("debug", "123......开始判断接收到的广播消息......123.");
        if(intent.getAction().equals(Intent.ACTION_PACKAGE_ADDED)) //接收安装广播
        {
            // The target comes from static state in DB_Adapter; the installed package carried in
            // the intent data is not consulted.
            String packageName = DB_Adapter.appPackageName; //读取要启动的应用包名
            Log.d("debug", "packageName:" + packageName);
            if(!"".equals(packageName))		//包名不为空时才启动应用
            {
                Log.d("debug", "开始执行接收到的广播消息.......");
                Intent i = new Intent();
                i.setAction(Intent.ACTION_MAIN);
                i.addCategory(Intent.CATEGORY_LAUNCHER);
                i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                PackageManager packageManager = context.getPackageManager();
                // Replaces the intent built above; it is null when the package has no launcher
                // activity, and then only the service is stopped.
                i = packageManager.getLaunchIntentForPackage(packageName);
                if (i != null) {
                    // 从广播接收器启动Activity需要NEW_TASK标志
                    i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(i);
                }
                //安装完成后，启动该应用，并且停止下载Service
                Intent intent_stop = new Intent(context, DownloadService.class);
                context.stopService(intent_stop);
            }
        }
    }

    public static void registedReceiver(Context context)
    {
        Log.d("debug", "开始注册一个广播.........");
        mIntentFilter = new IntentFilter();
        mIntentFilter.addCategory(Intent.CATEGORY_DEFAULT);
        // PACKAGE_ADDED broadcasts carry a package: URI, so without this scheme the filter would
        // not match them.
        mIntentFilter.addDataScheme("package");
        mIntentFilter.addAction("android.intent.action.PACKAGE_ADDED");
        context.registerReceiver(mInstalledBroadcastReceiver, mIntentFilter);
        Log.d("debug", "注册广播消息完成");
    }

    public static void unRegistenReceiver(Context context)
    {
        context.unregisterReceiver(mInstalledBroadcastReceiver);
    }
}
