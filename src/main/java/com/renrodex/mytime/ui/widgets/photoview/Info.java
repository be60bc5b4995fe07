package com.renrodex.mytime.ui.widgets.photoview;

import android.graphics.RectF;

/**
 * Where a PhotoView's image was on screen when getInfo was called; the open and close animations
 * of another PhotoView start from or end at it.
 */
public class Info {
    final RectF mImgRect = new RectF();

    Info(RectF imgRect) {
        mImgRect.set(imgRect);
    }
}
