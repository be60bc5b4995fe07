/*
 * Starts screens by class, with an optional Bundle of extras. The for-result variants need an
 * Activity, since only an Activity gets onActivityResult with the request code.
 */
package com.renrodex.mytime.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

/**
 * 页面跳转工具类
 */
public class ActivityUtils {

    public static void switchTo(Context context, Class<?> cls) {
        switchTo(context, cls, null);
    }

    /**
     * The bundle becomes the intent's extras. A context that is not an Activity starts a new task.
     */
    public static void switchTo(Context context, Class<?> cls, Bundle extras) {
        Intent intent = new Intent(context, cls);
        if (extras != null) {
            intent.putExtras(extras);
        }
        if (!(context instanceof Activity)) {
            // Android needs a new task to start an activity from a context that is not an
            // Activity, such as the application context.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    public static void switchToForResult(Activity activity, Class<?> cls, int requestCode) {
        // With null extras, nothing is added to the intent.
        switchToForResult(activity, cls, requestCode, null);
    }

    public static void switchToForResult(Activity activity, Class<?> cls, int requestCode, Bundle extras) {
        Intent intent = new Intent(activity, cls);
        if (extras != null) {
            intent.putExtras(extras);
        }
        activity.startActivityForResult(intent, requestCode);
    }
}
