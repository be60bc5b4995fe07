/*
 * Static About Us page: inflates activity_about_us and only sets the header title, background
 * colour and back button; initData has nothing to load.
 */
package com.renrodex.mytime.activity;

import com.renrodex.mytime.R;
import com.renrodex.mytime.base.BaseActivity;

/**
 * 关于
 * */
public class AboutUsActivity extends BaseActivity {
    @Override
    protected int getLayoutId() {
        return R.layout.activity_about_us;
    }

    @Override
    public void initView() {
        setHead();
    }

    private void setHead() {
        setHeadTitle("关于我们",null,R.color.color_f5f5f5);
        setleftIvBack();
    }

    @Override
    public void initData() {
    }

}
