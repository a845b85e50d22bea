package com.tellalix;

/**
 * Holds the package name that InstalledBroadcastReceiver launches once a package install is
 * broadcast. "" means nothing to launch.
 */
public class DB_Adapter {
    public static String appPackageName = "";
}
