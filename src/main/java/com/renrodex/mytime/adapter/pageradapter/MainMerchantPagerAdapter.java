/*
 * Gives the merchant main screen two pages: the home fragment at 0 and the mine fragment at 1.
 * Because it extends FragmentPagerAdapter, fragments that have been created stay in the
 * FragmentManager and are found again by item id. getItem is called only when no fragment with
 * that id exists yet.
 */
package com.renrodex.mytime.adapter.pageradapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.renrodex.mytime.base.BaseFragment;
import com.renrodex.mytime.fragment.HomeFragmentMerchant;
import com.renrodex.mytime.fragment.MineFragmentMerchant;

/**
 * 主页面FragmentPagerAdapter
 * com.renrodex.mytime.adapter.pageradapter
 */

public class MainMerchantPagerAdapter extends FragmentPagerAdapter {

	/**
	 * The position is used as the id, and the pager builds each fragment's tag from it, so this is
	 * how an existing page fragment is found again.
	 */
	@Override
	public long getItemId(int position) {
		return position;
	}

	public MainMerchantPagerAdapter(FragmentManager fm) {
		super(fm);
	}

	@Override
	public Fragment getItem(int poition) {
		Fragment fragment = createFragment(poition);
		return fragment;
	}

	@Override
	public int getCount() {
		return 2;
	}

	/**
	 * Any position other than 0 or 1 returns null.
	 */
	public BaseFragment createFragment(int position) {
		BaseFragment fragment = null;
		switch (position) {
		case 0:
			fragment = new HomeFragmentMerchant();
			break;
		case 1:
			fragment = new MineFragmentMerchant();
			break;
		}

		return fragment;
	}

}
