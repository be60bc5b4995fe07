/*
 * Shows one property listing's detail screen: it reads a "hid" id from the launching intent, asks
 * the server for that listing through MTApi, and fills a banner, text fields, tag strip, offer
 * line and a horizontal image list from the reply. The loaded listing is kept in the house field,
 * which onClick reads for names, phone, detail text and deposit. Until a reply with a listing
 * arrives, every click, including back, only shows a wait toast. The bottom buttons lead to
 * booking, dialing, a calculator web page or payment.
 */
package com.renrodex.mytime.activity;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.renrodex.mytime.R;
import com.renrodex.mytime.adapter.recycleviewadapter.RecycleHouseDetailAdapter;
import com.renrodex.mytime.adapter.tagadapter.TagCarSelAdapter;
import com.renrodex.mytime.base.BaseActivity;
import com.renrodex.mytime.base.WebViewActivity;
import com.renrodex.mytime.entity.HouseDetailEntity;
import com.renrodex.mytime.http.MTApi;
import com.renrodex.mytime.http.RenroDexResult;
import com.renrodex.mytime.ui.widgets.FlowTagLayout;
import com.renrodex.mytime.ui.widgets.banner.BannerCarHouseDetail;
import com.renrodex.mytime.ui.widgets.recycleonscroll.RecycleHelper;
import com.renrodex.mytime.utils.ActivityUtils;
import com.renrodex.mytime.utils.StringUtils;
import com.renrodex.mytime.utils.TDevice;
import com.renrodex.mytime.utils.ToastUtils;
import com.renrodex.mytime.utils.UserUtils;

import java.util.ArrayList;
import java.util.List;

public class HouseDetailActivity extends BaseActivity implements View.OnClickListener {

    private ScrollView scrollview;
    private BannerCarHouseDetail banner;
    private ImageView ivBack;
    private TextView tvName;
    private TextView tvState;
    private TextView tvPos;
    private TextView tvJunZhi;
    private TextView tvPrice;
    private TextView tvCalcul;
    private TextView tvJiLei;
    private TextView tvLevel;
    private TextView tvShopName;
    private FlowTagLayout ftlTag;
    private TextView tvMore;
    private TextView tvMoreInfo;
    private TextView tvHui;
    private RecyclerView rvCarDetail;

    private TextView tvYuyue;
    private TextView tvLiaotian;
    private TextView tvDianhua;
    private TextView tvPay;

    private TagCarSelAdapter tagAdpter;
    private RecycleHouseDetailAdapter recycleAdapter;

    private String hid;
    private boolean moreIsShow;//判断更多是否显示
    /**
     * Null until fillViews stores a listing from the server, and it stays null if the reply has
     * none; onClick checks it before any action.
     */
    private HouseDetailEntity.HouseBean house;
    private List<HouseDetailEntity.HouseDetailsImgBean> houseDetailsImg;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_car_house_detail;
    }

    private void findViews() {
        scrollview = (ScrollView) findViewById(R.id.scrollview);
        banner = (BannerCarHouseDetail) findViewById(R.id.banner);
        ivBack = (ImageView) findViewById(R.id.iv_back);
        tvName = (TextView) findViewById(R.id.tv_name);
        tvState = (TextView) findViewById(R.id.tv_state);
        tvPos = (TextView) findViewById(R.id.tv_pos);
        tvJunZhi = (TextView) findViewById(R.id.tv_zhi_jun);
        tvPrice = (TextView) findViewById(R.id.tv_price);
        tvCalcul = (TextView) findViewById(R.id.tv_calcul);
        tvJiLei = (TextView) findViewById(R.id.tv_ji_lei);
        tvLevel = (TextView) findViewById(R.id.tv_level);
        tvShopName = (TextView) findViewById(R.id.tv_shop_name);
        ftlTag = (FlowTagLayout) findViewById(R.id.ftl_tag);
        tvMore = (TextView) findViewById(R.id.tv_more);
        tvMoreInfo = (TextView) findViewById(R.id.tv_more_info);
        tvHui = (TextView) findViewById(R.id.tv_hui);
        rvCarDetail = (RecyclerView) findViewById(R.id.rv_car_detail);
        tvYuyue = (TextView) findViewById(R.id.tv_yuyue);
        tvLiaotian = (TextView) findViewById(R.id.tv_liaotian);
        tvDianhua = (TextView) findViewById(R.id.tv_dianhua);
        tvPay = (TextView) findViewById(R.id.tv_pay);
    }

    @Override
    public void initView() {
        // Views must be bound before initPart touches them, and getBundle comes last because its
        // reply callback calls fillViews, which needs the adapter that initPart creates.
        findViews();
        hideHeaderView();
        initPart();
        getBundle();
    }

    private void initPart() {
        ivBack.setOnClickListener(this);
        tvJunZhi.setText("均价:");
        tvJiLei.setText("类型:");
        tvCalcul.setText("房贷计算器");
        tvCalcul.setVisibility(View.VISIBLE);
        tvCalcul.setOnClickListener(this);

        tvYuyue.setOnClickListener(this);
        tvLiaotian.setOnClickListener(this);
        tvDianhua.setOnClickListener(this);
        tvPay.setOnClickListener(this);
        initRecycleView();
        // Returns the scroll view to the top so the page opens at the banner.
        scrollview.smoothScrollTo(0, 0);
    }

    private void initRecycleView() {
        recycleAdapter = new RecycleHouseDetailAdapter(this);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(
                this, LinearLayoutManager.HORIZONTAL, false);
        rvCarDetail.setLayoutManager(linearLayoutManager);
        rvCarDetail.setAdapter(recycleAdapter);
        // Adds spacing between the detail images, sized from a 10px dimension resource.
        rvCarDetail.addItemDecoration(RecycleHelper.getInstance()
                .getSpaceItemDecoration(
                        (int) getResources().getDimension(R.dimen.dd_dimen_10px), 0));
    }

    @Override
    public void initData() {
    }

    /**
     * Without extras hid stays null and is still sent in the request.
     */
    private void getBundle() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            hid = bundle.getString("hid");
        }

        // The reply is handled in the callback, so the views are filled only after it arrives;
        // this method returns at once.
        MTApi.HouseDetailsApi(hid, new RenroDexResult<HouseDetailEntity>(this) {
            @Override
            public void onResponse(HouseDetailEntity response, String stateMessage) {
                fillViews(response);
            }
        });

    }

    private void fillViews(HouseDetailEntity response) {
        house = response.getHouse();
        // A reply without a listing leaves the views in their layout state and house null.
        if (house != null) {
            houseDetailsImg = response.getHouseDetailsImg();

            //轮播
            banner.setData(response.getHouseImg());
            //基本信息
            tvName.setText(house.getName());
            tvState.setVisibility(View.VISIBLE);
            // Status 1 shows pending sale, 2 on sale, and any other value, including 0, shows sold
            // out.
            if (1 == house.getStatus()) {
                tvState.setText("待售");
            } else if (2 == house.getStatus()) {
                tvState.setText("在售");
            } else {
                tvState.setText("售罄");
            }
            tvPos.setText(house.getAddress());
            // Examples: the server text "待定" is shown as is; "35000" has no unit, so it is shown
            // orange and enlarged with "元/㎡" appended; "350万" already has a unit, so only the
            // colour and size are applied.
            if("待定".equals(house.getAveragePrice())) {
                tvPrice.setText("待定");
            } else if(!house.getAveragePrice().contains("元") && !house.getAveragePrice().contains("万")) {
                tvPrice.setText(Html.fromHtml("<font color='#FF560A'><big>"
                        + house.getAveragePrice() + "</big></font>" + "元/㎡"));
            } else {
                tvPrice.setText(Html.fromHtml("<font color='#FF560A'><big>"
                        + house.getAveragePrice() + "</big></font>"));
            }
            String houseType = "";
            // Codes 1 to 9 each map to a property type label; any other code leaves the type text
            // empty.
            switch (house.getType()) {
                case 1 :
                    houseType = "普通住宅";
                    break;
                case 2 :
                    houseType = "酒店式公寓";
                    break;
                case 3 :
                    houseType = "别墅";
                    break;
                case 4 :
                    houseType = "写字楼";
                    break;
                case 5 :
                    houseType = "商铺";
                    break;
                case 6 :
                    houseType = "独立屋";
                    break;
                case 7 :
                    houseType = "平房";
                    break;
                case 8 :
                    houseType = "半独立屋";
                    break;
                case 9 :
                    houseType = "联排别墅";
                    break;
            }
            tvLevel.setText(houseType);
            tvShopName.setText(house.getKaifashang());
            //tag
            tagAdpter = new TagCarSelAdapter<String>(this);
            // Tags are for display only, so none can be checked.
            ftlTag.setTagCheckedMode(FlowTagLayout.FLOW_TAG_CHECKED_NONE);
            ftlTag.setAdapter(tagAdpter);
            String label = house.getLabel();
            List<String> datas = new ArrayList<>();
            // Example: "学区,地铁" gives two tags; "学区" with no comma gives one; null or empty hides
            // the strip and passes an empty list. A trailing comma adds no empty tag, since split
            // drops trailing empty strings.
            if(label != null && label.contains(",")) {
                String[] strs = label.split(",");
                for (int i = 0; i < strs.length; i++) {
                    datas.add(strs[i]);
                }
            } else if(StringUtils.isEmpty(label)) {
                ftlTag.setVisibility(View.INVISIBLE);
            } else {
                datas.add(label);
            }

            tagAdpter.onlysetAddAll(datas);
            // The more button gets its listener only here, so it does nothing before a listing has
            // loaded.
            tvMore.setOnClickListener(this);

            //优惠
            if (!StringUtils.isEmpty(house.getYouhui())) {
                tvHui.setVisibility(View.VISIBLE);
                tvHui.setText(house.getYouhui());
            } else {
                tvHui.setVisibility(View.GONE);
            }
            //详情
            recycleAdapter.setData(houseDetailsImg);
        }

    }

    @Override
    public void onClick(View view) {
        Bundle bundle = new Bundle();
        // While house is null every button, the back arrow included, only shows the wait toast.
        if(house == null) {
            ToastUtils.toast("正在加载数据，请稍等！");
        } else {
            switch (view.getId()) {
                case R.id.iv_back:
                    HouseDetailActivity.this.finish();
                    break;
                case R.id.tv_calcul://计算器
                    bundle.putString("car_house_title", "房贷计算器");
                    // The calculator opens in the in-app web view with the title passed alongside.
                    bundle.putString("url", "http://sh.focus.cn/fangdaijisuanqi/goufangnenglipinggu/");
                    ActivityUtils.switchTo(this, WebViewActivity.class, bundle);
                    break;
                case R.id.tv_more://更多详情
                    // moreIsShow tracks the toggle: each tap flips between hiding the detail text
                    // and showing it; the text is set again on each show.
                    if (moreIsShow) {
                        tvMoreInfo.setVisibility(View.GONE);
                        moreIsShow = false;
                    } else {
                        tvMoreInfo.setText(house.getDetail());
                        tvMoreInfo.setVisibility(View.VISIBLE);
                        moreIsShow = true;
                    }
                    break;
                case R.id.tv_yuyue://预约
                    // Booking passes the listing id and name to the booking screen.
                    bundle.putString("hid", hid);
                    bundle.putString("cname", house.getName());
                    ActivityUtils.switchTo(this, CarHouseYuyueActivity.class, bundle);
                    break;
                case R.id.tv_liaotian://聊天
                    ToastUtils.toast("功能正在开发中，尽请期待！");
                    break;
                case R.id.tv_dianhua://电话
                    // Opens the dialer with the listing's phone number.
                    TDevice.openDial(this, house.getPhone());
                    break;
                case R.id.tv_pay://支付
                    // Paying needs a logged-in user; others are sent to login and must tap pay
                    // again afterwards.
                    if(!UserUtils.isLogin()) {
                        ActivityUtils.switchTo(this, LoginActivity.class);
                    } else {
                        bundle.putString("hid", hid);
                        bundle.putString("name", house.getName());
                        // The deposit is turned into a string by concatenation so it can go into
                        // the bundle as text.
                        bundle.putString("price", house.getDeposit()+"");
                        ActivityUtils.switchTo(this, PayYuYueActivity.class, bundle);
                    }
                    break;
            }
        }
    }

}
