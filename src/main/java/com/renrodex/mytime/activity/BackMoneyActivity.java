/*
 * Lists the user's commission records in a grid fed by MTApi.returnCommissionRecordApi, one page
 * at a time. initView loads page 1. onRefresh and onLoadMore set refrashState and the page number
 * before calling getData. The shared response callback reads refrashState to decide whether to
 * replace or append the adapter's list. An empty first load or refresh swaps the grid for the
 * ll_null_data placeholder.
 */
package com.renrodex.mytime.activity;

import android.util.Log;
import android.view.View;
import android.widget.GridView;
import android.widget.LinearLayout;

import com.canyinghao.canadapter.CanAdapter;
import com.canyinghao.canadapter.CanHolderHelper;
import com.canyinghao.canadapter.CanOnItemListener;
import com.renrodex.mylibrary.CanRefreshLayout;
import com.renrodex.mytime.R;
import com.renrodex.mytime.base.BaseActivity;
import com.renrodex.mytime.entity.all.user.BackMoneyData;
import com.renrodex.mytime.http.MTApi;
import com.renrodex.mytime.http.RenroDexResult;
import com.renrodex.mytime.utils.GsonUtil;
import com.renrodex.mytime.utils.StringUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * 返佣 我的返佣
 */

public class BackMoneyActivity extends BaseActivity implements CanRefreshLayout.OnLoadMoreListener, CanRefreshLayout.OnRefreshListener {

    private GridView myGridView;
    /**
     * One-based number of the last requested page: reset to 1 by initView and onRefresh,
     * pre-incremented by onLoadMore.
     */
    private int page;
    // 260: pull-down refresh, 261: load more
    int refrashState;
    private CanRefreshLayout refresh;
    private CanAdapter adapter;
    private LinearLayout llNullData;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_back_money;
    }

    @Override
    public void initView() {
        findViews();
        setHead();
        initPart();
        page=1;
       getData(page);
    }

    private void findViews() {
        myGridView= (GridView) findViewById(R.id.can_content_view);
        refresh= (CanRefreshLayout) findViewById(R.id.refresh);
        llNullData= (LinearLayout) findViewById(R.id.ll_null_data);
    }

    private void setHead() {
      setHeadTitle("我的返佣",null,R.color.color_f5f5f5);
      setleftIvBack();
    }

    /**
     * Only the refresh listener is registered and load-more is switched off, so the layout offers
     * pull-to-refresh only.
     */
    private void initPart() {
        refresh.setOnRefreshListener(this);
        refresh.setLoadMoreEnabled(false);
        // Each BackMoneyData row shows the return and pay amounts via toString, the consumer
        // account passed through StringUtils.subPhoneString, the shop name and the consumption
        // time.
        adapter=new CanAdapter<BackMoneyData>(this, R.layout.item_back_money) {
            @Override
            protected void setView(CanHolderHelper viewHelper, int position, BackMoneyData model) {

                viewHelper.setText(R.id.tv_money,model.getReturnAmount().toString());
                viewHelper.setText(R.id.tv_phone, StringUtils.subPhoneString(model.getConsumersAccount()));
                viewHelper.setText(R.id.tv_shop,model.getShopName());
                viewHelper.setText(R.id.tv_price,model.getPayAmount().toString());
                viewHelper.setText(R.id.tv_time,model.getConsumptionTime());
            }

            @Override
            protected void setItemListener(CanHolderHelper viewHelper) {
                viewHelper.setItemChildClickListener(R.id.iv_parent);
            }
        };
        myGridView.setAdapter(adapter);
        adapter.setOnItemListener(new CanOnItemListener() {
            @Override
            public void onItemChildClick(View view, int position) {
                switch (view.getId()){
                    case R.id.iv_parent:

                        break;
                }
            }
        });
    }

    /**
     * Each call builds a fresh list from the response. The response is parsed as a JSON array, and
     * each of its objects is mapped to BackMoneyData by Gson.
     */
    private void getData(int pageNo) {
        final ArrayList<BackMoneyData> backMoney=new ArrayList<>();
        MTApi.returnCommissionRecordApi(pageNo,new RenroDexResult<String>(this){
            @Override
            public void onResponse(String response, String stateMessage) {
                Log.i("返佣数据返佣数据返佣数据",response);
                JSONArray jsonArray;
               try {
                    jsonArray = new JSONArray(response);
                    for (int i = 0; i < jsonArray.length(); i++) {
                        BackMoneyData bmData= GsonUtil.getInstance().fromJson(jsonArray.getJSONObject(i).toString(),BackMoneyData.class);
                        backMoney.add(bmData);
                    }
                    // refrashState stays 0 until a refresh or load-more. The first load from
                    // initView therefore takes the final else branch, which replaces the list and
                    // updates the placeholder without touching the refresh indicator.
                    if (refrashState==260){
                        adapter.setList(backMoney);
                        setNullData(backMoney);
                        refresh.refreshComplete() ;
                    }else if (refrashState==261){
                        adapter.addMoreList(backMoney);
                        refresh.loadMoreComplete();
                    }else {
                        adapter.setList(backMoney);
                        setNullData(backMoney);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });

    }

    /**
     * A null or zero-size list shows the placeholder and hides the grid; otherwise the grid is
     * shown and the placeholder hidden.
     */
    private void setNullData(ArrayList<BackMoneyData> backMoney) {
        if (backMoney != null && backMoney.size() > 0) {
            llNullData.setVisibility(View.GONE);
            myGridView.setVisibility(View.VISIBLE);
        } else {
            llNullData.setVisibility(View.VISIBLE);
            myGridView.setVisibility(View.GONE);
        }
    }

    @Override
    public void initData() {

    }

    @Override
    public void onRefresh() {
        refrashState=260;
        page=1;
        getData(page);
    }

    /**
     * Pre-increment means the request asks for the next page: page 1 becomes 2 before getData
     * runs.
     */
    @Override
    public void onLoadMore() {
        refrashState=261;
        getData(++page);
    }
}
