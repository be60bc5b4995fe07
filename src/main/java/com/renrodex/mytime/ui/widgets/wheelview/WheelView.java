/*
 * Picker wheel that keeps the selection in mCurrentItem and a pixel offset in mOffset, and onDraw
 * paints the items from both. Touch moves feed scrollBy, which turns each whole item height of
 * offset into a change of index. On release, a Scroller fling is played out by computeScroll,
 * which keeps calling scrollBy and then eases the offset back to zero. Every index change, whether
 * from touch, fling or code, goes through setCurrentItem, which notifies the listeners.
 */
package com.renrodex.mytime.ui.widgets.wheelview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.widget.Adapter;
import android.widget.Scroller;

import java.util.ArrayList;
import java.util.List;

/**
 * Vertical picker wheel: shows visibleItems texts of the adapter around the current one (drawn in
 * the middle between two lines). Dragging or flinging moves the current item; a tap above or below
 * the middle moves it there. The text of item i is String.valueOf(adapter.getItem(i)).
 */
public class WheelView extends View {

    private Adapter mAdapter;
    private int mCurrentItem = 0;
    private int mVisibleItems = 5;
    /**
     * Listeners are called in the order they were added, and a copy is iterated so a callback may
     * add another listener.
     */
    private final List<OnWheelChangedListener> mChangingListeners = new ArrayList<>();

    private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mLinePaint = new Paint();
    /**
     * 36 dp, used to measure the view and as the item height until the view has a real height.
     */
    private final int mDefaultItemHeight;
    /**
     * 8 dp of finger movement before a press counts as a drag. Smaller moves end as taps.
     */
    private final int mTouchSlop;

    /** Pixels the items are dragged down from their rest place. */
    private float mOffset;
    private float mLastY;
    private float mDownY;
    private boolean mDragging;
    private VelocityTracker mVelocityTracker;
    private final Scroller mScroller;
    /**
     * The Scroller's y at the previous frame, so each frame scrolls only by the difference. It is
     * reset to 0 before each fling because the fling starts at 0.
     */
    private int mLastScrollerY;

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = context.getResources().getDisplayMetrics().density;
        mDefaultItemHeight = (int) (36 * density);
        mTouchSlop = (int) (8 * density);
        // Sized in sp, so the text follows the user's font size setting.
        mTextPaint.setTextSize(16 * context.getResources().getDisplayMetrics().scaledDensity);
        mTextPaint.setTextAlign(Paint.Align.CENTER);
        mLinePaint.setColor(Color.parseColor("#dddddd"));
        mLinePaint.setStrokeWidth(density);
        mScroller = new Scroller(context);
    }

    /**
     * Drops any partial offset and stops a running fling. mCurrentItem is left as it is.
     */
    public void setViewAdapter(Adapter adapter) {
        mAdapter = adapter;
        mOffset = 0;
        mScroller.forceFinished(true);
        invalidate();
    }

    public void setVisibleItems(int count) {
        mVisibleItems = count;
        // Only a re-measure is needed, since onMeasure and itemHeight read mVisibleItems.
        requestLayout();
    }

    public int getCurrentItem() {
        return mCurrentItem;
    }

    public void setCurrentItem(int index) {
        int count = getItemsCount();
        if (count == 0) {
            return;
        }
        // For example, index 12 with 10 items becomes 9. With an empty adapter the call returns
        // earlier and changes nothing.
        index = Math.max(0, Math.min(count - 1, index));
        if (index != mCurrentItem) {
            int old = mCurrentItem;
            mCurrentItem = index;
            for (OnWheelChangedListener listener : new ArrayList<>(mChangingListeners)) {
                listener.onChanged(this, old, index);
            }
        }
        invalidate();
    }

    public void addChangingListener(OnWheelChangedListener listener) {
        mChangingListeners.add(listener);
    }

    /**
     * The view's height shared by the visible items (a default height before layout).
     */
    private int itemHeight() {
        // Example: 300 px of content with 5 visible items gives 60 px each. Before layout the
        // height is 0, so the default is used, and Math.max keeps a count of 0 from dividing by
        // zero.
        int h = (getHeight() - getPaddingTop() - getPaddingBottom()) / Math.max(1, mVisibleItems);
        return h > 0 ? h : mDefaultItemHeight;
    }

    private int getItemsCount() {
        return mAdapter == null ? 0 : mAdapter.getCount();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Asks for the default height of every visible item plus padding, and resolveSize lets an
        // exact or at-most parent limit win.
        int h = mDefaultItemHeight * mVisibleItems + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(h, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int itemHeight = itemHeight();
        float centerY = getHeight() / 2f;
        float centerX = getWidth() / 2f;
        canvas.drawLine(0, centerY - itemHeight / 2f, getWidth(), centerY - itemHeight / 2f, mLinePaint);
        canvas.drawLine(0, centerY + itemHeight / 2f, getWidth(), centerY + itemHeight / 2f, mLinePaint);
        int count = getItemsCount();
        // One extra item on each side, so an item sliding in while the offset is not zero is drawn
        // too: 5 visible gives half 3, drawing current-3 to current+3.
        int half = mVisibleItems / 2 + 1;
        Paint.FontMetrics fm = mTextPaint.getFontMetrics();
        // Centres the text on y: with ascent -30 and descent 8, the baseline moves down 11 px.
        float baseShift = -(fm.ascent + fm.descent) / 2;
        for (int i = mCurrentItem - half; i <= mCurrentItem + half; i++) {
            if (i < 0 || i >= count) {
                continue;
            }
            float y = centerY + (i - mCurrentItem) * itemHeight + mOffset;
            float distance = Math.abs(y - centerY) / itemHeight;
            // Dark only while the item is within half an item of the centre, which is the slot
            // between the two lines.
            mTextPaint.setColor(distance < 0.5f ? Color.parseColor("#333333") : Color.parseColor("#aaaaaa"));
            canvas.drawText(String.valueOf(mAdapter.getItem(i)), centerX, y + baseShift, mTextPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int itemHeight = itemHeight();
        // Returning false lets the events go to other views when the wheel is disabled or has
        // nothing to show.
        if (!isEnabled() || getItemsCount() == 0) {
            return false;
        }
        if (mVelocityTracker == null) {
            mVelocityTracker = VelocityTracker.obtain();
        }
        mVelocityTracker.addMovement(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // A press stops a running fling, so the finger catches the wheel.
                mScroller.forceFinished(true);
                mDownY = mLastY = event.getY();
                mDragging = false;
                if (getParent() != null) {
                    // Keeps parents such as a ScrollView from taking over the vertical gesture.
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (!mDragging && Math.abs(event.getY() - mDownY) > mTouchSlop) {
                    mDragging = true;
                }
                if (mDragging) {
                    // Movement within the slop before dragging starts is never applied, and after
                    // that each move scrolls by the change since the last event.
                    scrollBy(event.getY() - mLastY);
                }
                mLastY = event.getY();
                break;
            case MotionEvent.ACTION_UP:
                if (mDragging) {
                    mVelocityTracker.computeCurrentVelocity(1000);
                    int velocity = (int) mVelocityTracker.getYVelocity();
                    mLastScrollerY = 0;
                    // Starts at 0 and is limited to the count of items times the item height in
                    // either direction, and computeScroll applies it frame by frame.
                    mScroller.fling(0, 0, 0, velocity, 0, 0, -itemHeight * getItemsCount(), itemHeight * getItemsCount());
                } else {
                    // A tap moves by its distance from the centre in items, rounded: 70 px below
                    // the centre with 60 px items gives round(1.17) = 1, the next item.
                    int steps = Math.round((event.getY() - getHeight() / 2f) / itemHeight);
                    setCurrentItem(mCurrentItem + steps);
                }
                mDragging = false;
                releaseTracker();
                invalidate();
                break;
            case MotionEvent.ACTION_CANCEL:
                mDragging = false;
                releaseTracker();
                // A cancelled gesture drops the partial offset at once instead of settling.
                mOffset = 0;
                invalidate();
                break;
        }
        return true;
    }

    private void releaseTracker() {
        if (mVelocityTracker != null) {
            mVelocityTracker.recycle();
            mVelocityTracker = null;
        }
    }

    /**
     * Moves the items by dy pixels; each whole item passed changes the current item.
     */
    private void scrollBy(float dy) {
        int itemHeight = itemHeight();
        mOffset += dy;
        // Truncates toward zero: an offset of 130 with 60 px items gives 2. A positive (downward)
        // offset shows earlier items, so the index goes down.
        int steps = (int) (mOffset / itemHeight);
        if (steps != 0) {
            int target = Math.max(0, Math.min(getItemsCount() - 1, mCurrentItem - steps));
            // Removes only the items actually moved: offset 130 at item 5 targets 3, leaving 10.
            // When clamping stops the move early, the rest stays and is cleared below at the ends.
            mOffset -= (mCurrentItem - target) * itemHeight;
            setCurrentItem(target);
        }
        // No dragging past the first or the last item.
        if ((mCurrentItem == 0 && mOffset > 0) || (mCurrentItem == getItemsCount() - 1 && mOffset < 0)) {
            mOffset = 0;
        }
        invalidate();
    }

    @Override
    public void computeScroll() {
        int itemHeight = itemHeight();
        // Called during drawing, so each frame applies the fling's latest change and asks for
        // another frame while the fling runs.
        if (!mScroller.isFinished() && mScroller.computeScrollOffset()) {
            int y = mScroller.getCurrY();
            scrollBy(y - mLastScrollerY);
            mLastScrollerY = y;
            postInvalidateOnAnimation();
        } else if (!mDragging && mOffset != 0) {
            // Settle on the nearest item.
            if (Math.abs(mOffset) > itemHeight / 2f) {
                // More than half an item away, it scrolls the rest of the way to the neighbour:
                // offset 40 with 60 px items scrolls 20, reaching 60, which steps one item and
                // leaves 0.
                scrollBy(mOffset > 0 ? itemHeight - mOffset : -itemHeight - mOffset);
            } else {
                // Otherwise it closes a third of the gap per frame, at least 1 px: 24 becomes 16,
                // then about 10.7, until a step would overshoot and the offset is set to 0.
                float step = Math.signum(mOffset) * Math.max(1, Math.abs(mOffset) / 3);
                mOffset = Math.abs(step) >= Math.abs(mOffset) ? 0 : mOffset - step;
                postInvalidateOnAnimation();
            }
        }
    }
}
