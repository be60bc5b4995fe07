/*
 * Gives a ViewPager five project-selection pages, each a ProjectSelFragment built with its own key
 * string. createShopServeFragment first looks the position up in a static SparseArray and builds a
 * new fragment only when nothing is cached there.
 */
package com.renrodex.mytime.adapter.pageradapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.util.SparseArray;

import com.renrodex.mytime.base.BaseFragment;
import com.renrodex.mytime.fragment.ProjectSelFragment;

/**
 * 项目选择项下的ViewPager的adapter
 * 
 */

public class ProjectSelAdapter extends FragmentStatePagerAdapter {

	/**
	 * Static, so this cache is shared by every instance of this adapter.
	 */
	private static SparseArray<BaseFragment> basefragment = new SparseArray<>();
	public ProjectSelAdapter(FragmentManager fm) {
		super(fm);
	}

	@Override
	public Fragment getItem(int poition) {
		Fragment fragment = createShopServeFragment(poition);
		return fragment;
	}

	@Override
	public int getCount() {
		// Five pages, matching cases 0 to 4 below.
		return 5;
	}

	public BaseFragment createShopServeFragment(int position) {
		// A cached fragment for this position is returned as is; only on a miss does the switch
		// build a new one.
		BaseFragment fragment = basefragment.get(position);
		if(fragment==null){
			switch (position) {
				case 0:
					fragment = new ProjectSelFragment("projectsel_one");
					break;
				case 1:
					fragment = new ProjectSelFragment("projectsel_two");
					break;
				case 2:
					fragment = new ProjectSelFragment("projectsel_three");
					break;
				case 3:
					fragment = new ProjectSelFragment("projectsel_four");
					break;
				case 4:
					fragment = new ProjectSelFragment("projectsel_five");
					break;
			}
		}
		return fragment;
	}
}
