/*
 * Car home screen: shows a banner, three activity images, four category entries and two horizontal
 * car lists, all filled from one MTApi.CarIndexApi response kept in carIndex. The current city
 * arrives either as a LocationEvent through EventBus or as a result from LocationActivity. It is
 * forwarded to popularAdapter and to every CarSelActivity launch. Pull-to-refresh re-runs the same
 * request. EventBus is registered in initView and unregistered, together with unRegisterBDmap, in
 * onDestroy.
 */
package com.renrodex.mytime.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.LinearSnapHelper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renrodex.mylibrary.CanRefreshLayout;
import com.renrodex.mytime.R;
import com.renrodex.mytime.adapter.recycleviewadapter.RecycleCarAdapter;
import com.renrodex.mytime.adapter.recycleviewadapter.RecycleCarReAdapter;
import com.renrodex.mytime.base.BaseActivity;
import com.renrodex.mytime.base.WebViewActivity;
import com.renrodex.mytime.entity.CarIndex;
import com.renrodex.mytime.entity.all.eventbus.LocationEvent;
import com.renrodex.mytime.http.MTApi;
import com.renrodex.mytime.http.RenroDexResult;
import com.renrodex.mytime.ui.widgets.banner.BannerCar;
import com.renrodex.mytime.ui.widgets.recycleonscroll.RecycleHelper;
import com.renrodex.mytime.utils.ActivityUtils;
import com.renrodex.mytime.utils.ImageUtils;
import com.renrodex.mytime.utils.StringUtils;
import com.renrodex.mytime.utils.ToastUtils;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class CarActivity extends BaseActivity implements View.OnClickListener, CanRefreshLayout.OnRefreshListener {

    private RecycleCarAdapter recycleAdapter;
    private RecycleCarReAdapter popularAdapter;
    private ImageView ivBack;
    private EditText etSearch;
    private ImageView ivSearch;
    private LinearLayout llPos;
    private TextView tvAddress;
    private CanRefreshLayout refresh;
    private CarIndex carIndex;
    private BannerCar banner;
    private LinearLayout llTejia;
    private LinearLayout llJinkou;
    private LinearLayout llHaoche;
    private LinearLayout llTaocan;
    private ImageView ivImgLeft;
    private ImageView ivImgRt;
    private ImageView ivImgRb;
    private RecyclerView rvCar;
    private RecyclerView rvReCar;
    /**
     * Null until a location event or a LocationActivity result sets it; onClick refuses search and
     * category navigation while it is null.
     */
    public String city;
    /**
     * Coordinates from the latest non-null LocationEvent, stored whether or not its city is
     * usable.
     */
    public Double[] loc;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_car;
    }

    /**
     * initPart must run before getDatas, because fillViews writes into the adapters that
     * initRecycleView creates.
     */
    @Override
    public void initView() {
        hideHeaderView();
        findViews();
        initEventBus();
        getBDLocation();
        initPart();
        getDatas();
    }

    private void findViews() {
        ivBack = (ImageView) findViewById(R.id.iv_back);
        etSearch = (EditText) findViewById(R.id.et_search);
        ivSearch = (ImageView) findViewById(R.id.iv_search);
        llPos = (LinearLayout) findViewById(R.id.ll_pos);
        tvAddress = (TextView) findViewById(R.id.tv_address);
        refresh = (CanRefreshLayout) findViewById(R.id.refresh);

        banner = (BannerCar) findViewById(R.id.banner);
        llTejia = (LinearLayout) findViewById(R.id.ll_tejia);
        llJinkou = (LinearLayout) findViewById(R.id.ll_jinkou);
        llHaoche = (LinearLayout) findViewById(R.id.ll_haoche);
        llTaocan = (LinearLayout) findViewById(R.id.ll_taocan);
        ivImgLeft = (ImageView) findViewById(R.id.iv_img_left);
        ivImgRt = (ImageView) findViewById(R.id.iv_img_rt);
        ivImgRb = (ImageView) findViewById(R.id.iv_img_rb);
        rvCar = (RecyclerView) findViewById(R.id.rv_car);
        rvReCar = (RecyclerView) findViewById(R.id.rv_re_car);

    }

    /**
     * Guarded so that a repeated call does not register the same subscriber twice, which EventBus
     * rejects with an exception.
     */
    private void initEventBus() {
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    /**
     * Load-more is disabled, so only pull-to-refresh triggers onRefresh. The activity image
     * listeners are attached in fillViews rather than here, once their data is known.
     */
    private void initPart() {
        etSearch.setHint("可搜索品牌、型号");
        refresh.setStyle(3, 0);
        refresh.setOnRefreshListener(this);
        refresh.setLoadMoreEnabled(false);
        initRecycleView();

        ivBack.setOnClickListener(this);
        ivSearch.setOnClickListener(this);
        llPos.setOnClickListener(this);

        llTejia.setOnClickListener(this);
        llJinkou.setOnClickListener(this);
        llHaoche.setOnClickListener(this);
        llTaocan.setOnClickListener(this);
    }

    @Override
    public void initData() {

    }

    /**
     * The first list snaps items into place with LinearSnapHelper and gets a spacing decoration
     * plus a RecycleHelper scroll listener. The second list has only a spacing decoration, with 0
     * as its second argument.
     */
    private void initRecycleView() {
        //第一个rv
        recycleAdapter = new RecycleCarAdapter(this);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        rvCar.setLayoutManager(linearLayoutManager);
        LinearSnapHelper linearSnapHelper = new LinearSnapHelper();
        linearSnapHelper.attachToRecyclerView(rvCar);
        rvCar.setAdapter(recycleAdapter);
        rvCar.addItemDecoration(RecycleHelper.getInstance().getSpaceItemDecoration((int) getResources().getDimension(R.dimen.dd_dimen_10px), (int) getResources().getDimension(R.dimen.dd_dimen_30px)));
        rvCar.setOnScrollListener(RecycleHelper.getInstance().getOnscrollListener(0.1f));

        //第二个rv
        popularAdapter = new RecycleCarReAdapter(this);
        LinearLayoutManager linearLayoutManager2 = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        rvReCar.setLayoutManager(linearLayoutManager2);
        rvReCar.setAdapter(popularAdapter);
        rvReCar.addItemDecoration(RecycleHelper.getInstance().getSpaceItemDecoration((int) getResources().getDimension(R.dimen.dd_dimen_10px), 0));
    }

    /**
     * Delivered on the main thread, so views can be updated directly. loc and city are copied from
     * any non-null event. The label and popularAdapter change only when the city is non-empty and
     * not the failure text 获取失败.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void RefreshEvent(LocationEvent message) {
        if (message != null) {
            loc = message.getLoc();
            city = message.getCity();
            if (!StringUtils.isEmpty(city) && !"获取失败".equals(city)) {
                tvAddress.setText(city);
                popularAdapter.setCity(city);
            }

        }
    }

    /**
     * Called from initView and onRefresh. The response ends the refresh animation, replaces
     * carIndex and redraws everything through fillViews.
     */
    private void getDatas() {
        MTApi.CarIndexApi(new RenroDexResult<CarIndex>(this) {
            @Override
            public void onResponse(CarIndex response, String stateMessage) {
                refresh.refreshComplete();
                carIndex = response;
                fillViews();
            }
        });
    }

    /**
     * The activity images and their click listeners are set only when at least three entries
     * exist. That is what lets onClick index activities 0 to 2 without a size check. With fewer
     * entries, the image views get no listener from this method.
     */
    private void fillViews() {
        banner.setData(carIndex.getBanner());
        List<CarIndex.ActivityBean> activityItem = carIndex.getActivity();
        if (activityItem != null && activityItem.size() >= 3) {
            ImageUtils.displayImage(ivImgLeft, activityItem.get(0).getImgUrl());
            ImageUtils.displayImage(ivImgRt, activityItem.get(1).getImgUrl());
            ImageUtils.displayImage(ivImgRb, activityItem.get(2).getImgUrl());
            ivImgLeft.setOnClickListener(this);
            ivImgRt.setOnClickListener(this);
            ivImgRb.setOnClickListener(this);
        }
        recycleAdapter.setData(carIndex.getTj());
        popularAdapter.setData(carIndex.getPopular());
    }

    /**
     * Unregisters from EventBus and calls unRegisterBDmap before super.onDestroy, so this
     * finishing activity takes no more events.
     */
    @Override
    public void onDestroy() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        unRegisterBDmap();
        super.onDestroy();
    }

    @Override
    public void onRefresh() {
        getDatas();
    }

    /**
     * The null-city guard covers search and the four category rows, all of which pass city to
     * CarSelActivity. Back, location and the activity images work without a city.
     */
    @Override
    public void onClick(View v) {
        Bundle bundle = new Bundle();
        if (city == null && (v.getId() == R.id.iv_search || v.getId() == R.id.ll_tejia || v.getId() == R.id.ll_jinkou || v.getId() == R.id.ll_haoche || v.getId() == R.id.ll_taocan)) {
            ToastUtils.toast("请重新定位！");
        } else {
            switch (v.getId()) {
                // The category rows differ only in the type string, 1 to 4, sent to CarSelActivity
                // together with the city.
                case R.id.ll_tejia:
                    bundle.putString("type", "1");
                    bundle.putString("city", city);
                    ActivityUtils.switchTo(this, CarSelActivity.class, bundle);
                    break;
                case R.id.ll_jinkou:
                    bundle.putString("type", "2");
                    bundle.putString("city", city);
                    ActivityUtils.switchTo(this, CarSelActivity.class, bundle);
                    break;
                case R.id.ll_haoche:
                    bundle.putString("type", "3");
                    bundle.putString("city", city);
                    ActivityUtils.switchTo(this, CarSelActivity.class, bundle);
                    break;
                case R.id.ll_taocan:
                    bundle.putString("type", "4");
                    bundle.putString("city", city);
                    ActivityUtils.switchTo(this, CarSelActivity.class, bundle);
                    break;
                // Each activity image opens WebViewActivity under the title 活动, with the url of
                // the carIndex activity entry at the same index.
                case R.id.iv_img_left:
                    bundle.putString("car_house_title", "活动");
                    bundle.putString("url", carIndex.getActivity().get(0).getUrl());
                    ActivityUtils.switchTo(this, WebViewActivity.class, bundle);
                    break;
                case R.id.iv_img_rt:
                    bundle.putString("car_house_title", "活动");
                    bundle.putString("url", carIndex.getActivity().get(1).getUrl());
                    ActivityUtils.switchTo(this, WebViewActivity.class, bundle);
                    break;
                case R.id.iv_img_rb:
                    bundle.putString("car_house_title", "活动");
                    bundle.putString("url", carIndex.getActivity().get(2).getUrl());
                    ActivityUtils.switchTo(this, WebViewActivity.class, bundle);
                    break;
                case R.id.iv_back:
                    finish();
                    break;
                // Search sends the trimmed text, which may be empty, plus the city.
                case R.id.iv_search:
                    String search = etSearch.getText().toString().trim();
                    bundle.putString("search", search);
                    bundle.putString("city", city);
                    ActivityUtils.switchTo(this, CarSelActivity.class, bundle);
                    break;
                // Request code 5 matches the value that onActivityResult compares against
                // resultCode.
                case R.id.ll_pos:
                    ActivityUtils.switchToForResult(this, LocationActivity.class, 5);
                    break;
            }
        }
    }

    /**
     * Only resultCode 5 is handled. The chosen city is read from the cityname extra and replaces
     * city, the address label and popularAdapter's city.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == 5) {
            city = data.getExtras().getString("cityname");
            tvAddress.setText(city);
            popularAdapter.setCity(city);

        }
    }
}
