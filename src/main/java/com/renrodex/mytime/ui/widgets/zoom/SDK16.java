/*
 * Wraps View.postOnAnimation, which needs API 16, so the runnable runs on the next animation
 * frame.
 */
package com.renrodex.mytime.ui.widgets.zoom;

import android.annotation.TargetApi;
import android.os.Build;
import android.view.View;

/**
 * 创建一个单独的类来容纳SDK16方法。
 */
@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
public class SDK16 {
    public static void postOnAnimation(View view, Runnable runnable) {
        view.postOnAnimation(runnable);
    }
}
