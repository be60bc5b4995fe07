package com.renrodex.mytime.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.renrodex.mylibrary.CanRefreshLayout;
import com.renrodex.mytime.R;
import com.renrodex.mytime.activity.CarActivity;
import com.renrodex.mytime.activity.CarDetailActivity;
import com.renrodex.mytime.activity.CarInsureActivity;
import com.renrodex.mytime.activity.CarServeActivity;
import com.renrodex.mytime.activity.HouseActivity;
import com.renrodex.mytime.activity.HouseDetailActivity;
import com.renrodex.mytime.activity.LocationActivity;
import com.renrodex.mytime.activity.LoginActivity;
import com.renrodex.mytime.activity.SchoolHomeActivity;
import com.renrodex.mytime.activity.ShopServeActivity;
import com.renrodex.mytime.activity.StagesListActivity;
import com.renrodex.mytime.activity.VipRecomActivity;
import com.renrodex.mytime.adapter.listviewadapter.HomeRecAdapter;
import com.renrodex.mytime.adapter.recycleviewadapter.RecycleHomeAdapter;
import com.renrodex.mytime.base.BaseFragment;
import com.renrodex.mytime.base.WebViewActivity;
import com.renrodex.mytime.common.AppConfig;
import com.renrodex.mytime.common.BannerUrl;
import com.renrodex.mytime.entity.FenQiEntity;
import com.renrodex.mytime.entity.HomeGoods;
import com.renrodex.mytime.entity.all.eventbus.LocationEvent;
import com.renrodex.mytime.entity.all.home.Affiche;
import com.renrodex.mytime.entity.all.home.BannerOne;
import com.renrodex.mytime.entity.all.home.CarRecommended;
import com.renrodex.mytime.entity.all.home.ShopTj;
import com.renrodex.mytime.http.MTApi;
import com.renrodex.mytime.http.RenroDexResult;
import com.renrodex.mytime.ui.widgets.Customdialog;
import com.renrodex.mytime.ui.widgets.TextView.AutoScrollTextView;
import com.renrodex.mytime.ui.widgets.banner.BannerHomeOne;
import com.renrodex.mytime.ui.widgets.banner.BannerHomeTwo;
import com.renrodex.mytime.ui.widgets.listview.ListViewFromScrollView;
import com.renrodex.mytime.ui.widgets.recycleonscroll.RecycleHelper;
import com.renrodex.mytime.ui.widgets.scroolview.ObservableScrollView;
import com.renrodex.mytime.utils.ActivityManager;
import com.renrodex.mytime.utils.ActivityUtils;
import com.renrodex.mytime.utils.GsonUtil;
import com.renrodex.mytime.utils.ImageUtils;
import com.renrodex.mytime.utils.NetworkUtils;
import com.renrodex.mytime.utils.StringUtils;
import com.renrodex.mytime.utils.ToastUtils;
import com.renrodex.mytime.utils.UIUtils;
import com.renrodex.mytime.utils.UserUtils;
import com.squareup.okhttp.Request;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Home screen. A location result starts one chain of requests that fills the banners, notices,
 * recommendations and goods. Clicks go to the service pages, and some of them depend on the
 * location or on loaded data.
 */
public class HomeFragment extends BaseFragment implements View.OnClickListener, CanRefreshLayout.OnRefreshListener {
    private TextView tvPositon;
    private TextView tvTitle;
    private ObservableScrollView canContentView;
    private FrameLayout llHead;
    private BannerHomeOne bhOne;
    private TextView tvCar;
    private TextView tvMaintain;
    private TextView tvInsure;
    private TextView tvHouse;
    private TextView tvFreeJourney;
    private TextView tvCollege;
    private AutoScrollTextView astvNotice;
    private ImageView ivVip;
    private TextView tvVip;
    private BannerHomeTwo bhTwo;
    private ImageView ivImg3;
    private ImageView ivImg4;
    private ImageView ivImg5;
    private ImageView ivImg6;
    private ListViewFromScrollView lvRecommend;
    private RecyclerView myRecycleView;
    private RecycleHomeAdapter recycleAdapter;
    private CanRefreshLayout refresh;
    private List<HomeGoods> homegoods;
    private List<ShopTj> shopTjs;
    private String cityName;
    private List<Affiche> affs;
    private List<CarRecommended> carrs;
    private List<BannerOne> bannerOnes;
    private List<BannerUrl> banner1Urls;
    private List<BannerUrl> banner2Urls;
    private List<String> banner2Txts;
    private Double[] loc;
    private Double cardVoucher;
    private String id3;
    private String img3;
    private String id4;
    private String img4;
    private String id5;
    private String img5;
    private String id6;
    private String img6;

    @Override
    protected int getLayout() {
        return R.layout.fragment_home;
    }

    @Override
    public void initData() {

    }

    private void findViews() {
        refresh = (CanRefreshLayout) rootView.findViewById(R.id.refresh);
        canContentView = (ObservableScrollView) rootView.findViewById(R.id.can_content_view);
        llHead = (FrameLayout) rootView.findViewById(R.id.fl_head);
        tvPositon = (TextView) rootView.findViewById(R.id.tv_positon);
        tvTitle = (TextView) rootView.findViewById(R.id.tv_title);
        bhOne = (BannerHomeOne) rootView.findViewById(R.id.bh_one);
        tvCar = (TextView) rootView.findViewById(R.id.tv_car);
        tvMaintain = (TextView) rootView.findViewById(R.id.tv_maintain);
        tvInsure = (TextView) rootView.findViewById(R.id.tv_insure);
        tvHouse = (TextView) rootView.findViewById(R.id.tv_house);
        tvFreeJourney = (TextView) rootView.findViewById(R.id.tv_free_journey);
        tvCollege = (TextView) rootView.findViewById(R.id.tv_college);
        astvNotice = (AutoScrollTextView) rootView.findViewById(R.id.astv_notice);
        ivVip = (ImageView) rootView.findViewById(R.id.iv_vip);
        tvVip = (TextView) rootView.findViewById(R.id.tv_vip);
        bhTwo = (BannerHomeTwo) rootView.findViewById(R.id.bh_two);
        ivImg3 = (ImageView) rootView.findViewById(R.id.iv_img3);
        ivImg4 = (ImageView) rootView.findViewById(R.id.iv_img4);
        ivImg5 = (ImageView) rootView.findViewById(R.id.iv_img5);
        ivImg6 = (ImageView) rootView.findViewById(R.id.iv_img6);
        myRecycleView = (RecyclerView) rootView.findViewById(R.id.recycleview);
        lvRecommend = (ListViewFromScrollView) rootView.findViewById(R.id.lv_recommend);
    }

    @Override
    protected void initView() {
        findViews();
        // Registration runs before setPart calls getAddress, so any LocationEvent posted from that
        // point reaches RefreshEvent.
        initEventBus();
        setPart();
    }

    /**
     * First step of the load chain: banners, then index data, then goods. Banners are parsed here
     * but drawn only in getGoodsData, after every request has succeeded. A JSONException at any
     * step stops the chain there.
     */
    private void getBannerOne() {
        // Lists are recreated on every fetch so that a refresh replaces the old entries instead of
        // appending duplicates.
        bannerOnes = new ArrayList<>();
        MTApi.bannerApi(new RenroDexResult<String>(getActivity()) {
            @Override
            public void onResponse(String response, String stateMessage) {
                try {
                    JSONArray jsonArray = new JSONArray(response);
                    for (int i = 0; i < jsonArray.length(); i++) {
                        BannerOne bannerOne = GsonUtil.getInstance().fromJson(jsonArray.getJSONObject(i).toString(), BannerOne.class);
                        bannerOnes.add(bannerOne);
                    }
                    getdata();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    private void getdata() {
        affs = new ArrayList<>();
        shopTjs = new ArrayList<>();
        // With no city known yet, a fixed default city is requested.
        if (StringUtils.isEmpty(cityName)) {
            cityName = "杭州市";
        }
        MTApi.appIndexDataApi(cityName, new RenroDexResult<String>(getActivity()) {
            @Override
            public void onResponse(String response, String stateMessage) {
                // A home left or recreated while the request ran has nothing to fill.
                if (!isAdded()) {
                    return;
                }
                Log.i("首页数据首页数据首页数据", response);
                // Made anew with the answer, not the request: the goods answer of a load that a
                // reload overtook still reads it in setCarRecommended.
                carrs = new ArrayList<>();
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    cardVoucher = jsonObject.optDouble("cardVoucher");
//                    首页消息公告 数据
                    JSONArray affiches = jsonObject.getJSONArray("affiche");
                    for (int i = 0; i < affiches.length(); i++) {
                        Affiche aff = GsonUtil.getInstance().fromJson(affiches.getJSONObject(i).toString(), Affiche.class);
                        affs.add(aff);
                    }
                    //                VIP推荐数据 data
                    JSONArray carRecommendeds = jsonObject.getJSONArray("carRecommended");
                    for (int i = 0; i < carRecommendeds.length(); i++) {
                        CarRecommended carr = GsonUtil.getInstance().fromJson(carRecommendeds.getJSONObject(i).toString(), CarRecommended.class);
                        carrs.add(carr);
                    }
                    //首页商铺推荐数据
                    JSONArray shops = jsonObject.getJSONArray("shopTj");
                    for (int i = 0; i < shops.length(); i++) {
                        ShopTj shop = GsonUtil.getInstance().fromJson(shops.getJSONObject(i).toString(), ShopTj.class);
                        shopTjs.add(shop);
                    }
                    setNotice();
                    setListViewRecommend();
                    //假如首次使用则弹红包
                    ifFirstUse();
                    getGoodsData();
                    // The pull-to-refresh spinner ends as soon as the index data arrives, without
                    // waiting for the goods request.
                    refresh.refreshComplete();
                    canContentView.smoothScrollTo(0, 0);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Request request, Exception e) {
                super.onError(request, e);
                // On other errors the spinner is left running; it only stops here when the device
                // has no network.
                if (!NetworkUtils.isNetworkAvailable(HomeFragment.this.mActivity)) {  //网络错误时 停止刷新
                    refresh.refreshComplete();
                }
            }
        });
    }

    /**
     * The last request in the chain. Both banners, the recommendation tiles and the horizontal
     * list are filled only once goods arrive.
     */
    private void getGoodsData() {
        homegoods = new ArrayList<>();
        MTApi.commodityListApi("0", new RenroDexResult<String>(getActivity()) {
            @Override
            public void onResponse(String response, String stateMessage) {
                Log.i("普通商品普通商品信息", response);
                try {
                    JSONArray jsonArray = new JSONArray(response);
                    for (int i = 0; i < jsonArray.length(); i++) {
                        HomeGoods goods = GsonUtil.getInstance().fromJson(jsonArray.getJSONObject(i).toString(), HomeGoods.class);
                        homegoods.add(goods);
                    }
                    setBannerOne();
                    setCarRecommended();
                    recycleAdapter.setData(homegoods);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    private void setBannerOne() {
        banner1Urls = new ArrayList<>();
        for (BannerOne bannerOne : bannerOnes) {
            banner1Urls.add(new BannerUrl(bannerOne.getImgPath()));
        }
        bhOne.setData(banner1Urls);
    }

    private void setCarRecommended() {
        // Index 0 fills the VIP slot, index 1 the second banner, and indexes 2 to 5 the four image
        // tiles, so carRecommended must hold at least six entries. Index 0 and indexes 2 to 5 each
        // need at least one image.
        CarRecommended.CarTjBean carTj = carrs.get(0).getCarTj();
        if (!StringUtils.isEmpty(carTj.getContent())) {
            tvVip.setText(carTj.getContent());
        } else {
            // Once hidden, tvVip stays hidden on later refreshes, because nothing here makes it
            // visible again.
            tvVip.setVisibility(View.GONE);
        }
        List<CarRecommended.CarTjImgsBean> carTjImgs = carrs.get(0).getCarTjImgs();
        ImageUtils.displayImage(ivVip, carTjImgs.get(0).getImgPath());
        ivVip.setOnClickListener(this);
        //第二组数据
        banner2Urls = new ArrayList<>();
        banner2Txts = new ArrayList<>();
        List<CarRecommended.CarTjImgsBean> banner2Imgs = carrs.get(1).getCarTjImgs();
        for (CarRecommended.CarTjImgsBean img : banner2Imgs) {
            banner2Urls.add(new BannerUrl(img.getImgPath()));
        }
        if (!StringUtils.isEmpty(carrs.get(1).getCarTj().getContent())) {
            banner2Txts.add(carrs.get(1).getCarTj().getContent());
        }
        // The second banner receives at most one caption, taken from the content of entry 1.
        bhTwo.setData(banner2Urls, banner2Txts);
        //第三-六组数据
        id3 = carrs.get(2).getCarTj().getContent();
        img3 = carrs.get(2).getCarTjImgs().get(0).getImgPath();
        id4 = carrs.get(3).getCarTj().getContent();
        img4 = carrs.get(3).getCarTjImgs().get(0).getImgPath();
        id5 = carrs.get(4).getCarTj().getContent();
        img5 = carrs.get(4).getCarTjImgs().get(0).getImgPath();
        id6 = carrs.get(5).getCarTj().getContent();
        img6 = carrs.get(5).getCarTjImgs().get(0).getImgPath();
        ImageUtils.displayImage(ivImg3, img3);
        ImageUtils.displayImage(ivImg4, img4);
        ImageUtils.displayImage(ivImg5, img5);
        ImageUtils.displayImage(ivImg6, img6);
    }

    private void setListViewRecommend() {
        lvRecommend.setAdapter(new HomeRecAdapter(getActivity(), shopTjs));
        lvRecommend.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                // Shop detail needs both coordinates, so loc must hold exactly latitude and
                // longitude. The shop is read from the list's adapter, which keeps the shown items
                // while a reload has emptied shopTjs.
                if (loc != null && loc.length == 2) {
                    Bundle bundle = new Bundle();
                    String shopId = ((ShopTj) adapterView.getItemAtPosition(position)).getShopId();
                    bundle.putString("shopId", shopId);
                    bundle.putDouble("lat", loc[0]);
                    bundle.putDouble("lng", loc[1]);
                    ActivityUtils.switchTo(getContext(), ShopServeActivity.class, bundle);
                } else {
                    ToastUtils.toast("请重新定位");
                }
            }
        });
    }

    private void setNotice() {
        // Final so that the click listener can read them; they hold only the notices with titles.
        final ArrayList<String> noticeTxt = new ArrayList();
        final ArrayList<Affiche> shown = new ArrayList<>();
        for (Affiche aff : affs) {
            if (!StringUtils.isEmpty(aff.getTitle())) {
                noticeTxt.add(aff.getTitle());
                shown.add(aff);
            }
        }
        astvNotice.setTextList(noticeTxt);
        astvNotice.setOnItemClickListener(new AutoScrollTextView.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
//                闲时资讯。公告点击事件
                Intent intent = new Intent(getContext(), WebViewActivity.class);
                intent.putExtra("car_house_title", noticeTxt.get(position));
                intent.putExtra("url", shown.get(position).getUrl());
                getContext().startActivity(intent);
            }
        });
    }

    private void setPart() {
        refresh.setStyle(3, CanRefreshLayout.STYLE_CLASSIC);
        refresh.setOnRefreshListener(this);
        // Only pull-down refresh is used; loading more at the bottom is turned off.
        refresh.setLoadMoreEnabled(false);
        // Starts transparent to match the y <= 0 branch of the scroll listener.
        tvTitle.setAlpha(0);
        canContentView.setScrollViewListener(new ObservableScrollView.ScrollViewListener() {
            @Override
            public void onScrollChanged(ObservableScrollView scrollView, int x, int y, int oldx, int oldy) {
                // Header fade. Example: if high works out to 200 and y is 50, scale is 0.25, the
                // title alpha is 0.25, and the background alpha is (int) 63.75 = 63. The colour
                // itself never changes.
                float high = UIUtils.px2dip(200) * UIUtils.scale;
                if (y <= 0) {           //顶部透明度为 0
                    tvTitle.setAlpha(0);
                    llHead.setBackgroundColor(Color.argb(0, 253, 210, 0));
                } else if (y > 0 && y <= high) {
                    float scale = (float) y / high; //算出比例
                    float alpha = (255 * scale);
                    // 返回一个值范围在0-255区间内的 alpha 的颜色，其中红色、绿色和蓝色将不变
                    tvTitle.setAlpha(scale);
                    llHead.setBackgroundColor(Color.argb((int) alpha, 253, 210, 0));
                } else {
                    tvTitle.setAlpha(1);
                    llHead.setBackgroundColor(Color.argb(255, 253, 210, 0));
                }
            }
        });
        getAddress();
        tvPositon.setOnClickListener(this);
        tvCar.setOnClickListener(this);
        tvMaintain.setOnClickListener(this);
        tvInsure.setOnClickListener(this);
        tvHouse.setOnClickListener(this);
        tvFreeJourney.setOnClickListener(this);
        tvCollege.setOnClickListener(this);
        ivImg3.setOnClickListener(this);
        ivImg4.setOnClickListener(this);
        ivImg5.setOnClickListener(this);
        ivImg6.setOnClickListener(this);
        // The adapter must exist before getGoodsData calls setData on it; this runs during
        // initView, ahead of any response.
        initRecycleView();
        if (!NetworkUtils.isNetworkAvailable(getContext())) {
            canContentView.smoothScrollTo(0, 0);
        }
    }

    /**
     * Shows the red packet dialog once. The flag is written right after show(), so the dialog will
     * not appear again whether or not the user taps the get button.
     */
    private void ifFirstUse() {
        //        假如首次使用则弹红包
        final boolean spCheck = AppConfig.getAppConfig(getActivity()).getBoolean("check_red_pocket", false);  //仅原先将此键值去掉 弹红包
        if (spCheck) return;

        new Customdialog(getActivity(), "gravity_center", "center_show", "dia_wrap") {
            @Override
            public void onClick(View view) {
                switch (view.getId()) {
                    // Only the get button leads to login; any other click just closes the dialog.
                    case R.id.tv_get:
                        ActivityUtils.switchTo(getContext(),LoginActivity.class);
                        break;
                }
                dismiss();
            }

            @Override
            protected int getDialoglayout() {
                return R.layout.dialog_red_pocket;
            }

            @Override
            protected void initDialog() {
                TextView tvMoney = (TextView) findViewById(R.id.tv_money);
                findViewById(R.id.tv_get).setOnClickListener(this);
                tvMoney.setText(String.valueOf(cardVoucher) + "元");
            }
        }.show();
        AppConfig.getAppConfig(getContext()).putBoolean("check_red_pocket", true);//首次使用进行标识
    }

    private void initRecycleView() {
        recycleAdapter = new RecycleHomeAdapter(getActivity());
        //启用横向线性布局
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        myRecycleView.setLayoutManager(layoutManager);
        myRecycleView.setAdapter(recycleAdapter);

        //设置Item是否去除上下边距
        myRecycleView.addItemDecoration(RecycleHelper.getInstance().getSpaceItemDecoration((int) getResources().getDimension(R.dimen.dd_dimen_10px), -1));

        //利用RecyclerView的滑动事件，使两侧item缩小
        myRecycleView.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                int childCount = myRecycleView.getChildCount();
                // Every item is assumed to share the width of the first visible child, and at
                // least one child must be laid out when this runs.
                int width = myRecycleView.getChildAt(0).getWidth();
                int padding = (myRecycleView.getWidth() - width) / 2;
                for (int j = 0; j < childCount; j++) {
                    View v = recyclerView.getChildAt(j);
                    float rate = 0;
                    // Left of the centre slot, rate is the fraction of the item pushed past the
                    // left edge, so scaleY drops from 1 toward 0.9; an item entirely past that
                    // edge gets rate 1 and scaleY 0.9.
                    if (v.getLeft() <= padding) {
                        if (v.getLeft() >= padding - v.getWidth()) {
                            rate = (padding - v.getLeft()) * 1f / v.getWidth();
                        } else {
                            rate = 1;
                        }
                        v.setScaleY(1 - rate * 0.1f);
                    } else {
                        // Right of the centre slot, rate grows as the item moves into view but
                        // stays under 1 because left is above padding; an item at or beyond the
                        // right edge keeps rate 0 and scaleY 0.9.
                        if (v.getLeft() <= recyclerView.getWidth() - padding) {
                            rate = (recyclerView.getWidth() - padding - v.getLeft()) * 1f / v.getWidth();
                        }
                        v.setScaleY(0.9f + rate * 0.1f);
                    }
                }
            }
        });
    }

    private void getAddress() {
        refreshLocation();
    }

    /**
     * Location and city are stored even when the host activity is in the background. Only the data
     * reload is limited to the foreground activity.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void RefreshEvent(LocationEvent message) {
        if (message != null) {
            loc = message.getLoc();
            String city = message.getCity();
            // An empty city keeps the previous cityName and label.
            if (!StringUtils.isEmpty(city)) {
                tvPositon.setText(city);
                cityName = city;
            }
        }
        //只有前台才执行更新数据
        if (ActivityManager.getActivityManager().currentActivity() == getActivity()) {
            getBannerOne();
        }
    }

    @Override
    public void onDestroy() {
        // Guarded so that unregistering is skipped when registration never took place.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        super.onDestroy();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_positon:  // 定位点击事件
                Intent intent = new Intent(getActivity(), LocationActivity.class);
                // Request code 5 is paired with onActivityResult, which checks resultCode 5 rather
                // than the request code.
                startActivityForResult(intent, 5);
                break;
            case R.id.tv_car:  // 首页--买车
                ActivityUtils.switchTo(getActivity(), CarActivity.class);
                break;
            case R.id.tv_maintain:
                // Car service needs both a city and coordinates. loc[0] and loc[1] are sent as
                // latitude and longitude in that order.
                if (StringUtils.isEmpty(cityName)||loc==null) {
                    ToastUtils.toast("请检查网络连接或重新定位");
                    return;
                }
                // When cityName holds this fixed failure text, the user is sent to the location
                // permission settings instead of to car service.
                if ("获取失败".equals(cityName)) {
                    ToastUtils.toast("定位失败，请在系统设置中为应用添加定位权限！");
                    return;
                }
                Bundle bundle = new Bundle();
                bundle.putDouble("loc0",loc[0]);
                bundle.putDouble("loc1",loc[1]);
                bundle.putString("cityName", cityName);
                ActivityUtils.switchTo(getContext(), CarServeActivity.class,bundle);
                break;
            case R.id.tv_insure:  /*车险保险点击事件*/
                // Insurance requires login before the instalment data is fetched.
                if (UserUtils.isLogin()){
                    toGetFenqiData();
                }else {
                    ActivityUtils.switchTo(getContext(), LoginActivity.class);
                }
                break;
            case R.id.tv_house:  // 首页--租房
                ActivityUtils.switchTo(getActivity(), HouseActivity.class);
                break;
            case R.id.tv_free_journey:  //  首页--免费旅游 点击事件
                Bundle bun = new Bundle();
                bun.putString("car_house_title","免费旅游");
                bun.putString("url", "http://travel.example/Wap/Scenic/index/wechatid/sample.html");
                ActivityUtils.switchTo(getContext(), WebViewActivity.class,bun);
                break;
            case R.id.tv_college:  // 首页 --驾校
                ActivityUtils.switchTo(getActivity(), SchoolHomeActivity.class);
                break;
            case R.id.iv_vip:  // VIP推荐点击事件
                ActivityUtils.switchTo(getActivity(), VipRecomActivity.class);
                break;
            case R.id.iv_img3:  /*推荐 左边部分*/
                // The tile ids stay empty until setCarRecommended has run, so clicks before then
                // only show a toast.
                if (StringUtils.isEmpty(id3)) {
                    ToastUtils.toast("正在请求数据，请稍等！");
                    return;
                }
                Bundle bundle3 = new Bundle();
                bundle3.putString("cid", id3);
                ActivityUtils.switchTo(getContext(), CarDetailActivity.class, bundle3);
                break;
            case R.id.iv_img4:   /*右上第一个*/
                if (StringUtils.isEmpty(id4)) {
                    ToastUtils.toast("正在请求数据，请稍等！");
                    return;
                }
                Bundle bundle4 = new Bundle();
                bundle4.putString("cid", id4);
                ActivityUtils.switchTo(getContext(), CarDetailActivity.class, bundle4);
                break;
            case R.id.iv_img5:   /*右中第一个 启租房详情页*/
                if (StringUtils.isEmpty(id5)) {
                    ToastUtils.toast("正在请求数据，请稍等！");
                    return;
                }
                Bundle bundle5 = new Bundle();
                bundle5.putString("hid", id5);
                ActivityUtils.switchTo(getContext(), HouseDetailActivity.class, bundle5);
                break;
            case R.id.iv_img6:   /*右下第一个  启租房详情页 */
                if (StringUtils.isEmpty(id6)) {
                    ToastUtils.toast("正在请求数据，请稍等！");
                    return;
                }
                Bundle bundle6 = new Bundle();
                bundle6.putString("hid", id6);
                ActivityUtils.switchTo(getContext(), HouseDetailActivity.class, bundle6);
                break;
        }
    }

    private void toGetFenqiData() {
        final Bundle bundle = new Bundle();
        MTApi.getFenqi(new RenroDexResult<FenQiEntity>(getActivity()) {
            @Override
            public void onResponse(FenQiEntity response, String stateMessage) {
                // A non-null insurance purchase means the user already bought insurance and goes
                // to the instalment list with the whole entity; otherwise the insurance page opens
                // with the picture and its link.
                if (response.getInsuranceBuy() != null) {//是否已购买车险 否则为空
                    bundle.putSerializable("FenQiEntity", response);
                    ActivityUtils.switchTo(HomeFragment.this.getActivity(),StagesListActivity.class,bundle);
                } else {//未购买车险
                    bundle.putSerializable("pic", response.getPic());
                    bundle.putSerializable("picUrl", response.getHttpUrl());
                    ActivityUtils.switchTo(HomeFragment.this.getContext(),CarInsureActivity.class,bundle);
                }
            }
        });
    }

    /**
     * Pull-to-refresh takes the same location path as the first load.
     */
    @Override
    public void onRefresh() {
        //下拉刷新
        getAddress();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Auto scrolling runs only while the fragment is resumed; onPause stops it.
        astvNotice.startAutoScroll();
    }

    @Override
    public void onPause() {
        super.onPause();
        astvNotice.stopAutoScroll();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result with code 5 is taken as a city pick. data and its extras must be present, and
        // the new city reloads the whole banner, index and goods chain.
        if (resultCode == 5) {
            cityName = data.getExtras().getString("cityname");
            tvPositon.setText(cityName);
            getBannerOne();
        }

    }

    private void initEventBus() {
        // Guarded because registering the same subscriber twice makes EventBus throw.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }
}
