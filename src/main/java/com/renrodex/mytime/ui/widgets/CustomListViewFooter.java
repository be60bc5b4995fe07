/*
 * A list footer that inflates its own layout and switches a content area, progress bar and hint
 * text between three looks, chosen by a CustomListView.State passed to setState. The content
 * area's bottom margin can be set and read. hide() and show() collapse the content area to zero
 * height or restore it to wrap-content. A separate container inside the footer can have its
 * children replaced by any empty-state layout, or by one with a standard image and title.
 */
package com.renrodex.mytime.ui.widgets;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renrodex.mytime.R;

public class CustomListViewFooter extends LinearLayout {
	private  boolean mEnablePullLoad = true;
	private LinearLayout mFooterView;
	private View mContentView;
	private View mProgressBar;
	private TextView mHintTextView;
	private Context mContext;
	private int mHintContentHeight;
	private LinearLayout mEmptyView;
	public CustomListViewFooter(Context context) {
		super(context);
		initView(context);
	}

	/**
	 * Each of the three listed states maps to one display method; any other state value leaves the
	 * footer as it was.
	 */
	public void setState(CustomListView.State state) {
		switch (state) {
		case ORIGNAL:
			this.normal();
			break;
		case READY:
			this.ready();
			break;
		case LOADING:
			this.loading();
			break;
		}
	}

	/**
	 * With the content area GONE the footer shows nothing, whatever the hint and progress bar held
	 * before.
	 */
	public void normal() {
		mHintTextView.setText(null);
		mProgressBar.setVisibility(View.GONE);
		mContentView.setVisibility(View.GONE);
	}

	public void ready() {
		mContentView.setVisibility(View.VISIBLE);
		mHintTextView.setText(R.string.listview_footer_hint_ready);
		// INVISIBLE, unlike GONE, keeps the space the progress bar takes in the layout while
		// hiding it.
		mProgressBar.setVisibility(View.INVISIBLE);
	}

	public void loading() {
		mContentView.setVisibility(View.VISIBLE);
		mHintTextView.setText(R.string.listview_footer_hint_loading);
		mProgressBar.setVisibility(View.VISIBLE);
	}

	/**
	 * Only a positive height is applied; 0 or a negative value leaves the current margin in place,
	 * so this method cannot reset a margin back to 0.
	 */
	public void setBottomMargin(int height) {
		if (height > 0) {
			// The cast to LinearLayout.LayoutParams requires the content view's parent to be a
			// LinearLayout; otherwise it throws ClassCastException.
			LayoutParams lp = (LayoutParams) mContentView.getLayoutParams();
			lp.bottomMargin = height;
			mContentView.setLayoutParams(lp);
		}
	}

	public int getBottomMargin() {
		LayoutParams lp = (LayoutParams) mContentView.getLayoutParams();
		return lp.bottomMargin;
	}

	/**
	 * Zero height and GONE together collapse the content area; show() undoes both, restoring
	 * WRAP_CONTENT height.
	 */
	public void hide() {
		mEnablePullLoad = false;
		LayoutParams lp = (LayoutParams) mContentView.getLayoutParams();
		lp.height = 0;
		mContentView.setLayoutParams(lp);
		mContentView.setVisibility(View.GONE);
	}

	public void show() {
		mEnablePullLoad = true;
		LayoutParams lp = (LayoutParams) mContentView.getLayoutParams();
		lp.height = LayoutParams.WRAP_CONTENT;
		mContentView.setLayoutParams(lp);
		mContentView.setVisibility(View.VISIBLE);
	}

	public void setHintContentHeight(int h) {
		mHintContentHeight = h;
	}

	private void initView(Context context) {
		mContext = context;
		// With attachToRoot true, inflate returns the root, so mFooterView is this footer itself
		// and every lookup below searches the inflated children.
		mFooterView = (LinearLayout) LayoutInflater.from(mContext).inflate(
				R.layout.listview_footer, this, true);
		mContentView = mFooterView
				.findViewById(R.id.listview_footer_content);
		mProgressBar = mFooterView
				.findViewById(R.id.listview_footer_progressbar);
		mHintTextView = (TextView) mFooterView
				.findViewById(R.id.listview_footer_hint_textview);
		mEmptyView=(LinearLayout) mFooterView.findViewById(R.id.listview_footer_hint_content);
	}
	/**
	 * Existing children are removed before inflating, so repeated calls replace the empty view
	 * rather than stacking layouts.
	 */
	public void setEmptyView(int resId){
		mEmptyView.removeAllViewsInLayout();
		LayoutInflater.from(mContext).inflate(resId, mEmptyView, true);
	}
	/**
	 * The layout in resId must contain views with ids iv_nodata and tv_nodata, or the lookups
	 * return null; title is a string resource id, and a null imageResId keeps whatever image that
	 * layout defines.
	 */
	public void setDefaultEmptyView(int resId, Integer imageResId,int title){
		setEmptyView(resId);
		ImageView iv_nodata=(ImageView) mEmptyView.findViewById(R.id.iv_nodata);
		TextView tv_nodata=(TextView) mEmptyView.findViewById(R.id.tv_nodata);
		tv_nodata.setText(title);
		if (imageResId!=null) {
			iv_nodata.setImageResource(imageResId.intValue());
		}
	}
	public View getEmptyView(){
		return mEmptyView;
	}
}
