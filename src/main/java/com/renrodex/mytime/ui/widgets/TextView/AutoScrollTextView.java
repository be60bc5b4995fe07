/*
 * Cycles through a list of strings in a TextSwitcher on a three second timer, with each new line
 * sliding up from below while the old one slides out the top. A Runnable posted on a Handler made
 * with the view advances mIndex and reposts itself while running. setTextList resets to the first
 * text, start and stop toggle the timer, and detaching drops any pending post. The click listener
 * reads the same mIndex the timer writes.
 */
package com.renrodex.mytime.ui.widgets.TextView;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.TextSwitcher;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import java.util.ArrayList;
import java.util.List;

/**
 * One-line notice ticker: shows the texts one after another, each sliding up into place. A click
 * reports the index of the text on show.
 */
public class AutoScrollTextView extends TextSwitcher implements ViewSwitcher.ViewFactory {

    private static final long INTERVAL = 3000;
    private static final long DURATION = 400;

    public static interface OnItemClickListener {
        void onItemClick(int position);
    }

    private final List<String> mTexts = new ArrayList<>();
    /**
     * This is -1 when the list is empty, and clicks are reported only while it points into the
     * list.
     */
    private int mIndex = -1;
    private boolean mRunning;
    private OnItemClickListener mItemClickListener;
    private final Handler mHandler = new Handler();
    private final Runnable mNext = new Runnable() {
        @Override
        public void run() {
            // With one text or none, the cycle is not reposted, so a single notice stays still.
            if (mRunning && mTexts.size() > 1) {
                // The index wraps around: with three texts it goes 0, 1, 2, 0.
                mIndex = (mIndex + 1) % mTexts.size();
                setText(mTexts.get(mIndex));
                mHandler.postDelayed(this, INTERVAL);
            }
        }
    };

    public AutoScrollTextView(Context context) {
        this(context, null);
    }

    public AutoScrollTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setFactory(this);
        // The incoming view starts one view height below and slides into place over 400 ms.
        Animation in = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, 1, Animation.RELATIVE_TO_SELF, 0);
        in.setDuration(DURATION);
        // The outgoing view slides up by its own height.
        Animation out = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, -1);
        out.setDuration(DURATION);
        setInAnimation(in);
        setOutAnimation(out);
        setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mItemClickListener != null && mIndex >= 0 && mIndex < mTexts.size()) {
                    mItemClickListener.onItemClick(mIndex);
                }
            }
        });
    }

    @Override
    public View makeView() {
        // The switcher calls this for each of its child views, so each one gets the same
        // single-line, ellipsized style.
        TextView tv = new TextView(getContext());
        tv.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT));
        tv.setGravity(Gravity.CENTER_VERTICAL);
        tv.setSingleLine(true);
        tv.setEllipsize(TextUtils.TruncateAt.END);
        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        tv.setTextColor(Color.parseColor("#333333"));
        return tv;
    }

    public void setTextList(List<String> texts) {
        mTexts.clear();
        if (texts != null) {
            mTexts.addAll(texts);
        }
        // Shows the first text, or nothing for an empty list, without running the slide animation.
        mIndex = mTexts.isEmpty() ? -1 : 0;
        setCurrentText(mIndex >= 0 ? mTexts.get(0) : "");
        // When already running, the timer restarts, so the first text stays up for a full
        // interval.
        if (mRunning) {
            mHandler.removeCallbacks(mNext);
            mHandler.postDelayed(mNext, INTERVAL);
        }
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mItemClickListener = listener;
    }

    public void startAutoScroll() {
        mRunning = true;
        mHandler.removeCallbacks(mNext);
        mHandler.postDelayed(mNext, INTERVAL);
    }

    public void stopAutoScroll() {
        mRunning = false;
        mHandler.removeCallbacks(mNext);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // mRunning stays set here, so a later setTextList or startAutoScroll posts the timer
        // again.
        mHandler.removeCallbacks(mNext);
    }
}
