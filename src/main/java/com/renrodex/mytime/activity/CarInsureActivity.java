/*
 * Insurance screen with a header image and two radio buttons. The buttons switch the frame area
 * between CarInsureFragment instances built with the keys "car_insure_si" and "car_insure_ying".
 * initView wires the listeners, then simulates a click on the first button so its fragment is
 * shown when the screen opens. Tapping the image opens WebViewActivity with a fixed title and the
 * picUrl extra. A back press pops the fragment stack and then finishes the activity, so one press
 * always leaves the screen.
 */
package com.renrodex.mytime.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RadioButton;

import com.renrodex.mytime.R;
import com.renrodex.mytime.base.BaseActivity;
import com.renrodex.mytime.base.WebViewActivity;
import com.renrodex.mytime.fragment.CarInsureFragment;
import com.renrodex.mytime.utils.ActivityUtils;
import com.renrodex.mytime.utils.ImageUtils;

public class CarInsureActivity extends BaseActivity implements View.OnClickListener {

    private ImageView ivImg;
    private FrameLayout framelayout;
    private RadioButton rbSijia;
    private RadioButton rbYunying;
    /**
     * Both fragment fields are replaced with a new instance on every tap of their button.
     */
    private CarInsureFragment carSiJiaFragment;
    private CarInsureFragment carYingYunFragment;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_car_insure;
    }


    private void setHead() {
        setHeadTitle("保险", null, R.color.color_f5f5f5);
        setleftIvBack();
    }

    private void findViews() {
        ivImg = (ImageView) findViewById(R.id.iv_img);
        framelayout = (FrameLayout) findViewById(R.id.framelayout);
        rbSijia = (RadioButton) findViewById(R.id.rb_sijia);
        rbYunying = (RadioButton) findViewById(R.id.rb_yunying);
    }

    @Override
    public void initView() {
        setHead();
        findViews();
        getBundle();
        // The listeners must be attached before the simulated click on the first button, or that
        // click would do nothing.
        rbSijia.setOnClickListener(this);
        rbYunying.setOnClickListener(this);
        //默认显示私家车相关保险
        rbSijia.performClick();
    }

    /**
     * 获取Bundle数据
     */
    private void getBundle() {
        Bundle bundle = getIntent().getExtras();
        // pic is the image shown in the header; picUrl is captured as final so the click listener
        // can pass it on.
        String pic = bundle.getString("pic");
        final String picUrl = bundle.getString("picUrl");
        ImageUtils.displayImage(ivImg, pic, true);
        ivImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundleUrl = new Bundle();
                // The web screen reads these keys for its title and the page to load.
                bundleUrl.putString("car_house_title", "保险评估");
                bundleUrl.putString("url", picUrl);
                ActivityUtils.switchTo(CarInsureActivity.this, WebViewActivity.class, bundleUrl);
            }
        });
    }

    @Override
    public void initData() {
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rb_sijia:
                //私家车
                carSiJiaFragment = new CarInsureFragment("car_insure_si");
                FragmentManager manager = getSupportFragmentManager();

                FragmentTransaction transaction = manager.beginTransaction();

                // replace removes whatever fragment is in the frame; both variants use the same
                // class-name tag.
                transaction.replace(R.id.framelayout, carSiJiaFragment, carSiJiaFragment.getClass().getName());
                // Every tap adds a back stack entry, so three taps leave three entries.
                transaction.addToBackStack(null);
                transaction.commit();
                break;
            case R.id.rb_yunying:
                //营运车
                carYingYunFragment = new CarInsureFragment("car_insure_ying");
                FragmentManager ymanager = getSupportFragmentManager();

                FragmentTransaction ytransaction = ymanager.beginTransaction();

                ytransaction.replace(R.id.framelayout, carYingYunFragment, carYingYunFragment.getClass().getName());
                ytransaction.addToBackStack(null);
                ytransaction.commit();
                break;
        }
    }


    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // After super pops one entry, finish closes the activity, so back never steps between the
        // fragments.
        finish();
    }

}
