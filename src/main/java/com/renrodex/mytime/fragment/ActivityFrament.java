/*
 * Builds a tabbed pager. Tab titles come from a string-array resource, the pager shows one page
 * per title, and FragmentFactory creates each page from its position. The tab strip is bound only
 * after the adapter is set, so it can read the titles and the count.
 */
package com.renrodex.mytime.fragment;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;

import com.renrodex.mytime.PagerSlidingTab;
import com.renrodex.mytime.R;
import com.renrodex.mytime.base.BaseFragment;

public class ActivityFrament extends BaseFragment {

    private ViewPager mViewPxager;
    private PagerSlidingTab pSlingTab;
    private String[] stringArray;


    @Override
    protected int getLayout() {
        return R.layout.fragment_activity;
    }

    @Override
    protected void initView() {


        pSlingTab = (PagerSlidingTab) rootView.findViewById(R.id.psldingtab);
        mViewPxager = (ViewPager) rootView.findViewById(R.id.vp_dynamic);
        // Must load before the adapter is attached, since getCount and getPageTitle read this
        // array; three titles give three pages, at positions 0 to 2.
        stringArray = getActivity().getResources().getStringArray(R.array.tab_names);
        mViewPxager.setAdapter(new Mydater(getChildFragmentManager()));
        pSlingTab.setViewPager(mViewPxager);


    }

    @Override
    protected void initData() {

    }

    private class Mydater extends FragmentPagerAdapter {
        public Mydater(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {

           // FragmentPagerAdapter calls this only when the child fragment manager does not already
           // hold a page for this position.
           return FragmentFactory.create(position);
        }


        @Override
        public CharSequence getPageTitle(int position) {
            return stringArray[position];
        }

        @Override
        public int getCount() {
            return stringArray.length;
        }
    }
}
