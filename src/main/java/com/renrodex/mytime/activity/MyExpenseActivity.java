/*
 * Shows the user's spending records as a paged list with pull-to-refresh and load-more. onRefresh
 * and onLoadMore set page and refrashState, then call getData. The response is a top-level JSON
 * array whose elements become MyExpense rows. refrashState then decides whether those rows replace
 * the list (refresh or first load) or are appended (load more).
 */
package com.renrodex.mytime.activity;

import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.canyinghao.canadapter.CanAdapter;
import com.canyinghao.canadapter.CanHolderHelper;
import com.canyinghao.canadapter.CanOnItemListener;
import com.renrodex.mylibrary.CanRefreshLayout;
import com.renrodex.mytime.R;
import com.renrodex.mytime.base.BaseActivity;
import com.renrodex.mytime.entity.all.user.MyExpense;
import com.renrodex.mytime.http.MTApi;
import com.renrodex.mytime.http.RenroDexResult;
import com.renrodex.mytime.ui.widgets.StarShowView;
import com.renrodex.mytime.utils.GsonUtil;
import com.renrodex.mytime.utils.ImageUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的消费（activity-MyExpense）
 */
public class MyExpenseActivity extends BaseActivity implements CanRefreshLayout.OnLoadMoreListener, CanRefreshLayout.OnRefreshListener {

    private CanRefreshLayout refresh;
    private ListView listview;
    private CanAdapter adapter;
    private LinearLayout llNullData;//没有数据

    int page;//页码
    /**
     * Stays 0 until the first refresh or load-more, so the initial load takes the third branch in
     * getData.
     */
    int refrashState;//260：下拉刷新，261：加载更多

    @Override
    protected int getLayoutId() {
        return R.layout.activity_my_expense;
    }

    @Override
    public void initView() {
        findViews();//查找控件
        setHead();//初始化头部
        initPart();
        // Pages count from 1; onRefresh resets to this value.
        page = 1;
        getData(page);
    }

    /**
     * 查找控件
     */
    private void findViews() {
        listview = (ListView) findViewById(R.id.can_content_view);
        refresh = (CanRefreshLayout) findViewById(R.id.refresh);
        llNullData = (LinearLayout) findViewById(R.id.ll_null_data);
    }

    /**
     * 初始化头部标题
     */
    private void setHead() {
        setHeadTitle("我的消费", null, R.color.color_f5f5f5);
        setleftIvBack();
    }

    private void initPart() {
        refresh.setStyle(0, 3);
        refresh.setRefreshBackgroundResource(R.color.gold);
        refresh.setOnRefreshListener(this);
        refresh.setOnLoadMoreListener(this);

        adapter = new CanAdapter<MyExpense>(this, R.layout.item_my_expense) {
            @Override
            protected void setView(CanHolderHelper viewHelper, final int position, final MyExpense model) {
                viewHelper.setText(R.id.tv_shop_name, model.getShopName());//店铺名称
                ((StarShowView) viewHelper.getView(R.id.ssv_exp)).setStar(model.getScore());//几颗星
                // The placeholder is set first, so a reused row drops the previous shop's logo
                // before displayImage loads this row's logo.
                viewHelper.setImageResource(R.id.iv_shop_icon, R.mipmap.icon_null_bg);//商品图标
                ImageUtils.displayImage(viewHelper.getImageView(R.id.iv_shop_icon), model.getShopLogo());
                viewHelper.setText(R.id.tv_serve_name, model.getItemName());//服务项
                // The amount is shown as given, with a ¥ sign in front.
                viewHelper.setText(R.id.tv_serve_money, "¥" + model.getOrderAmount());//消费金额
                viewHelper.setText(R.id.tv_serve_time, model.getOrderTime());//消费时间
            }

            @Override
            protected void setItemListener(CanHolderHelper viewHelper) {
                viewHelper.setItemChildClickListener(R.id.parent);
            }
        };
        listview.setAdapter(adapter);
        adapter.setOnItemListener(new CanOnItemListener() {
            @Override
            public void onItemChildClick(View v, int position) {
                switch (v.getId()) {
                    case R.id.parent:

                        break;
                }
            }
        });
    }

    /**
     * 获取数据
     *
     * @param page
     */
    private void getData(final int page) {
        // A new list is made for each request, so only this page's rows are added or set.
        final ArrayList<MyExpense> data = new ArrayList<>();
        MTApi.orderList(page, new RenroDexResult<String>(this) {
            @Override
            public void onResponse(String dataList, String msg) {
                Log.i("我的消费数据", dataList);
                try {
                    // The body must be a JSON array; each element is turned back into a string and
                    // mapped to MyExpense by Gson.
                    JSONArray jsonArray = new JSONArray(dataList);
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonObject1 = jsonArray.getJSONObject(i);
                        MyExpense cardData = GsonUtil.getInstance().fromJson(jsonObject1.toString(), MyExpense.class);
                        data.add(cardData);
                    }

                    // 260 replaces the list and ends the refresh indicator; 261 appends and ends
                    // load-more without checking for an empty view; the initial state 0 replaces
                    // the list only.
                    if (refrashState == 260) {
                        adapter.setList(data);
                        setNullData(data);
                        refresh.refreshComplete();
                    } else if (refrashState == 261) {
                        adapter.addMoreList(data);
                        refresh.loadMoreComplete();
                    } else {
                        adapter.setList(data);
                        setNullData(data);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public void onRefresh() {
        refrashState = 260;
        // Refresh always restarts from page 1 and replaces all rows shown.
        page = 1;
        getData(page);
    }

    @Override
    public void onLoadMore() {
        refrashState = 261;
        // The page goes up before the request, so the response is for the next page.
        page++;
        getData(page);
    }

    @Override
    public void initData() {
    }

    /**
     * 设置空布局
     *
     * @param cardDatas
     */
    private void setNullData(ArrayList<MyExpense> cardDatas) {
        // A null or empty list shows the no-data view in place of the list; for example an empty
        // first page hides the list.
        if (null != cardDatas && cardDatas.size() > 0) {
            llNullData.setVisibility(View.GONE);
            listview.setVisibility(View.VISIBLE);
        } else {
            llNullData.setVisibility(View.VISIBLE);
            listview.setVisibility(View.GONE);
        }
    }
}
