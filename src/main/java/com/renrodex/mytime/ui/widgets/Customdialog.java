/*
 * A base dialog with no title and a transparent background whose window gravity, animation and
 * size are picked by three string keys passed to the constructor. In onCreate the window is
 * configured first, then the subclass layout is inflated and set as content, and only then is
 * initDialog called. When all three keys are empty, the dialog sits at the bottom with the bottom
 * animation, at full width and wrapped height; this is the same result the else branch gives for
 * empty keys. Implementing OnClickListener lets subclasses route view clicks to their own onClick.
 */
package com.renrodex.mytime.ui.widgets;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.renrodex.mytime.R;
import com.renrodex.mytime.utils.StringUtils;

public abstract class Customdialog extends Dialog implements android.view.View.OnClickListener {

	public View localView;
	public Activity activity;
	private int slide_style;
	private String layout_type;
	private String from_gravity;
	private String slide_anim;
	private Window window;

	public Customdialog(Activity activity) {
		super(activity);
		this.activity = activity;
	}
	public Customdialog(Activity activity, String from_gravity, String slide_anim, String layout_type) {
		super(activity);
		this.activity = activity;
		this.from_gravity = from_gravity;
		this.slide_anim = slide_anim;
		this.layout_type = layout_type;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The window feature is requested before setContentView below, which is the order Android
		// requires.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		window = this.getWindow();
		// Zero decor padding lets the content reach the window edges; the "dia_match" layout later
		// sets 20 pixels on each side.
		window.getDecorView().setPadding(0, 0, 0, 0);
		window.setBackgroundDrawableResource(android.R.color.transparent);
		if(StringUtils.isEmpty(from_gravity)&&StringUtils.isEmpty(slide_anim)&&StringUtils.isEmpty(layout_type)){
			window.setGravity(Gravity.BOTTOM);
			window.setWindowAnimations(R.style.botom_anim);
			window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
		}else{
			setShowGravity(from_gravity);
			setShowAnim();
			setLayoutType(layout_type);
		}
		LayoutInflater inflater = activity.getLayoutInflater();
		localView = inflater.inflate(getDialoglayout(), null);
		this.setContentView(localView);
		initDialog();

	}

	/**
	 * An unrecognised key changes no size, leaving the window at its current layout size.
	 */
	private void setLayoutType(String layout_type) {
		if(StringUtils.isEmpty(layout_type)){
			window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
			return;
		}
		if(layout_type.equals("dia_wrap")){
			window.setLayout(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
		}else if(layout_type.equals("dia_match")){
			window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
			window.getDecorView().setPadding(20, 20, 20, 20);
		}else if(layout_type.equals("dia_hor_wrap")){
			window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
		}
	}

	/**
	 * An empty key and "bottom_up" both give the bottom animation; an unrecognised key leaves the
	 * animation as it was.
	 */
	private void setShowAnim() {
		if(slide_style != 0){
			window.setWindowAnimations(slide_style);
		}
		if(StringUtils.isEmpty(slide_anim)){
			window.setWindowAnimations(R.style.botom_anim);
			return;
		}
		if(slide_anim.equals("bottom_up")){
			window.setWindowAnimations(R.style.botom_anim);
		}else if(slide_anim.equals("center_show")){
			window.setWindowAnimations(R.style.center_anim);
		}else if(slide_anim.equals("top_down")){
			window.setWindowAnimations(R.style.top_anim);
		}
	}

	/**
	 * An empty key means bottom; an unrecognised key leaves the window's gravity unchanged.
	 */
	private void setShowGravity(String from_gravity) {
		if(StringUtils.isEmpty(from_gravity)){
			window.setGravity(Gravity.BOTTOM);
			return;
		}
		if(from_gravity.equals("gravity_bottom")){
			window.setGravity(Gravity.BOTTOM);
		}else if(from_gravity.equals("gravity_center")){
			window.setGravity(Gravity.CENTER);
		}else if(from_gravity.equals("gravity_top")){
			window.setGravity(Gravity.TOP);
		}
	}

	/**
	 * Inflated with a null parent, so layout_* attributes on the layout's root element are not
	 * applied.
	 */
	protected abstract int getDialoglayout();

	/**
	 * Runs after localView is set as content, so subclasses can look up their views through
	 * localView here.
	 */
	protected abstract void initDialog();
}
