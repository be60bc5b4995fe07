/*
 * A title bar that inflates view_navigationbar and exposes left icon, title, right icon and right
 * text. Each show method sets the content, attaches a click listener only when one is given, and
 * makes the view visible. All constructors chain to the three-argument one, which does the
 * inflation.
 */
package com.renrodex.mytime.ui.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renrodex.mytime.R;

public class NavigationbarView extends RelativeLayout {

	ImageView mLeftIv;
	TextView mLeftTv;
	TextView mTitleTv;
	ImageView mRightIv;
	TextView mRightTv;
	RelativeLayout mMarkRl;
	ImageView rightBgIv;
	TextView rightTv;
	Context mContext;

	public NavigationbarView(Context context) {
		this(context, null);
	}

	public NavigationbarView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public NavigationbarView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView(context);
	}

	/**
	 * The casts require the layout to provide these ids with these view types; a missing id leaves
	 * the field null.
	 */
	void initView(Context context) {
		mContext = context;
		LayoutInflater.from(context).inflate(R.layout.view_navigationbar, this, true);

		mLeftIv = (ImageView) this.findViewById(R.id.iv_left);
		mLeftTv = (TextView) this.findViewById(R.id.tv_left);
		mTitleTv = (TextView) this.findViewById(R.id.tv_title);
		mRightIv = (ImageView) this.findViewById(R.id.iv_right);
		mRightTv = (TextView) this.findViewById(R.id.tv_right);
		mMarkRl = (RelativeLayout) this.findViewById(R.id.rl_right_markstage);
		rightBgIv = (ImageView) findViewById(R.id.rl_right_bg);
		rightTv = (TextView) findViewById(R.id.rl_right_top);
	}

	public void setTitleBgColor(int colorId) {
		this.setBackgroundResource(colorId);
	}

	/**
	 * A null listener leaves any earlier listener and the clickable state as they were.
	 */
	public void showleftIv(int bgResId, View.OnClickListener click) {
		mLeftIv.setImageResource(bgResId);
		if (click != null) {
			mLeftIv.setClickable(true);
			mLeftIv.setOnClickListener(click);
		}
		mLeftIv.setVisibility(VISIBLE);
	}

	/**
	 * The listener stays attached; a later showleftIv with a null listener shows the icon again
	 * but leaves it non-clickable.
	 */
	public void hideleftIv() {
		mLeftIv.setVisibility(GONE);
		mLeftIv.setClickable(false);
	}

	public void showRightIv(int bgResId, View.OnClickListener click) {

		// Unlike the left icon, which sets its image source, the right icon sets its background,
		// so the drawable stretches to the view's bounds.
		mRightIv.setBackgroundResource(bgResId);
		if (click != null) {
			mRightIv.setClickable(true);
			mRightIv.setOnClickListener(click);
		}
		mRightIv.setVisibility(VISIBLE);
	}

	public void showRightTv(String text, View.OnClickListener click) {
		mRightTv.setText(text);
		if (click != null) {
			mRightTv.setClickable(true);
			mRightTv.setOnClickListener(click);
		}
		mRightTv.setVisibility(VISIBLE);
	}

	public void showTitle(String title, View.OnClickListener clickListener) {
		mTitleTv.setText(title);
		if (clickListener != null) {
			mTitleTv.setClickable(true);
			mTitleTv.setOnClickListener(clickListener);
		}
		mTitleTv.setVisibility(VISIBLE);
	}
}
