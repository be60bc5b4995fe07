/*
 * Shows short toasts using the application context from UIUtils, so callers do not need an
 * Activity.
 */
package com.renrodex.mytime.utils;

import android.widget.Toast;

/**
 * Toast工具类
 *
 */
public class ToastUtils {


    public static void toast(String msg) {
        Toast.makeText(UIUtils.getContext(), msg, Toast.LENGTH_SHORT).show();
    }

    public static void toast(int resId) {
        Toast.makeText(UIUtils.getContext(), UIUtils.getString(resId), Toast.LENGTH_SHORT).show();
    }

    /**
     * Returns true when no network is available, after showing a prompt; returns false, with no
     * toast, when a network is available.
     */
    public static boolean checkNetworkNoNToast() {
        boolean flag = false;
        if (!NetworkUtils.isNetworkAvailable(UIUtils.getContext())) {
            Toast.makeText(UIUtils.getContext(), "请检查网络连接！", Toast.LENGTH_SHORT).show();
            flag = true;
        }
        return flag;
    }

}
