/*
 * Gives a ViewPager three pages, with positions 0, 1 and 2 mapping to the three
 * maintenance-service fragments. Each getItem call from the state pager adapter creates a fresh
 * fragment instance.
 */
package com.renrodex.mytime.adapter.pageradapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.renrodex.mytime.base.BaseFragment;
import com.renrodex.mytime.fragment.ProrityMaintainFragmentDis;
import com.renrodex.mytime.fragment.ProrityMaintainFragmentPri;
import com.renrodex.mytime.fragment.ProrityMaintainFragmentSrc;

public class CarMaintainServePagerAdapter extends FragmentStatePagerAdapter {

	

	public CarMaintainServePagerAdapter(FragmentManager fm) {
		super(fm);
	}
	

	@Override
	public Fragment getItem(int poition) {
		return createCarServeFragment(poition);
	}

	@Override
	public int getCount() {
		// Has to equal the number of cases handled in createCarServeFragment.
		return 3;
	}
	
	/**
	 * Positions outside 0 to 2 fall through the switch and return null.
	 */
	public BaseFragment createCarServeFragment(int position) {
		BaseFragment fragment = null;
		switch (position) {
		case 0:
			fragment = new ProrityMaintainFragmentDis();
			break;
		case 1:
			fragment = new ProrityMaintainFragmentPri();
			break;
		case 2:
			fragment = new ProrityMaintainFragmentSrc();
			break;
		}
		return fragment;
	}
}
