/*
 * Shows one purchasable item fetched from the server and lets a logged-in user go on to pay for
 * it. getData calls commodityListApi with "1", parses the returned JSON array into goods and
 * displays its image. The button sends users who are not logged in to LoginActivity and otherwise
 * passes goods to PayVipActivity. goods is shared between the asynchronous callback and the click
 * handler, so a tap before the response has arrived only shows a wait toast.
 */
package com.renrodex.mytime.activity;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.renrodex.mytime.R;
import com.renrodex.mytime.base.BaseActivity;
import com.renrodex.mytime.entity.HomeGoods;
import com.renrodex.mytime.http.MTApi;
import com.renrodex.mytime.http.RenroDexResult;
import com.renrodex.mytime.utils.ActivityUtils;
import com.renrodex.mytime.utils.GsonUtil;
import com.renrodex.mytime.utils.ImageUtils;
import com.renrodex.mytime.utils.ToastUtils;
import com.renrodex.mytime.utils.UserUtils;

import org.json.JSONArray;
import org.json.JSONException;

public class VipRecomActivity extends BaseActivity {
    private ImageView image;
    private TextView tvSure;
    private HomeGoods goods;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_vip_partner;
    }

    @Override
    public void initView() {
        findViews();
        setHead();
        getData();
        fillViews();
    }

    private void findViews() {
        image = (ImageView) findViewById(R.id.image);
        tvSure = (TextView) findViewById(R.id.tv_sure);
    }

    private void getData() {
        MTApi.commodityListApi("1", new RenroDexResult<String>(this) {
            @Override
            public void onResponse(String mResult, String stateMessage) {
                Log.i("vip购买vip购买信息", mResult);
                try {
                    JSONArray jsonArray = new JSONArray(mResult);
                    for (int i = 0; i < jsonArray.length(); i++) {
                        // Each pass overwrites goods, so only the last element is kept. A
                        // three-item array leaves the item at index 2, and an empty array leaves
                        // goods null, so no image is loaded.
                        goods = GsonUtil.getInstance().fromJson(jsonArray.getJSONObject(i).toString(), HomeGoods.class);
                    }
                    if (goods != null) {
                        ImageUtils.displayImage(image, goods.getImgUrl());
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    private void setHead() {
        setHeadTitle("董事长资格", null, R.color.color_f5f5f5);
        setleftIvBack();
    }

    private void fillViews() {
        tvSure.setText("立即购买");
        tvSure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!UserUtils.isLogin()) {
                    ActivityUtils.switchTo(VipRecomActivity.this, LoginActivity.class);
                } else {
                    // getData returns before its response arrives, so goods can still be null here
                    // right after the screen opens.
                    if (goods != null) {
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("goods", goods);
                        ActivityUtils.switchTo(VipRecomActivity.this, PayVipActivity.class, bundle);
                    } else {
                        ToastUtils.toast("正在加载数据，请稍后！");
                    }
                }
            }
        });
    }

    @Override
    public void initData() {

    }
}
