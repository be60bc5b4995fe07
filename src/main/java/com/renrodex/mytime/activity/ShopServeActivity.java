/*
 * Shop page with a header of shop info and a two-tab pager for services and evaluations. initView
 * reads shopId, lat and lng from the intent and requests the shop details; only when they arrive
 * does initPart build the pager and fillViews fill the header, so the pager and click handlers are
 * set up only after that response. The radio group and pager keep each other in step: checking a
 * button moves the pager, and selecting a page slides the cursor image and checks the matching
 * button.
 */
package com.renrodex.mytime.activity;

import android.graphics.Matrix;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.renrodex.mytime.R;
import com.renrodex.mytime.adapter.pageradapter.ShopServePagerAdapter;
import com.renrodex.mytime.base.BaseActivity;
import com.renrodex.mytime.entity.all.shop.ShopDetailInfo;
import com.renrodex.mytime.http.MTApi;
import com.renrodex.mytime.http.RenroDexResult;
import com.renrodex.mytime.utils.ImageUtils;
import com.renrodex.mytime.utils.TDevice;
import com.renrodex.mytime.utils.ToastUtils;
import com.renrodex.mytime.utils.UIUtils;

public class ShopServeActivity extends BaseActivity implements View.OnClickListener, RadioGroup.OnCheckedChangeListener {

    private ImageView ivShop;
    private ViewPager viewpager;
    private ImageView ivPhone;
    private ImageView tvBack;
    private RadioGroup rgShop;
    private ImageView ivCursor;
    private RadioButton rbEstimate;
    private ImageView ivLoc;
    private TextView tvDis;
    private TextView tvPositon;
    private TextView tvShopName;
    private TextView tvShopState;

    /**
     * Cursor width from UIUtils.px2dip(80), used with offset to place and slide the cursor.
     */
    private int bmpW; // 动画图片宽度

    /**
     * Index of the page the cursor currently sits under, and the start point of the next slide.
     */
    private int currIndex;

    /**
     * Left margin that centres the cursor within half the screen width.
     */
    private int offset;
    private ShopServePagerAdapter mMainAdapter;
    private Double lat;
    private Double lng;
    private String shopId;
    private ShopDetailInfo shopDetailInfo;
    private String shopImageUrl;
    private String isCertification;
    private int isWorking;
    private String shopName;


    @Override
    protected int getLayoutId() {
        return R.layout.activity_shop_serve;
    }

    private void findViews() {
        ivShop = (ImageView) findViewById(R.id.iv_shop);
        ivPhone = (ImageView) findViewById(R.id.iv_phone);
        tvBack = (ImageView) findViewById(R.id.tv_back);
        ivLoc = (ImageView) findViewById(R.id.iv_loc);
        tvShopName = (TextView) findViewById(R.id.tv_shop_name);
        tvShopState = (TextView) findViewById(R.id.tv_shop_state);
        tvPositon = (TextView) findViewById(R.id.tv_positon);
        tvDis = (TextView) findViewById(R.id.tv_dis);
        rgShop = (RadioGroup) findViewById(R.id.rg_projects);
        ivCursor = (ImageView) findViewById(R.id.iv_cursor);
        viewpager = (ViewPager) findViewById(R.id.viewpager);
        rbEstimate = (RadioButton) findViewById(R.id.rb_estimate);

    }

    /**
     * Labels the evaluation tab with a count, so "12" gives "评价(12)".
     */
    public void setRbEstimate(String number) {
        rbEstimate.setText("评价(" + number + ")");
    }

    @Override
    public void initView() {

        findViews();
        hideHeaderView();
        getBundle();

    }

    private void getBundle() {
        Bundle bundle = getIntent().getExtras();
        shopId = bundle.getString("shopId");
        // getDouble gives 0.0 for an absent key, so missing coordinates are sent as 0.
        lat = bundle.getDouble("lat");
        lng = bundle.getDouble("lng");

        // The response fields are copied before initPart and fillViews run, since both read them;
        // fillViews also reads shopDetailInfo directly.
        MTApi.shopDetailsApi(shopId, lat, lng, new RenroDexResult<ShopDetailInfo>(ShopServeActivity.this) {
            @Override
            public void onResponse(ShopDetailInfo response, String stateMessage) {
                shopDetailInfo = response;
                isCertification = shopDetailInfo.getIsCertification();
                isWorking = shopDetailInfo.getBusinessState();
                shopName=shopDetailInfo.getShopName();
                shopImageUrl=shopDetailInfo.getShopImgUrl();
                initPart();
                fillViews();
            }
        });


    }



    private void initPart() {
        //商店图片

        ImageUtils.displayImage(ivShop, shopImageUrl);
        rgShop.setOnCheckedChangeListener(this);
        mMainAdapter = new ShopServePagerAdapter(getSupportFragmentManager());
        // The fragment adapter gets the shop id, name, image, certification and business state for
        // its pages.
        mMainAdapter.setData(shopId, shopName, shopImageUrl, isCertification, isWorking);
        viewpager.setAdapter(mMainAdapter);
        // Must run before the listener is created, because MyOnPageChangeListener computes its
        // step from offset and bmpW when constructed; in the other order the step would be 0.
        InitImage();
        viewpager.setOnPageChangeListener(new MyOnPageChangeListener());
        // Checking rb_serve goes through onCheckedChanged and shows page 0.
        rgShop.check(R.id.rb_serve);
    }


    private void fillViews() {
        tvPositon.setText(shopDetailInfo.getShopName());
        tvBack.setOnClickListener(this);
        ivPhone.setOnClickListener(this);
        ivLoc.setOnClickListener(this);
        tvShopName.setText(shopName);
        tvPositon.setText(shopDetailInfo.getShopAddress());
        tvDis.setText("距离：" + shopDetailInfo.getDistance() + "km");
        // Business state 1 means open; any other value is shown as resting.
        if (isWorking == 1) {
            tvShopState.setText("营业中");
            tvShopState.setSelected(true);
        } else {
            tvShopState.setText("休息中");
            tvShopState.setSelected(false);
        }


    }


    @Override
    public void onClick(View view) {

        switch (view.getId()) {
            case R.id.tv_back:
                finish();
                break;
            case R.id.iv_phone:
                // Dials the shop's mobile number from the details response.
                TDevice.openDial(UIUtils.getContext(),shopDetailInfo.getMobilePhone());
                break;
            case R.id.iv_loc:
                ToastUtils.toast("导航功能正在开发中，敬请期待！");
                break;
        }
    }

    @Override
    public void initData() {


    }

    @Override
    public void onCheckedChanged(RadioGroup radioGroup, int i) {
        switch (i) {
            case R.id.rb_serve:
                // Page 0 holds services and page 1 evaluations.
                viewpager.setCurrentItem(0);
                break;
            case R.id.rb_estimate:
                viewpager.setCurrentItem(1);
                break;

        }

    }


    // ViewPager移动动画设置
    public void InitImage() {
        bmpW = UIUtils.px2dip(80); // 动画图片宽度
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        int screenW = dm.widthPixels;
        // Example: on a 1080 px screen with bmpW 30, offset is (540 - 30) / 2 = 255, centring the
        // cursor in the left half.
        offset = (screenW / 2 - bmpW) / 2;
        Matrix matrix = new Matrix();
        matrix.postTranslate(offset, 0);
        ivCursor.setImageMatrix(matrix);
    }

    // ViewPager页面切换监听器
    private class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {
        /**
         * Distance between the cursor's two rest positions; in the example 2 * 255 + 30 = 540,
         * half the screen width.
         */
        private int one = offset * 2 + bmpW; // 页卡1 -> 页卡2 偏移量

        @Override
        public void onPageSelected(int position) {
            // Slides from the old tab's position to the new one; setFillAfter keeps the cursor at
            // the end point, since its matrix still holds only the initial offset.
            Animation animation = new TranslateAnimation(one * currIndex, one * position, 0, 0);
            currIndex = position;
            animation.setFillAfter(true);
            animation.setDuration(200);
            ivCursor.startAnimation(animation);
            // Checks the button for the selected page so that swiping also updates the tabs.
            switch (position) {
                case 0:
                    rgShop.check(R.id.rb_serve);
                    break;
                case 1:
                    rgShop.check(R.id.rb_estimate);
                    break;
            }

        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }
    }

}
