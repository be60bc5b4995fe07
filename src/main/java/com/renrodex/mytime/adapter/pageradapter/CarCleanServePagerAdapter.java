/*
 * Gives a ViewPager exactly three pages, with positions 0, 1 and 2 mapping to the three
 * clean-service fragments. The state pager adapter calls getItem whenever it needs a fresh
 * fragment for a page, and each call builds a new instance.
 */
package com.renrodex.mytime.adapter.pageradapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.renrodex.mytime.base.BaseFragment;
import com.renrodex.mytime.fragment.ProrityCleanFragmentDis;
import com.renrodex.mytime.fragment.ProrityCleanFragmentPri;
import com.renrodex.mytime.fragment.ProrityCleanFragmentSco;

public class CarCleanServePagerAdapter extends FragmentStatePagerAdapter {

	public CarCleanServePagerAdapter(FragmentManager fm) {
		super(fm);
	}

	@Override
	public Fragment getItem(int poition) {
		return createCarServeFragment(poition);
	}

	@Override
	public int getCount() {
		// Must match the number of cases in createCarServeFragment.
		return 3;
	}

	/**
	 * Any position outside 0 to 2 returns null.
	 */
	public BaseFragment createCarServeFragment(int position) {
		BaseFragment fragment = null;
		switch (position) {
			case 0:
				fragment = new ProrityCleanFragmentDis();
				break;
			case 1:
				fragment = new ProrityCleanFragmentPri();
				break;
			case 2:
				fragment = new ProrityCleanFragmentSco();
				break;
		}
		return fragment;
	}
}
