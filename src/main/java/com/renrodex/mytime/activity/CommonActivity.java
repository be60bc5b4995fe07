/*
 * Hosts any fragment in a generic screen with a back-arrow header. Callers use show, which parks
 * the fragment and title in static fields that initData reads later, so show must run before the
 * activity is created; a null fragment closes the screen at once. Every fragment, the first
 * included, goes onto the back stack, and the back key finishes the activity when one entry
 * remains.
 */
package com.renrodex.mytime.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.PersistableBundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;

import com.renrodex.mytime.R;
import com.renrodex.mytime.base.BaseActivity;
import com.renrodex.mytime.base.BaseFragment;
import com.renrodex.mytime.utils.StringUtils;

public class CommonActivity extends BaseActivity {

	/**
	 * Kept in static fields rather than the intent, so the screen uses whatever the latest show
	 * call stored.
	 */
	private static Fragment fragment;
	private static String title;

	public static void show(Context context, Fragment fragment, String title) {
		CommonActivity.fragment = fragment;
		CommonActivity.title = title;

		Intent intent = new Intent(context, CommonActivity.class);
		context.startActivity(intent);
	}

	@Override
	protected int getLayoutId() {
		return R.layout.activity_common;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		super.onKeyDown(keyCode, event);
		// Every key is reported as handled; back finishes the activity when the stack holds a
		// single entry, the first fragment.
		if (keyCode == KeyEvent.KEYCODE_BACK && getSupportFragmentManager().getBackStackEntryCount() == 1) {
			finish();
		}
		return true;
	}

	@Override
	public void initView() {
		setleftIvBack();
	}

	@Override
	public void initData() {
		// An empty title falls back to the app name.
		setHeadTitle(StringUtils.isEmpty(title)?getString(R.string.app_name):title, null, R.color.color_f5f5f5);
		if (fragment == null) {
			finish();
		} else {
			FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
			fragmentTransaction.replace(R.id.container, fragment, fragment.getClass().getName());
			fragmentTransaction.addToBackStack(null);
			fragmentTransaction.commit();
		}
	}

	/**
	 * Also added to the back stack, so back returns to the fragment shown before.
	 */
	public void toNextFragment(BaseFragment fragment) {
		FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
		fragmentTransaction.replace(R.id.container, fragment, fragment.getClass().getName());
		fragmentTransaction.addToBackStack(null);
		fragmentTransaction.commit();
	}

	@SuppressWarnings("deprecation")
	@Override
	public void onCreate(Bundle savedInstanceState, PersistableBundle persistentState) {
		// Drops the support library's saved fragment state from the bundle, so fragments are not
		// restored from it.
		if (savedInstanceState != null) {
			String FRAGMENTS_TAG = "android:support:fragments";
			savedInstanceState.remove(FRAGMENTS_TAG);
		}
	}

}
