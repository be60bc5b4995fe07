/*
 * Gives a ViewPager two pages: a whole-payment fragment at position 0 and an installment fragment
 * at position 1. Both are built with the same type string. The state pager adapter calls getItem
 * whenever a page needs a new fragment.
 */
package com.renrodex.mytime.adapter.pageradapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.renrodex.mytime.base.BaseFragment;
import com.renrodex.mytime.fragment.CarStagesFragment;
import com.renrodex.mytime.fragment.CarWholeFragment;

public class CarInsurePagerAdapter extends FragmentStatePagerAdapter {

	/**
	 * Passed unchanged to both fragments; the one-argument constructor leaves it null, so the
	 * fragments receive null.
	 */
	private String type;
	
	public CarInsurePagerAdapter(FragmentManager fm) {
		super(fm);
	}

	public CarInsurePagerAdapter(FragmentManager fm, String type) {
		super(fm);
		this.type = type;
	}
	
	@Override
	public Fragment getItem(int poition) {
		Fragment fragment = createShopServeFragment(poition);
		return fragment;
	}

	@Override
	public int getCount() {
		return 2;
	}

	/**
	 * Any position other than 0 or 1 returns null.
	 */
	public BaseFragment createShopServeFragment(int position) {
		BaseFragment fragment = null;
		switch (position) {
		case 0:
			fragment = new CarWholeFragment(type);
			break;
		case 1:
			fragment = new CarStagesFragment(type);
			break;
		}
		return fragment;
	}

}
