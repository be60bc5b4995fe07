/*
 * Draws five grey stars and paints the lit part of each in gold by clipping, taking each star's
 * fraction from the stored score. setStar clamps the score and redraws, and onDraw reads it back.
 * onTouchEvent turns the finger's x position into a whole score through setStar and calls the
 * listener when the finger lifts. The measured size asks for twenty dp stars with six dp gaps.
 */
package com.renrodex.mytime.ui.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Five stars showing a score from 0 to 5 (fractions fill part of a star). Once a listener is set
 * the user can pick a whole-star score by touch; the listener hears when the finger lifts.
 */
public class StarShowView extends View {

    private static final int STAR_COUNT = 5;

    /**
     * Takes no arguments; the listener can read getStarScore to learn the score that was picked.
     */
    public static interface StarScoreChangeListener {
        void doSomeThing();
    }

    private float mStarScore;
    private StarScoreChangeListener mListener;
    private final Paint mOnPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mOffPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path mStar = new Path();
    private final float mDensity;

    public StarShowView(Context context) {
        this(context, null);
    }

    public StarShowView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mDensity = context.getResources().getDisplayMetrics().density;
        mOnPaint.setColor(Color.parseColor("#fdd300"));
        mOffPaint.setColor(Color.parseColor("#dddddd"));
    }

    public void setStar(float score) {
        // Clamps to 0..5, so a touch left of the first star gives 0 and one past the last star
        // gives 5.
        mStarScore = Math.max(0, Math.min(STAR_COUNT, score));
        invalidate();
    }

    public float getStarScore() {
        return mStarScore;
    }

    public void setOnfinshListener(StarScoreChangeListener listener) {
        mListener = listener;
    }

    /**
     * For 150 px of inner width, each cell is 30 px.
     */
    private float cellWidth() {
        return (getWidth() - getPaddingLeft() - getPaddingRight()) / (float) STAR_COUNT;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // At density 2, a star is 40 px and a gap is 12 px, so the wanted width is 5 * 52 = 260
        // plus padding. resolveSize then fits this to the parent's spec.
        int star = (int) (20 * mDensity);
        int gap = (int) (6 * mDensity);
        int w = STAR_COUNT * (star + gap) + getPaddingLeft() + getPaddingRight();
        int h = star + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(w, widthMeasureSpec), resolveSize(h, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cell = cellWidth();
        float height = getHeight() - getPaddingTop() - getPaddingBottom();
        // Each star takes 80% of its cell, capped by the inner height, and is centred in its cell.
        float size = Math.min(cell * 0.8f, height);
        float top = getPaddingTop() + (height - size) / 2;
        for (int i = 0; i < STAR_COUNT; i++) {
            float left = getPaddingLeft() + i * cell + (cell - size) / 2;
            buildStar(left + size / 2, top + size / 2, size / 2);
            canvas.drawPath(mStar, mOffPaint);
            // For a score of 3.4, stars 0 to 2 get a fill of 1, star 3 gets 0.4 and star 4 gets 0.
            float fill = Math.max(0, Math.min(1, mStarScore - i));
            if (fill > 0) {
                canvas.save();
                canvas.clipRect(left, top, left + size * fill, top + size);
                canvas.drawPath(mStar, mOnPaint);
                canvas.restore();
            }
        }
    }

    /**
     * Builds the shared path from ten points, 36 degrees apart, alternating between radius r and
     * 0.4r, with the first point straight up from the centre.
     */
    private void buildStar(float cx, float cy, float r) {
        mStar.reset();
        float inner = r * 0.4f;
        for (int k = 0; k < 10; k++) {
            double angle = Math.PI / 5 * k - Math.PI / 2;
            float rr = k % 2 == 0 ? r : inner;
            float x = cx + (float) (rr * Math.cos(angle));
            float y = cy + (float) (rr * Math.sin(angle));
            if (k == 0) {
                mStar.moveTo(x, y);
            } else {
                mStar.lineTo(x, y);
            }
        }
        mStar.close();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // With no listener, or when the view is disabled, the stars only display a score.
        if (mListener == null || !isEnabled()) {
            return super.onTouchEvent(event);
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                float cell = cellWidth();
                if (cell > 0) {
                    // Ceil picks the star under the finger. With 30 px cells, x = 65 is 2.17
                    // cells, so the score is 3. At or left of the padding, the result clamps to 0.
                    setStar((float) Math.ceil((event.getX() - getPaddingLeft()) / cell));
                }
                if (getParent() != null) {
                    // Stops a scrolling parent from taking over the drag while a score is being
                    // picked.
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                return true;
            case MotionEvent.ACTION_UP:
                // Only a lift reaches the listener; ACTION_CANCEL does not.
                mListener.doSomeThing();
                return true;
        }
        return true;
    }
}
