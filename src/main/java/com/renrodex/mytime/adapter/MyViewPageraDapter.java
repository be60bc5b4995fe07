/*
 * Serves fragments from a list held by reference, one page each in list order; a null list gives
 * no pages.
 */
package com.renrodex.mytime.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/**
 * One page per fragment, in list order.
 */
public class MyViewPageraDapter extends FragmentPagerAdapter {

    private List<? extends Fragment> list;

    public MyViewPageraDapter(FragmentManager fm, List<? extends Fragment> list) {
        super(fm);
        this.list = list;
    }

    @Override
    public Fragment getItem(int position) {
        return list.get(position);
    }

    @Override
    public int getCount() {
        return list != null ? list.size() : 0;
    }
}
