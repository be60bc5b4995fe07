/*
 * Keeps one AppConfig per Application context over the private preferences file "mytime_config".
 * Writes use apply, so later reads see them at once while saving to disk happens in the
 * background. Getters return a default for a missing key: "" for strings, and false for booleans
 * unless a default is given.
 */
package com.renrodex.mytime.common;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 应用配置，保存在 SharedPreferences 中
 */
public class AppConfig {

    private static final String PREFS_NAME = "mytime_config";
    private static AppConfig mAppConfig;
    private Context mContext;
    private SharedPreferences mSp;

    private AppConfig(Context context) {
        mContext = context;
        mSp = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public static synchronized AppConfig getAppConfig(Context context) {
        // The application context is kept, so the static instance holds no Activity.
        context = context.getApplicationContext();
        // A new Application (a new process) gets its own instance.
        if (mAppConfig == null || mAppConfig.mContext != context) {
            mAppConfig = new AppConfig(context);
        }
        return mAppConfig;
    }

    public void putString(String key, String value) {
        mSp.edit().putString(key, value).apply();
    }

    public String getString(String key) {
        return mSp.getString(key, "");
    }

    public void putBoolean(String key, boolean value) {
        mSp.edit().putBoolean(key, value).apply();
    }

    public boolean getBoolean(String key) {
        return mSp.getBoolean(key, false);
    }

    public boolean getBoolean(String key, boolean defValue) {
        return mSp.getBoolean(key, defValue);
    }

    public int getInt(String key, int defValue) {
        return mSp.getInt(key, defValue);
    }

    public void putInt(String key, int value) {
        mSp.edit().putInt(key, value).apply();
    }

    public void clear() {
        // Removes every key in the file, not only the ones written through this class.
        mSp.edit().clear().apply();
    }
}
