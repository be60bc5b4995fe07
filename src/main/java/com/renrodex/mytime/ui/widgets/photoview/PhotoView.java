/*
 * Adds pinch zoom, panning and a double-tap reset by changing the view's own scale and translation
 * properties rather than the image matrix. A ValueAnimator moves the image between a saved screen
 * rectangle and its rest place. enable() builds the gesture detectors, and touch zoom works only
 * after it. The gestures and setZoom share mZoom with a centre pivot. The open and close
 * animations reset mZoom to 1 and drive the same properties from a top-left pivot. Touch is passed
 * to the plain ImageView while an animation runs.
 */
package com.renrodex.mytime.ui.widgets.photoview;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.ViewTreeObserver;
import android.widget.ImageView;

/**
 * ImageView that, once enable() is called, zooms with two fingers (up to 3x), pans while zoomed,
 * resets on a double tap and reports a single tap as a click. Without enable() it behaves as a
 * plain ImageView. getInfo/animaFrom/animaTo move the image between a thumbnail's place on screen
 * and this view.
 */
public class PhotoView extends ImageView {

    private static final float MAX_ZOOM = 3f;
    private static final long ANIMA_DURATION = 300;

    private boolean mZoomEnabled;
    private float mZoom = 1f;
    private ScaleGestureDetector mScaleDetector;
    private GestureDetector mGestureDetector;
    /**
     * The last open or close animation, kept so a new one can cancel it and touch can wait for it
     * to end.
     */
    private ValueAnimator mAnimator;

    public PhotoView(Context context) {
        super(context);
    }

    public PhotoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void enable() {
        mZoomEnabled = true;
        // The detectors are made on the first call only, so calling enable again keeps them.
        if (mScaleDetector == null) {
            mScaleDetector = new ScaleGestureDetector(getContext(), new ScaleGestureDetector.SimpleOnScaleGestureListener() {
                @Override
                public boolean onScale(ScaleGestureDetector detector) {
                    // Scale factors multiply, so two pinch steps of 1.5 give 2.25; anything above
                    // 3 is capped.
                    setZoom(mZoom * detector.getScaleFactor());
                    return true;
                }
            });
            mGestureDetector = new GestureDetector(getContext(), new GestureDetector.SimpleOnGestureListener() {
                @Override
                public boolean onDown(MotionEvent e) {
                    // Claiming the down event lets GestureDetector go on to report taps and
                    // scrolls.
                    return true;
                }

                @Override
                public boolean onSingleTapConfirmed(MotionEvent e) {
                    // Fires only once no second tap follows, so a double tap does not also click.
                    performClick();
                    return true;
                }

                @Override
                public boolean onDoubleTap(MotionEvent e) {
                    setZoom(1f);
                    return true;
                }

                @Override
                public boolean onScroll(MotionEvent e1, MotionEvent e2, float dx, float dy) {
                    // dx and dy are the finger's movement since the last event, and subtracting
                    // them makes the image follow the finger.
                    if (mZoom > 1f) {
                        setTranslationX(clampPan(getTranslationX() - dx, getWidth()));
                        setTranslationY(clampPan(getTranslationY() - dy, getHeight()));
                    }
                    return true;
                }
            });
        }
    }

    private float clampPan(float t, int size) {
        // Scaling about the centre makes the view overhang each side by size * (zoom - 1) / 2. A
        // 1000 px view at 3x may therefore pan up to 1000 px each way.
        float max = size * (mZoom - 1f) / 2f;
        return Math.max(-max, Math.min(max, t));
    }

    private void setZoom(float zoom) {
        mZoom = Math.max(1f, Math.min(MAX_ZOOM, zoom));
        // The pivot is set back to the centre because the animations move it to the top left.
        setPivotX(getWidth() / 2f);
        setPivotY(getHeight() / 2f);
        setScaleX(mZoom);
        setScaleY(mZoom);
        // Pan is clamped again, so zooming back to 1 snaps the offset to zero.
        setTranslationX(clampPan(getTranslationX(), getWidth()));
        setTranslationY(clampPan(getTranslationY(), getHeight()));
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!mZoomEnabled || !isEnabled() || (mAnimator != null && mAnimator.isRunning())) {
            return super.onTouchEvent(event);
        }
        mScaleDetector.onTouchEvent(event);
        mGestureDetector.onTouchEvent(event);
        // While zoomed, a pager or scroll parent must not take the pan.
        if (getParent() != null) {
            // At zoom 1 with one finger, the parent may still take a swipe.
            getParent().requestDisallowInterceptTouchEvent(mZoom > 1f || event.getPointerCount() > 1);
        }
        return true;
    }

    /**
     * The image's rectangle on screen now.
     */
    public Info getInfo() {
        return new Info(getImageRectOnScreen());
    }

    private RectF getImageRectOnScreen() {
        int[] loc = new int[2];
        getLocationOnScreen(loc);
        RectF rect;
        Drawable d = getDrawable();
        // With no drawable of known size, the whole view is treated as the image.
        if (d == null || d.getIntrinsicWidth() <= 0 || d.getIntrinsicHeight() <= 0) {
            rect = new RectF(0, 0, getWidth(), getHeight());
        } else {
            rect = new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
            // The image matrix places the drawable's bounds in the content area. Padding then
            // gives view coordinates, and the view's location gives screen coordinates.
            getImageMatrix().mapRect(rect);
            rect.offset(getPaddingLeft(), getPaddingTop());
        }
        rect.offset(loc[0], loc[1]);
        return rect;
    }

    /**
     * Grows the image from where info was taken to its place in this view. Waits for the first
     * layout when the view has just been shown.
     */
    public void animaFrom(final Info info) {
        if (info == null) {
            return;
        }
        // Before the first layout there is no size to measure against, so the call waits for a
        // layout with a nonzero size and removes its listener then.
        if (getWidth() == 0 || getHeight() == 0) {
            getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    if (getWidth() > 0 && getHeight() > 0) {
                        getViewTreeObserver().removeGlobalOnLayoutListener(this);
                        animaFrom(info);
                    }
                }
            });
            return;
        }
        // Measures the image at its rest place, with no zoom or pan left over.
        resetTransform();
        final float[] to = transformTo(info);
        startAnima(to, new float[]{1f, 1f, 0f, 0f}, null);
    }

    /**
     * Shrinks the image back to where info was taken, then runs completeCallBack and restores
     * this view.
     */
    public void animaTo(Info info, final Runnable completeCallBack) {
        if (info == null) {
            if (completeCallBack != null) {
                completeCallBack.run();
            }
            return;
        }
        resetTransform();
        // Runs from identity to the thumbnail transform, then resets after the callback so the
        // view is left at rest.
        startAnima(new float[]{1f, 1f, 0f, 0f}, transformTo(info), new Runnable() {
            @Override
            public void run() {
                if (completeCallBack != null) {
                    completeCallBack.run();
                }
                resetTransform();
            }
        });
    }

    private void resetTransform() {
        if (mAnimator != null) {
            mAnimator.cancel();
        }
        mZoom = 1f;
        setScaleX(1f);
        setScaleY(1f);
        setTranslationX(0f);
        setTranslationY(0f);
    }

    /**
     * Scale x, scale y, translation x, translation y (pivot at the view's top left) that put this
     * view's image onto info's rectangle.
     */
    private float[] transformTo(Info info) {
        int[] loc = new int[2];
        getLocationOnScreen(loc);
        RectF mine = getImageRectOnScreen();
        float sx = mine.width() > 0 ? info.mImgRect.width() / mine.width() : 1f;
        float sy = mine.height() > 0 ? info.mImgRect.height() / mine.height() : 1f;
        // With the pivot at the top left, a point p px into the view lands at tx + p * sx. Take a
        // view at screen x 0, an image 100 px in, sx 0.5 and info at left 40: tx is -10, and the
        // image's left edge lands at -10 + 50 = 40.
        float tx = info.mImgRect.left - loc[0] - (mine.left - loc[0]) * sx;
        float ty = info.mImgRect.top - loc[1] - (mine.top - loc[1]) * sy;
        return new float[]{sx, sy, tx, ty};
    }

    private void startAnima(final float[] from, final float[] to, final Runnable end) {
        setPivotX(0f);
        setPivotY(0f);
        mAnimator = ValueAnimator.ofFloat(0f, 1f);
        mAnimator.setDuration(ANIMA_DURATION);
        mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float f = (Float) animation.getAnimatedValue();
                // Each of the four values moves linearly by the animated fraction f.
                setScaleX(from[0] + (to[0] - from[0]) * f);
                setScaleY(from[1] + (to[1] - from[1]) * f);
                setTranslationX(from[2] + (to[2] - from[2]) * f);
                setTranslationY(from[3] + (to[3] - from[3]) * f);
            }
        });
        mAnimator.addListener(new AnimatorListenerAdapter() {
            // A cancelled ValueAnimator still calls onAnimationEnd, so this flag keeps a
            // superseded animation from running its end action.
            private boolean mCanceled;

            @Override
            public void onAnimationCancel(Animator animation) {
                mCanceled = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (end != null && !mCanceled) {
                    end.run();
                }
            }
        });
        mAnimator.start();
    }
}
