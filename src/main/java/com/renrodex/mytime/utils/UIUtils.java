package com.renrodex.mytime.utils;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.Gravity;
import android.view.View;
import android.widget.Toast;

import com.renrodex.mytime.base.BaseApplication;

/**
 * 界面相关工具类，context 为整个应用的 Application
 */
public class UIUtils {

    /**
     * Display density, set by BaseApplication when the app starts.
     */
    public static float scale = 1f;

    public static Context getContext() {
        return BaseApplication.getApplication();
    }

    public static Resources getResources() {
        return getContext().getResources();
    }

    public static String getString(int resId) {
        return getContext().getString(resId);
    }

    public static int getWindowWidth() {
        return getResources().getDisplayMetrics().widthPixels;
    }

    public static int dip2px(int dp) {
        return (int) (dp * getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int px2dip(int px) {
        return (int) (px / getResources().getDisplayMetrics().density + 0.5f);
    }

    /**
     * Finishes every tracked screen, top first. The process itself keeps running.
     */
    public static void exitApp() {
        ActivityManager manager = ActivityManager.getActivityManager();
        Activity activity;
        while ((activity = manager.currentActivity()) != null) {
            manager.popActivity(activity);
        }
    }

    /**
     * Draws the view into a new bitmap; null when there is no view or it has no size yet.
     */
    public static Bitmap convertViewToBitmap(View view) {
        if (view == null || view.getWidth() <= 0 || view.getHeight() <= 0) {
            return null;
        }
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    public static void showCustomToastAllWindow(Context context, int layoutRes) {
        Toast toast = new Toast(context.getApplicationContext());
        toast.setView(View.inflate(context, layoutRes, null));
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.show();
    }
}
