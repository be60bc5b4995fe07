/*
 * Booking screen for the agent qualification. initView requests the commodity list for type "2".
 * The response stores one HomeGoods and shows its image. The confirm button sends a logged-out
 * user to LoginActivity. Otherwise it passes the stored goods to PayVipActivity, or shows a wait
 * message while goods is still null.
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

/**
 * @desc:代理人资格预约页面
 */
public class PartnerRecomActivity extends BaseActivity {

    private TextView tvSure;
    /**
     * Null until a response with at least one element arrives; the click handler reads it to
     * decide between paying and waiting.
     */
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

    private ImageView image;

    private void findViews() {
        image = (ImageView) findViewById(R.id.image);
        tvSure = (TextView) findViewById(R.id.tv_sure);
    }

    private void getData() {

        // The "2" argument is passed through unchanged as the list type.
        MTApi.commodityListApi("2", new RenroDexResult<String>(this) {
            @Override
            public void onResponse(String response, String stateMessage) {
                Log.i("合伙人购买合伙人购买信息",response);
                try {
                    //商品列表
                    JSONArray jsonArray = new JSONArray(response);
                    // Each element overwrites goods, so only the last one is kept; an empty array
                    // leaves goods as it was.
                    for (int i = 0; i < jsonArray.length(); i++) {
                        goods =
                                GsonUtil.getInstance().fromJson(jsonArray.getJSONObject(i).toString(), HomeGoods.class);
                    }
                    // Guards the image load when the array was empty.
                    if (goods != null){
                        ImageUtils.displayImage(image,goods.getImgUrl());
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });

    }

    private void setHead() {
        setHeadTitle("代理人资格", null, R.color.color_f5f5f5);
        setleftIvBack();
    }

    private void fillViews() {
        tvSure.setText("立即预约");
        tvSure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //判断是否登录
                if (!UserUtils.isLogin()) {
                    ActivityUtils.switchTo(PartnerRecomActivity.this,LoginActivity.class);
                    return;
                }
                if (goods != null){
                    Bundle bundle = new Bundle();
                    // Passed under the key "goods"; putSerializable requires HomeGoods to be
                    // Serializable.
                    bundle.putSerializable("goods",goods);
                    ActivityUtils.switchTo(PartnerRecomActivity.this,PayVipActivity.class,bundle);
                }else {
                    ToastUtils.toast("正在加载数据，请稍后！");
                }
            }
        });
    }

    @Override
    public void initData() {

    }
}
