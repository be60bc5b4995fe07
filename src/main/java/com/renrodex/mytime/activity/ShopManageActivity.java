/*
 * Merchant management screen: shows the shop name from the "shopInfo" extra, lists the shop's
 * recommended items and lets the owner switch the shop between working and resting. getPros sets
 * up the list and listeners, then loads the items together with the current business state. Each
 * change of the radio group sends the new state to the server. The alter label opens
 * ProjectSelectorActivity.
 */
package com.renrodex.mytime.activity;

import android.util.Log;
import android.view.View;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.renrodex.mytime.R;
import com.renrodex.mytime.adapter.listviewadapter.LvManageAdapter;
import com.renrodex.mytime.base.BaseActivity;
import com.renrodex.mytime.entity.all.shop.ShopManagePro;
import com.renrodex.mytime.entity.all.user.ShopInfo;
import com.renrodex.mytime.http.MTApi;
import com.renrodex.mytime.http.RenroDexResult;
import com.renrodex.mytime.utils.ActivityUtils;
import com.renrodex.mytime.utils.GsonUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ShopManageActivity extends BaseActivity implements View.OnClickListener, RadioGroup.OnCheckedChangeListener {
    //    商户管理
    private TextView tvAlter;
    private ListView lvPros;

    private LvManageAdapter lvManageAdapter;
    private List<ShopManagePro> shopManagePros;
    private RadioGroup rgManage;
    /**
     * Business state exchanged with the server: 0 for working (rb_work), 1 for resting (rb_rest).
     */
    private int state;
    private TextView tvShopManageName;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_manage;
    }

    private void findViews() {

        tvShopManageName = (TextView) findViewById(R.id.tv_shop_manage_name);
        rgManage = (RadioGroup) findViewById(R.id.rg_manage);
        tvAlter = (TextView) findViewById(R.id.tv_alter);
        lvPros = (ListView) findViewById(R.id.lv_pros);

    }

    @Override
    public void initView() {

        findViews();
        setHead();
        getBundle();
        getPros();
    }

    private void getBundle() {
        // Requires intent extras; a missing "shopInfo" only leaves the shop name blank.
        ShopInfo shopInfo = (ShopInfo) this.getIntent().getExtras().get("shopInfo");
        if (shopInfo != null) {
            String shopname = shopInfo.getShop().getShopName();
            tvShopManageName.setText(shopname); // 填充商店名字
        }


    }

    //商户推荐项目
    private void getPros() {
        tvAlter.setOnClickListener(this);
        //项目列表数据
        shopManagePros = new ArrayList<>();
        lvManageAdapter = new LvManageAdapter(this);
        lvPros.setAdapter(lvManageAdapter);
        // The listener is set before the request, so the check made from the response also runs
        // onCheckedChanged and posts that same state back.
        rgManage.setOnCheckedChangeListener(this);
        MTApi.shopRecommendedItemApi(new RenroDexResult<String>(ShopManageActivity.this) {
            @Override
            public void onResponse(String response, String stateMessage) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // The response must be an object holding a "shopItem" array and an integer
                    // "state"; each item is parsed by Gson into ShopManagePro.
                    JSONArray shopItem = jsonObject.getJSONArray("shopItem");
                    for (int i = 0; i < shopItem.length(); i++) {
                        JSONObject proJson = shopItem.getJSONObject(i);
                        ShopManagePro pro = GsonUtil.getInstance().fromJson(proJson.toString(), ShopManagePro.class);
                        shopManagePros.add(pro);
                    }
                    lvManageAdapter.setDatas(shopManagePros);
                    // The cast expects an Integer; state 0 checks the working button and any other
                    // value the resting one.
                    state = (Integer) jsonObject.opt("state");
                    if (state == 0) {

                        rgManage.check(R.id.rb_work);
                    } else {
                        rgManage.check(R.id.rb_rest);

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    private void setHead() {

        setHeadTitle("商户管理", null, R.color.color_f5f5f5);
        setleftIvBack();
    }

    @Override
    public void initData() {


    }

    @Override
    public void onCheckedChanged(RadioGroup radioGroup, int i) {

        // A checked id other than the two buttons leaves state unchanged, and the update below is
        // still sent.
        switch (i) {
            case R.id.rb_work:

                state = 0;
                break;
            case R.id.rb_rest:
                state = 1;
                break;

        }
        //修改商户营业状态
        MTApi.updateShopApi(state, new RenroDexResult<String>(ShopManageActivity.this) {
            @Override
            public void onResponse(String response, String stateMessage) {
                Log.i("修改营业状态", "成功!");

            }
        });

    }

    @Override
    public void onClick(View view) {

        // Only the alter label is handled by this listener.
        if (view == tvAlter) {
            ActivityUtils.switchTo(this, ProjectSelectorActivity.class);
        }
    }
}
