/*
 * Reports whether the active network is connected, using the ConnectivityManager of the given
 * context or the application's. Having no manager or no active network both count as offline.
 */
package com.renrodex.mytime.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * 网络状态工具类
 */
public class NetworkUtils {

    /**
     * A null context falls back to the application context.
     */
    public static boolean isNetworkAvailable(Context context) {
        if (context == null) {
            context = UIUtils.getContext();
        }
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) {
            return false;
        }
        NetworkInfo info = cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }
}
