/*
 * Shows one car's detail page. initView binds the views, wires the click handlers and the
 * horizontal image strip, then reads the car id from the intent extras and requests the detail
 * from the server. When the response arrives, fillViews stores the car and fills the banner, name,
 * address, price range, type label, shop name, tags, discount text and image strip. The car field
 * also marks whether data has loaded: onClick answers every tap, even back, with a waiting toast
 * until it is set. The booking, dialing and pay actions read from it, and booking and pay forward
 * the id to other screens in a Bundle.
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
import com.renrodex.mytime.adapter.recycleviewadapter.RecycleCarDetailAdapter;
import com.renrodex.mytime.adapter.tagadapter.TagCarSelAdapter;
import com.renrodex.mytime.base.BaseActivity;
import com.renrodex.mytime.entity.CarDetailEntity;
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

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class CarDetailActivity extends BaseActivity implements View.OnClickListener {

    private ScrollView scrollview;
    private BannerCarHouseDetail banner;
    private ImageView ivBack;
    private TextView tvName;
    private TextView tvPos;
    private TextView tvPrice;
    private TextView tvCalcul;
    private TextView tvLevel;
    private TextView tvShopName;
    private FlowTagLayout ftlTag;
    private TextView tvMore;
    private TextView tvMoreInfo;
    private TextView tvHui;
    private RecyclerView rvCarDetail;
    private TextView tvLiaotian;
    private TextView tvDianhua;
    private TextView tvPay;
    private TextView tvYuyue;
    private RecycleCarDetailAdapter recycleAdapter;
    /**
     * Stays null until a response carrying a car arrives; every click handler checks it first.
     */
    private CarDetailEntity.CarBean car;
    /**
     * Starts false, so the first tap on tv_more shows the extra info and each later tap flips it.
     */
    private boolean moreIsShow;
    private TagCarSelAdapter tagAdpter;
    //车id
    private String cid;
    /**
     * Image list from the response, handed to the horizontal adapter at the end of fillViews.
     */
    private List<CarDetailEntity.CarDetailsImgBean> carDetailsImg;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_car_house_detail;
    }

    private void findViews() {
        scrollview = (ScrollView) findViewById(R.id.scrollview);
        banner = (BannerCarHouseDetail) findViewById(R.id.banner);
        ivBack = (ImageView) findViewById(R.id.iv_back);
        tvName = (TextView) findViewById(R.id.tv_name);
        tvPos = (TextView) findViewById(R.id.tv_pos);
        tvPrice = (TextView) findViewById(R.id.tv_price);
        tvCalcul = (TextView) findViewById(R.id.tv_calcul);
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
        // The order matters: views must be bound before initPart wires them, and getBundle comes
        // last so the adapter exists before the response reaches fillViews.
        findViews();
        hideHeaderView();
        initPart();
        getBundle();
    }

    private void initPart() {
        ivBack.setOnClickListener(this);
        tvYuyue.setOnClickListener(this);
        tvLiaotian.setOnClickListener(this);
        tvDianhua.setOnClickListener(this);
        tvPay.setOnClickListener(this);
        initRecycleView();
        // Keeps the page scrolled to the top once the views are set up.
        scrollview.smoothScrollTo(0,0);
    }

    private void initRecycleView() {
        recycleAdapter = new RecycleCarDetailAdapter(this);
        // The image strip scrolls horizontally rather than vertically.
        final LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        rvCarDetail.setLayoutManager(linearLayoutManager);
        rvCarDetail.setAdapter(recycleAdapter);
        // getDimension returns pixels as a float, cast to int for the spacing between images.
        rvCarDetail.addItemDecoration(RecycleHelper.getInstance().getSpaceItemDecoration((int) getResources().getDimension(R.dimen.dd_dimen_10px), 0));
    }

    private void getBundle() {
        Bundle bundle = getIntent().getExtras();
        // With no extras cid stays null, and the request below is still sent with that value.
        if (bundle!=null){
            cid = bundle.getString("cid");
        }
        // Only onResponse is overridden, so a successful response is the only path that reaches
        // fillViews.
        MTApi.CarDetailsApi(cid, new RenroDexResult<CarDetailEntity>(this) {
            @Override
            public void onResponse(CarDetailEntity response, String stateMessage) {
                fillViews(response);
            }
        });
    }

    private void fillViews(CarDetailEntity response) {
        car = response.getCar();
        // Without a car in the response nothing is filled and car stays null, so every button
        // keeps showing the waiting toast.
        if (car!=null){
            carDetailsImg = response.getCarDetailsImg();
            banner.setData(response.getCarImg());
            tvName.setText(car.getName());
            tvPos.setText(car.getAddress());
            DecimalFormat df = new DecimalFormat("0.00", new DecimalFormatSymbols(Locale.US));
            // Prices are divided by 10000 and rounded to two decimals for display in units of 万.
            // For example, 125800 becomes "12.58" and then 12.58f, and 120000 becomes "12.00" and
            // then 12.0f, which prints as "12.0". Differing minimum and maximum prices show as a
            // range, e.g. "9.99~13.99".
            float minPri = Float.valueOf(df.format(car.getMinPrice() / 10000.0));

            // Equality is tested after rounding, so close prices collapse to one value: 125800 and
            // 125849 both become 12.58, and only "12.58" is shown.
            float maxPri = Float.valueOf(df.format(car.getMaxPrice() / 10000.0));
            // Html.fromHtml colors and enlarges the number, while the unit character is appended
            // outside the font tag.
            tvPrice.setText(Html.fromHtml("<font color='#FF560A'><big>"+(minPri == maxPri ? "" : minPri + "~")+maxPri+"</big></font>" + "万"));
            String caryName = "";
            // Maps the numeric type code to a label; any code outside 1 to 7 leaves the label
            // empty.
            switch (car.getType()){
                case 1:
                    caryName = "SUV";
                    break;
                case 2:
                    caryName = "轿车";
                    break;
                case 3:
                    caryName = "MVP";
                    break;
                case 4:
                    caryName = "跑车";
                    break;
                case 5:
                    caryName = "面包车";
                    break;
                case 6:
                    caryName = "皮卡";
                    break;
                case 7:
                    caryName = "客车";
                    break;
            }
            tvLevel.setText(caryName);
            tvShopName.setText(car.getShopName());

            //标签
            tagAdpter = new TagCarSelAdapter<String>(this);
            // No checking mode, so the tags are display-only.
            ftlTag.setTagCheckedMode(FlowTagLayout.FLOW_TAG_CHECKED_NONE); // 设置模式
            //设置适配器
            ftlTag.setAdapter(tagAdpter);

            String tags = car.getLabel();
            List<String> datas = new ArrayList<>();
            // Comma-separated labels are split: "a,b" gives two tags, "a," gives just "a" because
            // split drops trailing empty strings, but ",a" keeps a leading empty tag.
            if (tags != null && tags.contains(",")) {
                String[] smTagsStrs = tags.split(",");
                for (int i = 0; i < smTagsStrs.length; i++) {
                    datas.add(smTagsStrs[i]);
                }
            } else {
                //没有逗号，就只有一个标签，直接加入，如果为空则隐藏
                if (StringUtils.isEmpty(tags)) {
                    // INVISIBLE keeps the tag area's space in the layout, unlike the GONE used for
                    // the discount view.
                    ftlTag.setVisibility(View.INVISIBLE);
                } else {
                    datas.add(tags);
                }
            }
            // The list goes to the adapter even when empty.
            tagAdpter.onlysetAddAll(datas);

            //更多设置点击事件
            tvMore.setOnClickListener(this);
            //优惠界面处理
            if (!StringUtils.isEmpty(car.getYouhui())) {
                // A non-empty discount text is shown; otherwise the view is removed from the
                // layout with GONE.
                tvHui.setVisibility(View.VISIBLE);
                tvHui.setText(car.getYouhui());
            } else {
                tvHui.setVisibility(View.GONE);
            }
            //横向车辆图片详情
            recycleAdapter.setData(carDetailsImg);

        }
    }

    @Override
    public void initData() {
    }


    @Override
    public void onClick(View v) {
        // Created before the null check, but only the booking and pay branches fill it.
        Bundle bundle = new Bundle();
        if (car==null){
            ToastUtils.toast("正在加载数据，请稍等！");
            return;
        }
        switch (v.getId()) {
            case R.id.iv_back:
                //返回
                this.finish();
                break;
            case R.id.tv_more:
                //显示更多详情
                if (moreIsShow) {
                    tvMoreInfo.setVisibility(View.GONE);
                    moreIsShow = false;
                } else {
                    //显示出来
                    tvMoreInfo.setText(car.getDetail());
                    tvMoreInfo.setVisibility(View.VISIBLE);
                    moreIsShow = true;
                }

                break;
            case R.id.tv_yuyue:
                //预约
                bundle.putString("cid", cid);
                // The booking screen reads cid and cname to pick its title and request.
                bundle.putString("cname", car.getName());
                ActivityUtils.switchTo(this, CarHouseYuyueActivity.class, bundle);
                break;
            case R.id.tv_liaotian:
                //聊天
                ToastUtils.toast("功能正在开发中，尽请期待！");
                break;
            case R.id.tv_dianhua:
                //电话
                TDevice.openDial(this, car.getPhone());
                break;
            case R.id.tv_pay:
                //立即购买
                if (!UserUtils.isLogin()) {
                    // A user who is not logged in goes to the login screen, and this page stays
                    // underneath.
                    ActivityUtils.switchTo(this, LoginActivity.class);
                } else {
                    bundle.putString("cid", cid);
                    bundle.putString("name", car.getName());
                    // The deposit is turned into a String by concatenation, so the receiving
                    // screen gets its text form.
                    bundle.putString("price", car.getDeposit() + "");
                    ActivityUtils.switchTo(this, PayYuYueActivity.class, bundle);
                }
                break;
        }
    }

}
