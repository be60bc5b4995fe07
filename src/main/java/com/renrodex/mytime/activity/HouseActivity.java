/*
 * Shows a listings home screen: a banner, three activity images, a snapping horizontal list and a
 * second horizontal list, all filled from one MTApi.HouseIndexApi response that pull to refresh
 * reloads. The current city comes either as a LocationEvent through EventBus or as a result from
 * LocationActivity. It is kept in city, shown in tvAddress and passed to the second list's
 * adapter. The category rows and the search icon open HouseSelActivity with a type code or search
 * text plus the city, and are refused while city is still null. The activity images open
 * WebViewActivity with their URL.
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
import com.renrodex.mytime.adapter.recycleviewadapter.RecycleHouseAdapter;
import com.renrodex.mytime.adapter.recycleviewadapter.RecycleHouseReAdapter;
import com.renrodex.mytime.base.BaseActivity;
import com.renrodex.mytime.base.WebViewActivity;
import com.renrodex.mytime.entity.HouseIndex;
import com.renrodex.mytime.entity.all.eventbus.LocationEvent;
import com.renrodex.mytime.http.MTApi;
import com.renrodex.mytime.http.RenroDexResult;
import com.renrodex.mytime.ui.widgets.banner.BannerHouse;
import com.renrodex.mytime.ui.widgets.recycleonscroll.RecycleHelper;
import com.renrodex.mytime.utils.ActivityUtils;
import com.renrodex.mytime.utils.ImageUtils;
import com.renrodex.mytime.utils.StringUtils;
import com.renrodex.mytime.utils.ToastUtils;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class HouseActivity extends BaseActivity implements View.OnClickListener,CanRefreshLayout.OnRefreshListener{
    private ImageView ivBack;
    private EditText etSearch;
    private ImageView ivSearch;
    private LinearLayout llPos;
    private TextView tvAddress;
    private CanRefreshLayout refresh;
    private BannerHouse banner;
    private LinearLayout llRexiao;
    private LinearLayout llXinkai;
    private LinearLayout llGuonei;
    private LinearLayout llHaiwai;
    private ImageView ivImgLeft;
    private ImageView ivImgRt;
    private ImageView ivImgRb;
    private RecyclerView rvHouse;
    private RecyclerView rvReCity;
    private RecycleHouseAdapter recycleAdapter;
    private RecycleHouseReAdapter popularAdapter;
    public Double[] loc;//定位坐标
    public String city;//城市名

    /**
     * The last loaded index response; it is null until the first response arrives and is replaced
     * by each refresh.
     */
    private HouseIndex houseIndex;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_house;
    }

    @Override
    public void initView() {
        hideHeaderView();

        // Views are looked up first because every later step uses them.
        findViews();
        // Registration comes before getBDLocation; the subscriber method is not sticky, so a
        // LocationEvent posted before registration would not reach RefreshEvent.
        initEventBus();
        getBDLocation();

        // Creates both adapters, which fillViews, RefreshEvent and onActivityResult all call into.
        initPart();

        // First load; onRefresh runs the same call again.
        getDatas();
    }
    private void findViews() {
        ivBack = (ImageView) findViewById(R.id.iv_back);
        etSearch = (EditText) findViewById(R.id.et_search);
        ivSearch = (ImageView) findViewById(R.id.iv_search);
        llPos = (LinearLayout) findViewById(R.id.ll_pos);
        tvAddress = (TextView) findViewById(R.id.tv_address);
        refresh = (CanRefreshLayout) findViewById(R.id.refresh);
        banner = (BannerHouse) findViewById(R.id.banner);
        llRexiao = (LinearLayout) findViewById(R.id.ll_rexiao);
        llXinkai = (LinearLayout) findViewById(R.id.ll_xinkai);
        llGuonei = (LinearLayout) findViewById(R.id.ll_guonei);
        llHaiwai = (LinearLayout) findViewById(R.id.ll_haiwai);
        ivImgLeft = (ImageView) findViewById(R.id.iv_img_left);
        ivImgRt = (ImageView) findViewById(R.id.iv_img_rt);
        ivImgRb = (ImageView) findViewById(R.id.iv_img_rb);
        rvHouse = (RecyclerView) findViewById(R.id.rv_house);
        rvReCity = (RecyclerView) findViewById(R.id.rv_re_city);
    }
    private void initEventBus() {
        // Guarded because EventBus throws if the same subscriber is registered twice.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }
    private void initPart() {
        etSearch.setHint("可搜索楼盘名称");
        refresh.setStyle(3,0);
        refresh.setOnRefreshListener(this);
        // Only pull to refresh is used, and onRefresh reloads the whole index.
        refresh.setLoadMoreEnabled(false);
        initRecycleView();
        // Listeners for the three activity images are not set here but in fillViews, once data
        // exists.
        ivBack.setOnClickListener(this);
        ivSearch.setOnClickListener(this);
        llPos.setOnClickListener(this);
        llRexiao.setOnClickListener(this);
        llXinkai.setOnClickListener(this);
        llGuonei.setOnClickListener(this);
        llHaiwai.setOnClickListener(this);
    }

    @Override
    public void initData() {

    }


    private void initRecycleView() {
        recycleAdapter = new RecycleHouseAdapter(this);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this,LinearLayoutManager.HORIZONTAL,false);
        rvHouse.setLayoutManager(linearLayoutManager);
        // The snap helper aligns the nearest item's centre with the list's centre after each
        // scroll or fling.
        LinearSnapHelper helper = new LinearSnapHelper();
        helper.attachToRecyclerView(rvHouse);
        rvHouse.setAdapter(recycleAdapter);

        rvHouse.addItemDecoration(RecycleHelper.getInstance().getSpaceItemDecoration((int) getResources().getDimension(R.dimen.dd_dimen_10px), (int) getResources().getDimension(R.dimen.dd_dimen_30px)));
        rvHouse.setOnScrollListener(RecycleHelper.getInstance().getOnscrollListener(0.1f));


        // The second list gets spacing only, with no snap helper and no scroll listener.
        popularAdapter = new RecycleHouseReAdapter(this);
        LinearLayoutManager linearLayoutManager2 = new LinearLayoutManager(this,LinearLayoutManager.HORIZONTAL,false);
        rvReCity.setLayoutManager(linearLayoutManager2);
        rvReCity.setAdapter(popularAdapter);

        rvReCity.addItemDecoration(RecycleHelper.getInstance().getSpaceItemDecoration((int) getResources().getDimension(R.dimen.dd_dimen_10px),0));
    }
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void RefreshEvent(LocationEvent message) {
        // Null messages are ignored.
        if (message != null) {
            loc = message.getLoc();
            city = message.getCity();

            // loc and city are assigned before this check, so an empty city or the failure text is
            // still stored in city while the label and adapter keep their previous value. Because
            // city is then non-null, onClick's guard lets clicks through.
            if(!StringUtils.isEmpty(city)&&!"获取失败".equals(city) ){
                tvAddress.setText(city);
                popularAdapter.setCity(city);
            }
        }
    }


    private void getDatas() {
        MTApi.HouseIndexApi(new RenroDexResult<HouseIndex>(this) {
            @Override
            public void onResponse(HouseIndex response, String stateMessage) {
                // Ends the refresh indicator on each successful response, whether it comes from
                // the first load or from pull to refresh.
                refresh.refreshComplete();
                HouseActivity.this.houseIndex = response;
                fillViews();
            }
        });
    }

    private void fillViews() {
        banner.setData(houseIndex.getBanner());
        List<HouseIndex.ActivityBean> activityItem = houseIndex.getActivity();
        // Needs at least three activity entries; indexes 0, 1 and 2 fill the left, right-top and
        // right-bottom images in that order, and onClick reads URLs from the same indexes.
        ImageUtils.displayImage(ivImgLeft, activityItem.get(0).getImgUrl());
        ImageUtils.displayImage(ivImgRt, activityItem.get(1).getImgUrl());
        ImageUtils.displayImage(ivImgRb, activityItem.get(2).getImgUrl());
        // Set only after data is loaded, so the image cases in onClick always find houseIndex
        // non-null; later refreshes replace the same listener.
        ivImgLeft.setOnClickListener(this);
        ivImgRt.setOnClickListener(this);
        ivImgRb.setOnClickListener(this);

        recycleAdapter.setData(houseIndex.getTj());
        popularAdapter.setData(houseIndex.getPopular());

    }

    @Override
    public void onDestroy() {
        // Unregistered before super.onDestroy so no further LocationEvent reaches this screen
        // after it is destroyed.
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

    @Override
    public void onClick(View view) {
        Bundle bundle = new Bundle();
        // Blocks only the search icon and the four category rows while no city has arrived; back,
        // location and the activity images still work.
        if(city==null&& (view.getId()==R.id.iv_search|| view.getId()==R.id.ll_rexiao||view.getId()==R.id.ll_xinkai||view.getId()==R.id.ll_guonei||view.getId()==R.id.ll_haiwai)){
                ToastUtils.toast("请重新定位！");
            return;
        }
        switch (view.getId()) {
            case R.id.iv_img_left:
                bundle.putString("car_house_title", "活动");
                bundle.putString("url", houseIndex.getActivity().get(0).getUrl());
                ActivityUtils.switchTo(this, WebViewActivity.class,bundle);
                break;
            case R.id.iv_img_rt:
                bundle.putString("car_house_title", "活动");
                bundle.putString("url", houseIndex.getActivity().get(1).getUrl());
                ActivityUtils.switchTo(this, WebViewActivity.class,bundle);
                break;
            case R.id.iv_img_rb:
                bundle.putString("car_house_title", "活动");
                bundle.putString("url", houseIndex.getActivity().get(2).getUrl());
                ActivityUtils.switchTo(this, WebViewActivity.class,bundle);
                break;
            case R.id.iv_back:
                finish();
                break;
            case R.id.ll_rexiao:
                // Each category row sends its own fixed type code, "1" to "4", together with the
                // city.
                bundle.putString("type","1");
                bundle.putString("city",city);
                ActivityUtils.switchTo(this, HouseSelActivity.class,bundle);
                break;
            case R.id.ll_xinkai:
                bundle.putString("type","2");
                bundle.putString("city",city);
                ActivityUtils.switchTo(this, HouseSelActivity.class,bundle);
                break;
            case R.id.ll_guonei:
                bundle.putString("type","3");
                bundle.putString("city",city);
                ActivityUtils.switchTo(this, HouseSelActivity.class,bundle);
                break;
            case R.id.ll_haiwai:
                bundle.putString("type","4");
                bundle.putString("city",city);
                ActivityUtils.switchTo(this, HouseSelActivity.class,bundle);
                break;
            case R.id.iv_search:
                // The trimmed text is sent even when it is empty.
                String search = etSearch.getText().toString().trim();
                bundle.putString("search",search);
                bundle.putString("city",city);
                ActivityUtils.switchTo(this, HouseSelActivity.class,bundle);
                break;
            case R.id.ll_pos:
                // 5 is the request code, and onActivityResult compares the result code against
                // that same number.
                ActivityUtils.switchToForResult(this, LocationActivity.class,5);
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only resultCode is compared, so any returning activity that sets result code 5 counts as
        // a city choice. The "cityname" extra then replaces city, the label and the adapter's
        // city, without the empty or failure check that RefreshEvent applies.
        if (resultCode==5){
            city = data.getExtras().getString("cityname");
            tvAddress.setText(city);
            popularAdapter.setCity(city);
        }
    }
}
