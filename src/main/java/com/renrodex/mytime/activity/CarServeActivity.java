/*
 * Hosts two fragments in one container, switched by a radio group: rb_clear shows CarClearFragment
 * and sets searchType "1", rb_maintain shows CarMaintainFragment and sets "0". The header's right
 * icon opens SearchShopActivity with the current searchType. The location starts from the loc0 and
 * loc1 extras and is replaced by each LocationEvent delivered on the main thread while the
 * activity is registered, from initView until onDestroy.
 */
package com.renrodex.mytime.activity;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.RadioGroup;

import com.renrodex.mytime.R;
import com.renrodex.mytime.base.BaseActivity;
import com.renrodex.mytime.entity.all.eventbus.LocationEvent;
import com.renrodex.mytime.fragment.CarClearFragment;
import com.renrodex.mytime.fragment.CarMaintainFragment;
import com.renrodex.mytime.utils.ActivityUtils;
import com.renrodex.mytime.utils.ToastUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * describe:汽车清洗和养护Activity
 */
public class CarServeActivity extends BaseActivity implements RadioGroup.OnCheckedChangeListener {

    private Fragment clearFragment, maintainFragment;
    private RadioGroup rgContentFragment;
    private String searchType;
    /**
     * Set from the intent in fillViews; being static, it holds the value from the most recently
     * created instance.
     */
    public static String cityName;

    @Override
    protected int getLayoutId(){
        return R.layout.activity_car_serve;
    }

    private void findViews() {
        rgContentFragment = (RadioGroup) findViewById(R.id.rg_main_m);
        rgContentFragment.setOnCheckedChangeListener(this);
    }

    @Override
    public void initView() {
        setHeadTitle("汽车清洗",null,R.color.color_f7f7f9);
        setleftIvBack();
        findViews();
        initEventBus();
        fillViews();

    }
    private void initEventBus() {
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    /**
     * Replaces the whole location array with the event's value; null events are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void RefreshEvent(LocationEvent message) {
        if(message!=null){
            mLocation = message.getLoc();
        }
    }


    /**
     * Needs extras holding loc0, loc1 and cityName; a missing double reads as 0.0.
     */
    private void fillViews() {
        mLocation = new Double[2];
        mLocation[0] = getIntent().getExtras().getDouble("loc0");
        mLocation[1] = getIntent().getExtras().getDouble("loc1");
        cityName = getIntent().getExtras().getString("cityName");

        showRightImage(R.mipmap.icon_q, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putString("searchType",searchType);
                ActivityUtils.switchTo(CarServeActivity.this, SearchShopActivity.class,bundle);
            }
        });

        searchType = "1";
    }

    @Override
    public void initData() {
        // Checking rb_clear fires onCheckedChanged, which creates and shows the first fragment; on
        // first run clearFragment is still null.
        if(clearFragment == null){
            rgContentFragment.check(R.id.rb_clear);
        }
    }

    @Override
    public void onBackPressed() {
        // finish() then closes the activity even when super only popped a fragment from the back
        // stack.
        super.onBackPressed();
        finish();
    }

    /**
     * Each switch creates a new fragment instance and replaces the container, adding the
     * transaction to the back stack.
     */
    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        switch(checkedId){
            case R.id.rb_clear:
                searchType = "1";
                clearFragment = new CarClearFragment();
                FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
                fragmentTransaction.replace(R.id.framelayout,clearFragment,clearFragment.getClass().getName());
                fragmentTransaction.addToBackStack(null);
                fragmentTransaction.commit();
                setHeadTitle("汽车清洗",null);
                break;

            case R.id.rb_maintain:

                searchType = "0";
                maintainFragment = new CarMaintainFragment();
                FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                transaction.replace(R.id.framelayout,maintainFragment,maintainFragment.getClass().getName());
                transaction.addToBackStack(null);
                transaction.commit();
                setHeadTitle("汽车养护",null);


                break;

        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Codes 2 and 3 only toast when the first result is denied; grantResults must hold at
        // least one entry.
        switch (requestCode) {
            case 2:
                if (grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                    ToastUtils.toast("您拒绝了权限");
                }
                break;
            case 3:
                if (grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                    ToastUtils.toast("您拒绝了权限");
                }

                break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                break;
        }
    }
    @Override
    protected void onDestroy() {
        // Unregisters from EventBus before super.onDestroy so no further event is delivered to
        // this instance, then calls unRegisterBDmap.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }

        unRegisterBDmap();
        super.onDestroy();
    }
}
