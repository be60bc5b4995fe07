/*
 * Merchant home screen that keeps a radio group and a non-swiping view pager in step. Checking a
 * button moves the pager to its page, and selecting a page checks the matching button. The header
 * is hidden on every page. Leaving the app takes two back presses within 1.5 seconds.
 */
package com.renrodex.mytime.activity;

import android.support.v4.view.ViewPager;
import android.widget.RadioGroup;

import com.renrodex.mytime.R;
import com.renrodex.mytime.adapter.pageradapter.MainMerchantPagerAdapter;
import com.renrodex.mytime.base.BaseActivity;
import com.renrodex.mytime.ui.widgets.NoScrollViewPager;
import com.renrodex.mytime.utils.ToastUtils;
import com.renrodex.mytime.utils.UIUtils;

/**
 * 商家首页（active-main-merchant）
 */
public class MainActivityMerchant extends BaseActivity implements ViewPager.OnPageChangeListener, RadioGroup.OnCheckedChangeListener {

    private RadioGroup mRadioGroup;//主页切换：首页、我的
    private NoScrollViewPager mViewpager;//主页ViewPage
    private MainMerchantPagerAdapter mMainAdapter;//主页ViewPage的Adapter
    /**
     * Starts at 0, so the first back press always falls outside the 1.5 second window and only
     * shows the toast.
     */
    private long mFirstTime;//第一次按返回键的时间（毫秒）

    @Override
    protected int getLayoutId() {
        return R.layout.activity_main_merchant;
    }


    /**
     * 重写返回键的按下事件（判断是否退出）
     */
    @Override
    public void onBackPressed() {
        long secondTime = System.currentTimeMillis();     //获取第二次按返回键的时间
        // Example: a press at t=10000 ms sets mFirstTime; a second at t=11200 ms is 1200 ms later,
        // so the app exits, while one at t=12000 ms is 2000 ms later, so it shows the toast again
        // and restarts the window.
        if (secondTime - mFirstTime > 1500) {            //如果两次按键时间间隔大于1.5秒，则不退出
            ToastUtils.toast("再次点击退出mytime");          //提示用户
            mFirstTime = secondTime;                        //更新firstTime
        } else {                                            //否则退出程序
            UIUtils.exitApp();
        }
    }

    /**
     * 初始化View
     */
    @Override
    public void initView() {
        hideLeftImage();
        findViews();//查找View
        fillViews();//填充值
    }

    /**
     * 填充值
     */
    private void fillViews() {
        // The listener is attached before the check call below, so that call goes through
        // onCheckedChanged and opens page 0 on the adapter already set.
        mRadioGroup.setOnCheckedChangeListener(this);
        mMainAdapter = new MainMerchantPagerAdapter(getSupportFragmentManager());
        mViewpager.setAdapter(mMainAdapter);
        mViewpager.setOnPageChangeListener(this);
        // This must come after setAdapter; otherwise setCurrentItem(0) from the listener would run
        // on a pager with no pages.
        mRadioGroup.check(R.id.rb_home_m);//首页
        setFirstPageTitilView(0);//设置第一个页面的标题
    }

    /**
     * 查找View
     */
    private void findViews() {
        mViewpager = (NoScrollViewPager) findViewById(R.id.viewpager);
        mRadioGroup = (RadioGroup) findViewById(R.id.rg_main_m);
    }

    @Override
    public void initData() {

    }

    /**
     * 设置页面的头部（所有页面都隐藏头部）
     */
    private void setFirstPageTitilView(int position) {
        hideHeaderView();
    }

    /**
     * OnCheckedChangeListener的调用方法（主页切换）
     *
     * @param group
     * @param checkedId
     */
    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Maps rb_home_m to page 0 and rb_mine_m to page 1; any other id leaves the pager where it
        // is.
        switch (checkedId) {
            case R.id.rb_home_m://首页
                mViewpager.setCurrentItem(0);
                break;
            case R.id.rb_mine_m://我的
                mViewpager.setCurrentItem(1);
                break;
        }
    }

    /**
     * OnPageChangeListener的调用方法（主页切换）
     *
     * @param position
     * @param positionOffset
     * @param positionOffsetPixels
     */
    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // The header is hidden whatever the position, so every page shows no header.
        setFirstPageTitilView(position);
        // This is the reverse of the mapping in onCheckedChanged, so a page change from code still
        // updates the checked button; positions other than 0 and 1 change nothing.
        switch (position) {
            case 0://首页
                mRadioGroup.check(R.id.rb_home_m);
                break;
            case 1://我的
                mRadioGroup.check(R.id.rb_mine_m);
                break;
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }
}
