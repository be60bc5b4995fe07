/*
 * Info-level logging that writes a null message as the text "null".
 */
package com.renrodex.mytime.utils;

import android.util.Log;

/**
 * 日志工具类
 */
public class LogUtils {

    public static void i(String tag, String msg) {
        Log.i(tag, msg == null ? "null" : msg);
    }
}
