/*
 * Turns each adapter item into a child view and places children left to right, starting a new row
 * when the next one no longer fits. reloadData rebuilds the children and clears the selection on
 * setAdapter and on every adapter change; onMeasure and onLayout apply the same wrapping rule, so
 * rows break at the same children in both. Children must carry MarginLayoutParams, which the
 * layout-param overrides ensure.
 */
package com.renrodex.mytime.ui.widgets;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;

import com.renrodex.mytime.interfaces.taglayout.OnTagSelectListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Lays out one tag view per adapter item in rows that wrap. Mode 0 only shows the tags; mode 1
 * lets one tag be selected (a second tap on it clears the choice).
 */
public class FlowTagLayout extends ViewGroup {

    public static final int FLOW_TAG_CHECKED_NONE = 0;
    /**
     * Only this value is tested, so any other mode behaves like FLOW_TAG_CHECKED_NONE.
     */
    public static final int FLOW_TAG_CHECKED_SINGLE = 1;

    private ListAdapter mAdapter;
    private DataSetObserver mObserver;
    private int mTagCheckMode = FLOW_TAG_CHECKED_NONE;
    private OnTagSelectListener mOnTagSelectListener;
    /**
     * Index of the selected child, or -1 for none.
     */
    private int mSelected = -1;

    public FlowTagLayout(Context context) {
        super(context);
    }

    public FlowTagLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * The mode is read only when reloadData attaches click listeners, so set it before setAdapter;
     * a later change takes effect at the next data change.
     */
    public void setTagCheckedMode(int mode) {
        mTagCheckMode = mode;
    }

    public void setOnTagSelectListener(OnTagSelectListener listener) {
        mOnTagSelectListener = listener;
    }

    public ListAdapter getAdapter() {
        return mAdapter;
    }

    /**
     * The children are rebuilt at once whenever the adapter reports a change.
     */
    public void setAdapter(ListAdapter adapter) {
        // Unregisters from the old adapter so its later changes no longer rebuild this layout.
        if (mAdapter != null && mObserver != null) {
            mAdapter.unregisterDataSetObserver(mObserver);
        }
        mAdapter = adapter;
        mObserver = null;
        if (adapter != null) {
            mObserver = new DataSetObserver() {
                @Override
                public void onChanged() {
                    reloadData();
                }
            };
            adapter.registerDataSetObserver(mObserver);
        }
        // Also runs for a null adapter, which simply clears the children.
        reloadData();
    }

    private void reloadData() {
        removeAllViews();
        // A rebuild drops the selection without telling the listener.
        mSelected = -1;
        if (mAdapter == null) {
            return;
        }
        for (int i = 0; i < mAdapter.getCount(); i++) {
            final int position = i;
            // No convertView is passed, so every rebuild asks the adapter for new views.
            final View child = mAdapter.getView(i, null, this);
            addView(child);
            if (mTagCheckMode == FLOW_TAG_CHECKED_SINGLE) {
                child.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Toggle: with mSelected 2, tapping 2 clears it to -1 and tapping 4 moves
                        // it to 4.
                        mSelected = mSelected == position ? -1 : position;
                        for (int j = 0; j < getChildCount(); j++) {
                            getChildAt(j).setSelected(j == mSelected);
                        }
                        if (mOnTagSelectListener != null) {
                            // The listener gets a list of zero or one index; empty means the
                            // choice was cleared.
                            List<Integer> selected = new ArrayList<>();
                            if (mSelected >= 0) {
                                selected.add(mSelected);
                            }
                            mOnTagSelectListener.onItemSelect(FlowTagLayout.this, selected);
                        }
                    }
                });
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        // With no width limit the row never wraps, so all tags go on one line.
        int maxLine = widthMode == MeasureSpec.UNSPECIFIED ? Integer.MAX_VALUE
                : MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight();
        int lineWidth = 0;
        int lineHeight = 0;
        int width = 0;
        int height = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            measureChildWithMargins(child, widthMeasureSpec, 0, heightMeasureSpec, 0);
            MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
            int cw = child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
            int ch = child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin;
            // The lineWidth > 0 test puts an over-wide child alone on its row instead of leaving
            // an empty row. With maxLine 300 and widths 120, 120, 100: 240 + 100 > 300, so the
            // third starts row two, giving width 240 and the height of both rows.
            if (lineWidth > 0 && lineWidth + cw > maxLine) {
                width = Math.max(width, lineWidth);
                height += lineHeight;
                lineWidth = cw;
                lineHeight = ch;
            } else {
                lineWidth += cw;
                lineHeight = Math.max(lineHeight, ch);
            }
        }
        // Adds the last row, which the loop never closes.
        width = Math.max(width, lineWidth);
        height += lineHeight;
        setMeasuredDimension(resolveSize(width + getPaddingLeft() + getPaddingRight(), widthMeasureSpec),
                resolveSize(height + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Same test as onMeasure shifted by paddingLeft: x includes the left padding and maxRight
        // excludes the right one.
        int maxRight = r - l - getPaddingRight();
        int x = getPaddingLeft();
        int y = getPaddingTop();
        int lineHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
            int cw = child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
            int ch = child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin;
            if (x > getPaddingLeft() && x + cw > maxRight) {
                x = getPaddingLeft();
                y += lineHeight;
                lineHeight = 0;
            }
            // Margins shift the child within its slot; x then advances by the full slot width.
            int left = x + lp.leftMargin;
            int top = y + lp.topMargin;
            child.layout(left, top, left + child.getMeasuredWidth(), top + child.getMeasuredHeight());
            x += cw;
            lineHeight = Math.max(lineHeight, ch);
        }
    }

    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        // Margin params are required because onMeasure and onLayout cast every child's params to
        // MarginLayoutParams.
        return new MarginLayoutParams(getContext(), attrs);
    }

    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        return new MarginLayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    }

    @Override
    protected LayoutParams generateLayoutParams(LayoutParams p) {
        return new MarginLayoutParams(p);
    }

    @Override
    protected boolean checkLayoutParams(LayoutParams p) {
        // Returning false makes addView convert other params through
        // generateLayoutParams(LayoutParams).
        return p instanceof MarginLayoutParams;
    }
}
