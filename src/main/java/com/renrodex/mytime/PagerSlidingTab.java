/*
 * Builds one equal-width TextView tab per adapter page and colors the selected one from
 * onPageSelected. It draws an underline between the current tab and the next, using the fraction
 * reported by onPageScrolled. Tabs are built only in setViewPager, so the pager needs its adapter
 * first.
 */
package com.renrodex.mytime;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Tab strip over a ViewPager: one tab per page titled by the adapter's getPageTitle, sharing the
 * width equally. A tap on a tab shows its page; an underline follows the pager as it scrolls.
 */
public class PagerSlidingTab extends LinearLayout {

    private static final int TEXT_NORMAL = Color.parseColor("#999999");
    private static final int TEXT_SELECTED = Color.parseColor("#333333");

    private ViewPager mPager;
    /**
     * Left page of the scroll in progress and the fraction from 0 to 1 scrolled toward the next
     * page.
     */
    private int mCurrentPosition;
    private float mPositionOffset;
    private final Paint mIndicatorPaint = new Paint();
    private final int mIndicatorHeight;

    public PagerSlidingTab(Context context) {
        this(context, null);
    }

    public PagerSlidingTab(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        // LinearLayout skips onDraw unless this is cleared, and the underline is drawn there.
        setWillNotDraw(false);
        mIndicatorHeight = (int) (2 * context.getResources().getDisplayMetrics().density);
        mIndicatorPaint.setColor(Color.parseColor("#fdd300"));
    }

    /**
     * Call after the pager has its adapter.
     */
    public void setViewPager(ViewPager pager) {
        mPager = pager;
        mPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // Redraws on every scroll frame so the underline tracks the finger.
                mCurrentPosition = position;
                mPositionOffset = positionOffset;
                invalidate();
            }

            @Override
            public void onPageSelected(int position) {
                updateTabColors(position);
            }
        });
        notifyDataSetChanged();
    }

    private void notifyDataSetChanged() {
        // Drops the old tabs before rebuilding from the adapter; a null adapter leaves no tabs.
        removeAllViews();
        PagerAdapter adapter = mPager.getAdapter();
        int count = adapter == null ? 0 : adapter.getCount();
        for (int i = 0; i < count; i++) {
            // Final copy captured by the click listener.
            final int position = i;
            TextView tab = new TextView(getContext());
            tab.setText(adapter.getPageTitle(i));
            tab.setGravity(Gravity.CENTER);
            tab.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            tab.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mPager.setCurrentItem(position);
                }
            });
            // Width 0 with weight 1 splits the strip equally.
            addView(tab, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1f));
        }
        // The underline starts under the pager's current page with no scroll fraction.
        mCurrentPosition = mPager.getCurrentItem();
        mPositionOffset = 0;
        updateTabColors(mCurrentPosition);
    }

    private void updateTabColors(int selected) {
        for (int i = 0; i < getChildCount(); i++) {
            ((TextView) getChildAt(i)).setTextColor(i == selected ? TEXT_SELECTED : TEXT_NORMAL);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Nothing is drawn without tabs or when the position is past the last tab.
        if (getChildCount() == 0 || mCurrentPosition >= getChildCount()) {
            return;
        }
        View tab = getChildAt(mCurrentPosition);
        float left = tab.getLeft();
        float right = tab.getRight();
        // Example: tabs spanning 0 to 100 and 100 to 200 with offset 0.25 give an underline from
        // 25 to 125.
        if (mPositionOffset > 0 && mCurrentPosition + 1 < getChildCount()) {
            View next = getChildAt(mCurrentPosition + 1);
            left += (next.getLeft() - left) * mPositionOffset;
            right += (next.getRight() - right) * mPositionOffset;
        }
        // A strip mIndicatorHeight tall along the bottom edge.
        canvas.drawRect(left, getHeight() - mIndicatorHeight, right, getHeight(), mIndicatorPaint);
    }
}
