package com.renrodex.mytime.ui.widgets.recycleonscroll;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Item spacing and the "shrink the side items" scroll effect for horizontal RecyclerViews.
 */
public class RecycleHelper {

    private static RecycleHelper instance;

    public static RecycleHelper getInstance() {
        if (instance == null) {
            instance = new RecycleHelper();
        }
        return instance;
    }

    /**
     * space is the gap on each side of every item (also top and bottom, unless edge is -1).
     * A positive edge replaces the outer gap of the first and the last item.
     */
    public RecyclerView.ItemDecoration getSpaceItemDecoration(final int space, final int edge) {
        return new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                int position = parent.getChildAdapterPosition(view);
                int count = state.getItemCount();
                outRect.left = space;
                outRect.right = space;
                if (edge > 0 && position == 0) {
                    outRect.left = edge;
                }
                if (edge > 0 && position == count - 1) {
                    outRect.right = edge;
                }
                if (edge != -1) {
                    outRect.top = space;
                    outRect.bottom = space;
                }
            }
        };
    }

    /**
     * Items left or right of the centre slot are shrunk in height by up to rate (0.1 = 10%).
     */
    public RecyclerView.OnScrollListener getOnscrollListener(final float rate) {
        return new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                int childCount = recyclerView.getChildCount();
                if (childCount == 0) {
                    return;
                }
                int width = recyclerView.getChildAt(0).getWidth();
                int padding = (recyclerView.getWidth() - width) / 2;
                for (int j = 0; j < childCount; j++) {
                    View v = recyclerView.getChildAt(j);
                    float r = 0;
                    if (v.getLeft() <= padding) {
                        if (v.getLeft() >= padding - v.getWidth()) {
                            r = (padding - v.getLeft()) * 1f / v.getWidth();
                        } else {
                            r = 1;
                        }
                        v.setScaleY(1 - r * rate);
                    } else {
                        if (v.getLeft() <= recyclerView.getWidth() - padding) {
                            r = (recyclerView.getWidth() - padding - v.getLeft()) * 1f / v.getWidth();
                        }
                        v.setScaleY(1 - rate + r * rate);
                    }
                }
            }
        };
    }
}
