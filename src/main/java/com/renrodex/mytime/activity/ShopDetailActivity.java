/*
 * Shows a shop's details from a ShopDetailInfo passed in the intent under "shopDetailInfo", plus a
 * banner of shop images fetched separately. initView must read that extra before getImgs and
 * fillViews, both of which dereference shopDetailInfo. The text fields are filled at once, while
 * the banner fills only when the image request answers.
 */
package com.renrodex.mytime.activity;

import android.util.Log;
import android.widget.TextView;

import com.renrodex.mytime.R;
import com.renrodex.mytime.base.BaseActivity;
import com.renrodex.mytime.common.BannerUrl;
import com.renrodex.mytime.entity.all.shop.ShopDetailInfo;
import com.renrodex.mytime.http.MTApi;
import com.renrodex.mytime.http.RenroDexResult;
import com.renrodex.mytime.ui.widgets.StarShowView;
import com.renrodex.mytime.ui.widgets.banner.BannerShopDetail;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * 商家详情
 */
public class ShopDetailActivity extends BaseActivity {


    private BannerShopDetail banner;
    private TextView tvShopName;
    private TextView tvShopState;
    private StarShowView ssvDetail;
    private TextView tvScro;
    private TextView tvTime;
    private TextView tvPositon;
    private TextView tvPhone;
    private TextView tvDis;
    private ShopDetailInfo shopDetailInfo;

    /**
     * Filled from the image response, one BannerUrl per array element.
     */
    private List<BannerUrl> bannerUrls; // 图片链接

    @Override
    protected int getLayoutId() {
        return R.layout.activity_shop_detail;
    }

    private void findViews() {
        banner= (BannerShopDetail) findViewById(R.id.banner);
        tvShopName= (TextView) findViewById(R.id.tv_shopname);
        tvShopState= (TextView) findViewById(R.id.tv_shop_state);
        ssvDetail= (StarShowView) findViewById(R.id.ssv_detail);
        tvScro= (TextView) findViewById(R.id.tv_scro);
        tvTime= (TextView) findViewById(R.id.tv_time);
        tvPositon= (TextView) findViewById(R.id.tv_positon);
        tvPhone= (TextView) findViewById(R.id.tv_phone);
        tvDis= (TextView) findViewById(R.id.tv_dis);
    }

    @Override
    public void initView() {

        findViews();
        setHead();
        // Assumes the intent carries extras; this serialized object is the only data source for
        // fillViews.
        shopDetailInfo= (ShopDetailInfo) getIntent().getExtras().getSerializable("shopDetailInfo");
        getImgs(); // 获取店铺图片
        fillViews();



    }


    /**
     * 获取店铺图片
     */
    private void getImgs() {

        bannerUrls = new ArrayList<>();
        // The shop id is sent as a string built from the numeric id.
        MTApi.shopImgsApi(shopDetailInfo.getShopId()+"",new RenroDexResult<String>(this){
            @Override
            public void onResponse(String response, String stateMessage) {

                Log.i("店铺图片店铺图片",response);
                try {
                    JSONArray jsonArray = new JSONArray(response);
                    for (int i = 0; i < jsonArray.length(); i++) {

                        // Each element is turned into text with toString, so the response is
                        // expected to be an array of image URL strings.
                        String img= jsonArray.get(i).toString();
                        bannerUrls.add(new BannerUrl(img));
                    }

                    // The banner gets the list only after the whole array has parsed; a
                    // JSONException leaves it without data.
                    banner.setData(bannerUrls);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        });

    }

    private void setHead() {

        setleftIvBack();
        setHeadTitle("商家详情",null,R.color.color_f8f8f8);

    }

    private void fillViews() {

        tvShopName.setText(shopDetailInfo.getShopName());
        // Only businessState 1 counts as open; the selected flag lets the label's style show open
        // versus resting.
        if (shopDetailInfo.getBusinessState()==1){
            tvShopState.setText("营业中");
            tvShopState.setSelected(true);
        }else {
            tvShopState.setText("休息中");
            tvShopState.setSelected(false);
        }
        // The same score feeds the star view and the text, so 4.5 is shown as stars and as "4.5分".
        ssvDetail.setStar(shopDetailInfo.getScore());
        tvScro.setText(shopDetailInfo.getScore()+"分");

        tvTime.setText(shopDetailInfo.getStartBusinessTime()+"~"+shopDetailInfo.getEndBusinessTime());

        tvPositon.setText(shopDetailInfo.getShopAddress());
        tvPhone.setText(shopDetailInfo.getMobilePhone());
        // The distance is shown as received, with a "km" suffix.
        tvDis.setText("距离："+shopDetailInfo.getDistance()+"km");


    }

    @Override
    public void initData() {


    }
}
