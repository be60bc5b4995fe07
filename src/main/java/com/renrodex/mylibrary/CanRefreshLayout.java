/*
 * Wraps the first inflated child with a header bar above it and a footer bar below it, both built
 * in code. onInterceptTouchEvent uses pullModeFor to decide whether a vertical drag belongs to the
 * layout rather than the content. onTouchEvent turns the drag distance into mOffset through
 * applyOffset, which moves the content and places both bars. On release, release either opens a
 * bar and calls the listener or springs back, with animateTo driving mOffset. While a refresh or
 * load is open, isBusy blocks new pulls until refreshComplete or loadMoreComplete closes the bar.
 */
package com.renrodex.mylibrary;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * Pull to refresh and pull to load more around one content view (the first child the layout
 * gives it). Pulling down at the top of the content past the header's height and letting go calls
 * onRefresh; pulling up at its bottom the same way calls onLoadMore. The header and the footer
 * stay open until refreshComplete / loadMoreComplete.
 */
public class CanRefreshLayout extends FrameLayout {

    public interface OnRefreshListener {
        void onRefresh();
    }

    public interface OnLoadMoreListener {
        void onLoadMore();
    }

    /** Header or footer style 0: it moves with the content. Any other style: it stays in place
     *  behind the content, which slides off it. */
    public static final int STYLE_CLASSIC = 0;

    /**
     * Pull direction of the current gesture, fixed once per gesture by pullModeFor and reset on
     * down, up and cancel.
     */
    private static final int PULL_NONE = 0;
    private static final int PULL_DOWN = 1;
    private static final int PULL_UP = 2;

    private View mContent;
    private LinearLayout mHeader;
    private LinearLayout mFooter;
    private TextView mHeaderText;
    private TextView mFooterText;
    private ProgressBar mHeaderProgress;
    private ProgressBar mFooterProgress;
    private int mHeaderStyle = STYLE_CLASSIC;
    private int mFooterStyle = STYLE_CLASSIC;
    /**
     * Bar height of 60dp in pixels, also the pull distance needed to trigger; at density 2 this is
     * 120 px.
     */
    private final int mBarHeight;
    private final int mTouchSlop;

    private boolean mRefreshEnabled = true;
    private boolean mLoadMoreEnabled = true;
    private boolean mRefreshing;
    private boolean mLoading;
    private OnRefreshListener mOnRefreshListener;
    private OnLoadMoreListener mOnLoadMoreListener;

    /**
     * Y of the last ACTION_DOWN; every move measures dy from it.
     */
    private float mDownY;
    private int mPullMode = PULL_NONE;
    /**
     * Current content translation in pixels: positive shows the header, negative the footer, zero
     * is closed.
     */
    private float mOffset;
    /**
     * Kept so that a new animation can cancel the old one and so that isBusy can see a running
     * one.
     */
    private ValueAnimator mAnimator;

    public CanRefreshLayout(Context context) {
        this(context, null);
    }

    public CanRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mBarHeight = (int) (60 * context.getResources().getDisplayMetrics().density);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mHeader = buildBar(context);
        // buildBar adds the spinner at index 0 and the label at index 1; these casts depend on
        // that order.
        mHeaderProgress = (ProgressBar) mHeader.getChildAt(0);
        mHeaderText = (TextView) mHeader.getChildAt(1);
        mFooter = buildBar(context);
        mFooterProgress = (ProgressBar) mFooter.getChildAt(0);
        mFooterText = (TextView) mFooter.getChildAt(1);
    }

    /**
     * Builds an invisible horizontal bar holding a 20dp small spinner, hidden until a refresh or
     * load runs, followed by a 13sp gray label.
     */
    private LinearLayout buildBar(Context context) {
        LinearLayout bar = new LinearLayout(context);
        bar.setOrientation(LinearLayout.HORIZONTAL);
        bar.setGravity(Gravity.CENTER);
        bar.setVisibility(INVISIBLE);
        int size = (int) (20 * context.getResources().getDisplayMetrics().density);
        ProgressBar progress = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
        progress.setVisibility(GONE);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(size, size);
        lp.rightMargin = size / 2;
        bar.addView(progress, lp);
        TextView text = new TextView(context);
        text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        text.setTextColor(Color.parseColor("#999999"));
        bar.addView(text);
        return bar;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Read before the bars are inserted at index 0, since the inserts shift the content to a
        // later index; with no children mContent stays null and isBusy ignores every gesture.
        mContent = getChildAt(0);
        // Added first so that they are drawn behind the content.
        addView(mFooter, 0, new LayoutParams(LayoutParams.MATCH_PARENT, mBarHeight, Gravity.BOTTOM));
        addView(mHeader, 0, new LayoutParams(LayoutParams.MATCH_PARENT, mBarHeight, Gravity.TOP));
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        mOnRefreshListener = listener;
    }

    public void setOnLoadMoreListener(OnLoadMoreListener listener) {
        mOnLoadMoreListener = listener;
    }

    /**
     * Checked only in pullModeFor, so a change affects the next pull and not one already under
     * way.
     */
    public void setRefreshEnabled(boolean enabled) {
        mRefreshEnabled = enabled;
    }

    public void setLoadMoreEnabled(boolean enabled) {
        mLoadMoreEnabled = enabled;
    }

    /**
     * headerStyle and footerStyle: STYLE_CLASSIC (0) or any other value (stays behind the content).
     */
    public void setStyle(int headerStyle, int footerStyle) {
        mHeaderStyle = headerStyle;
        mFooterStyle = footerStyle;
        // Reapplies the current offset so a style change moves bars that are already showing.
        applyOffset(mOffset);
    }

    public void setRefreshBackgroundResource(int resId) {
        mHeader.setBackgroundResource(resId);
    }

    /**
     * Closes the header; does nothing when no refresh is showing.
     */
    public void refreshComplete() {
        if (mRefreshing) {
            mRefreshing = false;
            mHeaderProgress.setVisibility(GONE);
            mHeaderText.setText("刷新完成");
        }
        // Closing depends only on there being no drag and a positive offset; while a finger is
        // still down the offset is left to the gesture.
        if (mPullMode == PULL_NONE && mOffset > 0) {
            animateTo(0);
        }
    }

    /**
     * Closes the footer; does nothing when no load is showing.
     */
    public void loadMoreComplete() {
        if (mLoading) {
            mLoading = false;
            mFooterProgress.setVisibility(GONE);
            mFooterText.setText("加载完成");
        }
        // Same rule as refreshComplete, on the footer side with a negative offset.
        if (mPullMode == PULL_NONE && mOffset < 0) {
            animateTo(0);
        }
    }

    /**
     * dy is positive when the finger has moved down. Example with slop 16: dy 20 with the content
     * at its top gives PULL_DOWN, while dy 10 gives PULL_NONE and is tested again on the next
     * move.
     */
    private int pullModeFor(float dy) {
        if (dy > mTouchSlop && mRefreshEnabled && mOnRefreshListener != null
                && !mContent.canScrollVertically(-1)) {
            return PULL_DOWN;
        }
        if (dy < -mTouchSlop && mLoadMoreEnabled && mOnLoadMoreListener != null
                && !mContent.canScrollVertically(1)) {
            return PULL_UP;
        }
        return PULL_NONE;
    }

    /**
     * While this is true no new pull starts; mContent is null until onFinishInflate.
     */
    private boolean isBusy() {
        return mContent == null || mRefreshing || mLoading || !isEnabled()
                || (mAnimator != null && mAnimator.isRunning());
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // When busy, every event goes to the children untouched.
        if (isBusy()) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // The reference point is recorded even though the child handles the down event.
                mDownY = ev.getY();
                mPullMode = PULL_NONE;
                break;
            case MotionEvent.ACTION_MOVE:
                if (mPullMode == PULL_NONE) {
                    // Decided once: after a direction is chosen, later moves keep it until up or
                    // cancel.
                    mPullMode = pullModeFor(ev.getY() - mDownY);
                }
                // Returning true takes the gesture: the content receives ACTION_CANCEL and later
                // moves arrive in onTouchEvent.
                return mPullMode != PULL_NONE;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mPullMode = PULL_NONE;
                break;
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // A pull already under way keeps receiving events even if the layout has become busy.
        if (isBusy() && mPullMode == PULL_NONE) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownY = ev.getY();
                mPullMode = PULL_NONE;
                // Consuming the down event keeps the rest of the gesture coming here when no child
                // took it.
                return true;
            case MotionEvent.ACTION_MOVE:
                float dy = ev.getY() - mDownY;
                if (mPullMode == PULL_NONE) {
                    mPullMode = pullModeFor(dy);
                }
                if (mPullMode == PULL_DOWN) {
                    // Damped to half the distance past the slop. Example: slop 16 and dy 256 give
                    // 120, which equals the bar height at density 2, so the label switches to the
                    // release text. Math.max stops the offset from going negative if the finger
                    // moves back above its start.
                    applyOffset(Math.max(0, (dy - mTouchSlop) / 2));
                    mHeaderText.setText(mOffset >= mBarHeight ? "释放立即刷新" : "下拉刷新");
                } else if (mPullMode == PULL_UP) {
                    // Mirror of the pull-down case: dy -256 with slop 16 gives (-256 + 16) / 2 =
                    // -120.
                    applyOffset(Math.min(0, (dy + mTouchSlop) / 2));
                    mFooterText.setText(-mOffset >= mBarHeight ? "释放立即加载" : "上拉加载更多");
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // The mode is saved for release and cleared first, so a listener that calls
                // refreshComplete from inside onRefresh sees no drag and animates closed.
                int mode = mPullMode;
                mPullMode = PULL_NONE;
                release(mode);
                return true;
        }
        return true;
    }

    private void release(int mode) {
        // mRefreshing is set before the listener runs, so isBusy already blocks gestures; a
        // synchronous refreshComplete then cancels this opening animation through animateTo(0).
        if (mode == PULL_DOWN && mOffset >= mBarHeight) {
            mRefreshing = true;
            mHeaderText.setText("正在刷新...");
            mHeaderProgress.setVisibility(VISIBLE);
            animateTo(mBarHeight);
            mOnRefreshListener.onRefresh();
        } else if (mode == PULL_UP && -mOffset >= mBarHeight) {
            mLoading = true;
            mFooterText.setText("正在加载...");
            mFooterProgress.setVisibility(VISIBLE);
            animateTo(-mBarHeight);
            mOnLoadMoreListener.onLoadMore();
        } else if (mOffset != 0) {
            animateTo(0);
        }
    }

    /**
     * Cancels the previous animation so only one updates mOffset, then animates from the current
     * offset to the target over 200 ms.
     */
    private void animateTo(float target) {
        if (mAnimator != null) {
            mAnimator.cancel();
        }
        mAnimator = ValueAnimator.ofFloat(mOffset, target);
        mAnimator.setDuration(200);
        mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                applyOffset((Float) animation.getAnimatedValue());
            }
        });
        mAnimator.start();
    }

    /**
     * offset > 0: the content is pulled down by offset pixels and the header shows above it;
     * offset < 0: pulled up, the footer shows below it.
     */
    private void applyOffset(float offset) {
        // The offset is stored even before the content exists; nothing moves until a call after
        // onFinishInflate.
        mOffset = offset;
        if (mContent == null) {
            return;
        }
        mContent.setTranslationY(offset);
        mHeader.setVisibility(offset > 0 ? VISIBLE : INVISIBLE);
        // Classic style puts the header's bottom edge on the content's top edge. Example: offset
        // 60 with bar 120 gives -60, so the lower half of the header shows. Other styles keep it
        // at the top while the content slides away.
        mHeader.setTranslationY(mHeaderStyle == STYLE_CLASSIC ? offset - mBarHeight : 0);
        mFooter.setVisibility(offset < 0 ? VISIBLE : INVISIBLE);
        // Footer mirror: offset -60 with bar 120 gives 60, so the upper half of the footer shows
        // below the content.
        mFooter.setTranslationY(mFooterStyle == STYLE_CLASSIC ? offset + mBarHeight : 0);
    }
}
