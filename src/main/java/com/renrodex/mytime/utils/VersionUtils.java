/*
 * Reads the installed app's versionCode from the package manager, or 0 when its own package cannot
 * be found.
 */
package com.renrodex.mytime.utils;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * 版本工具类
 */
public class VersionUtils {

    public static int getCurrentVersionCode(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }
}
