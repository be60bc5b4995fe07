/*
 * Links a RadioGroup of three buttons with a ViewPager of maintenance pages in both directions, on
 * the shared fragment_car_serve layout. fillViews needs findViews to have run first. It attaches
 * both listeners before checking the distance button, so that first check also moves the pager to
 * page 0. RadioGroup ignores a check of an already checked button, which stops the two listeners
 * from calling each other without end.
 */
package com.renrodex.mytime.fragment;

import android.support.v4.view.ViewPager;
import android.widget.RadioGroup;

import com.renrodex.mytime.R;
import com.renrodex.mytime.adapter.pageradapter.CarMaintainServePagerAdapter;
import com.renrodex.mytime.base.BaseFragment;

public class CarMaintainFragment extends BaseFragment implements
        ViewPager.OnPageChangeListener, RadioGroup.OnCheckedChangeListener {
    private RadioGroup mRg;
    private ViewPager mViewpager;
    private CarMaintainServePagerAdapter mCarSerceAdapter;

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
        // Pages belong to this fragment's child fragment manager, so they follow its lifecycle.
        mCarSerceAdapter = new CarMaintainServePagerAdapter(getChildFragmentManager());
        // Three neighbours per side stay in memory, so pages survive while the user switches tabs.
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
        // Only positions 0, 1 and 2 have buttons; other positions leave the current check as it
        // is.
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
        // Mirrors onPageSelected, so each button maps to the page index that checks it back.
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
