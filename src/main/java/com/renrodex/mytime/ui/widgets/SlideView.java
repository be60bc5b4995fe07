package com.renrodex.mytime.ui.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.LinearLayout;
import android.widget.Scroller;

/**
 * Row for CustomListView's sliding delete: a horizontal row whose last child (the delete button)
 * sits beyond the right edge and is revealed by sliding the row left.
 */
public class SlideView extends LinearLayout {
    private final Scroller mScroller;
    private float mLastX;
    private float mDownX;
    private boolean mSliding;

    public SlideView(Context context) {
        this(context, null);
    }

    public SlideView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        mScroller = new Scroller(context);
    }

    private int holderWidth() {
        return getChildCount() > 1 ? getChildAt(getChildCount() - 1).getWidth() : 0;
    }

    public boolean isOpen() {
        return getScrollX() > 0;
    }

    public void shrink() {
        smoothScrollTo(0);
    }

    /**
     * Handles a touch event passed on by the list. Returns false at the end of a slide, so the
     * list does not take the gesture for a click; true otherwise.
     */
    public boolean onRequireTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = mLastX = event.getX();
                mSliding = false;
                if (!mScroller.isFinished()) {
                    mScroller.abortAnimation();
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (Math.abs(event.getX() - mDownX) > 5) {
                    mSliding = true;
                }
                int x = (int) (getScrollX() + mLastX - event.getX());
                scrollTo(Math.max(0, Math.min(holderWidth(), x)), 0);
                mLastX = event.getX();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                smoothScrollTo(getScrollX() > holderWidth() / 2 ? holderWidth() : 0);
                if (mSliding) {
                    mSliding = false;
                    return false;
                }
                break;
        }
        return true;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The first child fills the row; the last child is laid out to its right, off screen.
        if (getChildCount() > 1) {
            int width = getMeasuredWidth();
            getChildAt(0).measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(getMeasuredHeight(), MeasureSpec.EXACTLY));
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int x = 0;
        for (int i = 0; i < getChildCount(); i++) {
            int w = getChildAt(i).getMeasuredWidth();
            getChildAt(i).layout(x, 0, x + w, getChildAt(i).getMeasuredHeight());
            x += w;
        }
    }

    private void smoothScrollTo(int destX) {
        int scrollX = getScrollX();
        mScroller.startScroll(scrollX, 0, destX - scrollX, 0, Math.abs(destX - scrollX) * 2);
        invalidate();
    }

    @Override
    public void computeScroll() {
        if (mScroller.computeScrollOffset()) {
            scrollTo(mScroller.getCurrX(), 0);
            postInvalidate();
        }
    }
}
