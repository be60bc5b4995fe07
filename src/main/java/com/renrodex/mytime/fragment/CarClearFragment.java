/*
 * Keeps a group of three radio buttons and a ViewPager in step. Checking a button moves the pager
 * to its page, and selecting a page checks the matching button. findViews must run before
 * fillViews, which uses both views. Both listeners are attached before the first check, so
 * checking the distance button at start also moves the pager to page 0. The two-way calls settle
 * because RadioGroup ignores a check of the button that is already checked.
 */
package com.renrodex.mytime.fragment;

import android.support.v4.view.ViewPager;
import android.widget.RadioGroup;

import com.renrodex.mytime.R;
import com.renrodex.mytime.adapter.pageradapter.CarCleanServePagerAdapter;
import com.renrodex.mytime.base.BaseFragment;

public class CarClearFragment extends BaseFragment implements
        ViewPager.OnPageChangeListener, RadioGroup.OnCheckedChangeListener {
    private RadioGroup mRg;
    private ViewPager mViewpager;
    private CarCleanServePagerAdapter mCarSerceAdapter;

    @Override
    protected int getLayout() {
        return R.layout.fragment_car_serve;
    }

    private void findViews() {
        mRg = (RadioGroup) rootView.findViewById(R.id.rg_topview);
        mViewpager = (ViewPager) rootView.findViewById(R.id.viewpager);
    }
    @Override
    protected void initView() {
        findViews();
        fillViews();
    }

    private void fillViews() {
        // Pages are added through this fragment's child fragment manager, so they follow its
        // lifecycle.
        mCarSerceAdapter = new CarCleanServePagerAdapter(getChildFragmentManager());
        // Keeps up to three pages on each side of the current one alive, so switching between tabs
        // does not recreate them.
        mViewpager.setOffscreenPageLimit(3);
        mViewpager.setAdapter(mCarSerceAdapter);
        mRg.setOnCheckedChangeListener(this);
        mViewpager.setOnPageChangeListener(this);
        mRg.check(R.id.rb_pre_distance);
    }

    @Override
    public void initData() {

    }

    @Override
    public void onPageScrolled(int position, float positionOffset,
                               int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // Positions 0 to 2 map to the three buttons; any other position leaves the group
        // unchanged.
        switch (position) {
            case 0:
                mRg.check(R.id.rb_pre_distance);
                break;
            case 1:
                mRg.check(R.id.rb_pre_price);
                break;
            case 2:
                mRg.check(R.id.rb_pre_grade);
                break;
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // The reverse of onPageSelected; ids other than the three buttons are ignored.
        switch (checkedId) {
            case R.id.rb_pre_distance:
                mViewpager.setCurrentItem(0);
                break;
            case R.id.rb_pre_price:
                mViewpager.setCurrentItem(1);
                break;
            case R.id.rb_pre_grade:
                mViewpager.setCurrentItem(2);
                break;
        }
    }



}
