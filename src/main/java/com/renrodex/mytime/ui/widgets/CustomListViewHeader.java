/*
 * Pull-down header for CustomListView: the list drives it through setVisiableHeight while the
 * finger moves and setState when the refresh state changes. The visible height is the inflated
 * container's layout height, so the row reveals itself from zero as it grows.
 */
package com.renrodex.mytime.ui.widgets;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renrodex.mytime.R;

/**
 * Pull-down header row of CustomListView: its visible height grows with the pull, and the hint
 * follows the refresh state.
 */
public class CustomListViewHeader extends LinearLayout {
    private LinearLayout mContainer;
    private View mProgressBar;
    private TextView mHintTextView;

    public CustomListViewHeader(Context context) {
        super(context);
        initView(context);
    }

    private void initView(Context context) {
        // The container starts collapsed: the header takes no space until pulled.
        mContainer = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.custom_listview_header, null);
        addView(mContainer, new LayoutParams(LayoutParams.MATCH_PARENT, 0));
        // Pins the container to the bottom of this row when the row is taller than it.
        setGravity(Gravity.BOTTOM);
        // These lookups work only after addView, since the views sit inside the inflated
        // container.
        mProgressBar = findViewById(R.id.custom_listview_header_progressbar);
        mHintTextView = (TextView) findViewById(R.id.custom_listview_header_hint);
    }

    public void setState(CustomListView.State state) {
        switch (state) {
            case ORIGNAL:
                mHintTextView.setText("下拉刷新");
                mProgressBar.setVisibility(View.GONE);
                break;
            case READY:
                mHintTextView.setText("松开刷新");
                mProgressBar.setVisibility(View.GONE);
                break;
            case LOADING:
                mHintTextView.setText("正在刷新...");
                mProgressBar.setVisibility(View.VISIBLE);
                break;
        }
    }

    public void setVisiableHeight(int height) {
        // Clamps below zero, since -1 and -2 are the MATCH_PARENT and WRAP_CONTENT codes; a drag
        // giving -30 collapses the header to 0.
        if (height < 0) {
            height = 0;
        }
        LayoutParams lp = (LayoutParams) mContainer.getLayoutParams();
        lp.height = height;
        mContainer.setLayoutParams(lp);
    }

    public int getVisiableHeight() {
        // Returns the last height set, not a measured one; 0 before any pull.
        return mContainer.getLayoutParams().height;
    }
}
