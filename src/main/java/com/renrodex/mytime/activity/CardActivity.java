/*
 * Lists the user's card vouchers from a single server call, marking each as usable or not, and
 * shows an empty-state view when none come back. initView sets up the adapter and refresh
 * listener, then fetches once; pull-to-refresh fetches again. refrashState decides how getData
 * applies a response: 260 replaces the list and ends the refresh animation, 261 appends and ends
 * load-more, and the starting value 0 just replaces the list.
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
import com.renrodex.mytime.entity.CardData;
import com.renrodex.mytime.http.MTApi;
import com.renrodex.mytime.http.RenroDexResult;
import com.renrodex.mytime.utils.GsonUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class CardActivity extends BaseActivity implements CanRefreshLayout.OnLoadMoreListener, CanRefreshLayout.OnRefreshListener {

    CanRefreshLayout refresh;
    CanAdapter      adapter;
    int             page;//开始页数
    /**
     * Selects how the next response is applied; 0 until the first pull-to-refresh sets it to 260.
     */
    int      refrashState;
    private LinearLayout llNullData;
    private ListView     listview;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_card;
    }

    @Override
    public void initView() {
        findViews();
        setHead();
        initPart();

        page = 1;//从第一页开始
        getData(page);
    }

    private void findViews() {
        listview = (ListView) findViewById(R.id.can_content_view);
        refresh = (CanRefreshLayout) findViewById(R.id.refresh);
        llNullData = (LinearLayout) findViewById(R.id.ll_null_data);

    }

    private void setHead() {
        setHeadTitle("卡券", null, R.color.color_f5f5f5);
        setleftIvBack();
    }


    private void initPart() {
        refresh.setOnRefreshListener(this);
        refresh.setLoadMoreEnabled(false);

        adapter = new CanAdapter<CardData>(this, R.layout.item_card) {

            @Override
            protected void setView(CanHolderHelper viewHelper, int position, final CardData cardData) {

                // A card counts as usable only when state is 0 and isOverdue is 0; any other pair,
                // such as state 1 with isOverdue 0, gets the grey background and a stamp, the
                // expired stamp only when isOverdue is 1.
                if (cardData.getState() == 0 && cardData.getIsOverdue() == 0) {//可用
                    viewHelper.setImageResource(R.id.iv_bg, R.mipmap.bg_card_sel);
                    // ListView reuses row views, so the stamp must be hidden here or a row that
                    // last showed an unusable card would keep it.
                    viewHelper.setVisibility(R.id.iv_stamp, View.GONE);
                } else {
                    viewHelper.setImageResource(R.id.iv_bg, R.mipmap.bg_card_no);//不可用
                    if (cardData.getIsOverdue() == 1) //过期
                        viewHelper.setImageResource(R.id.iv_stamp, R.mipmap.icon_stamp_pass);
                    else
                        viewHelper.setImageResource(R.id.iv_stamp, R.mipmap.icon_stamp);
                    viewHelper.setVisibility(R.id.iv_stamp, View.VISIBLE);
                }

                viewHelper.setText(R.id.tv_power, cardData.getCardVoucherName());
                viewHelper.setText(R.id.tv_money, cardData.getAmount());
                viewHelper.setText(R.id.tv_time, cardData.getEndTime());
            }

            @Override
            protected void setItemListener(CanHolderHelper viewHelper) {

                viewHelper.setItemChildClickListener(R.id.tv_power);
                viewHelper.setItemChildClickListener(R.id.iv_bg);
            }
        };

        listview.setAdapter(adapter);

        adapter.setOnItemListener(new CanOnItemListener() {

            @Override
            public void onItemChildClick(View view, int positions) {

                switch (view.getId()) {
                    default:
                        break;
                }
            }
        });
    }

    private void getData(final int page) {

        // A fresh list for each request, so parsed rows never touch the adapter until setList or
        // addMoreList applies them.
        final List<CardData> cardDatas = new ArrayList<>();

        MTApi.myCardVoucherApi(new RenroDexResult<String>(this) {
            @Override
            public void onResponse(String res, String status) {

                Log.i("卡券数据卡券数据卡券数据", res);
                JSONArray array = null;
                try {
                    // The response body is a JSON array of voucher objects, converted one by one
                    // with Gson.
                    array = new JSONArray(res);
                    for (int i = 0; i < array.length(); i++) {
                        CardData cardData = GsonUtil.getInstance().fromJson(array.getJSONObject(i).toString(), CardData.class);
                        cardDatas.add(cardData);
                    }

                    // Only the refresh branch ends the refresh animation; the first load, with
                    // refrashState 0, just fills the list and the empty-state view.
                    if (refrashState == 260) {//刷新
                        adapter.setList(cardDatas);
                        setNullData(cardDatas);
                        refresh.refreshComplete();
                    } else if (refrashState == 261) {//加载更多
                        adapter.addMoreList(cardDatas);
                        refresh.loadMoreComplete();
                    } else {
                        adapter.setList(cardDatas);
                        setNullData(cardDatas);
                    }

                } catch (JSONException e) {
                    // A parse error leaves the adapter and the empty-state view as they were.
                    e.printStackTrace();
                }

            }
        });
    }

    @Override
    public void initData() {

    }

    @Override
    public void onRefresh() {

        // Marks the coming response as a refresh, so getData replaces the rows and stops the
        // animation.
        refrashState = 260;
        page = 1;
        getData(page);
    }

    @Override
    public void onLoadMore() {

    }


    /**
     * A null or empty result shows the empty-state layout in place of the list; the append path
     * never calls this.
     */
    private void setNullData(List<CardData> list) {
        if (list != null && list.size() > 0) {
            llNullData.setVisibility(View.GONE);
            listview.setVisibility(View.VISIBLE);
        } else {
            llNullData.setVisibility(View.VISIBLE);
            listview.setVisibility(View.GONE);
        }
    }
}
