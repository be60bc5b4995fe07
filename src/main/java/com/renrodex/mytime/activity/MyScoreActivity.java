/*
 * Shows the user's point balance, passed in as the intent extra "jifen", above a paged list of
 * point records fetched with MTApi.jifenRecordApi. initView loads page 1. A pull-to-refresh resets
 * to page 1, and load-more asks for the next page. The two gestures share the page and
 * refrashState fields with the response callback. That callback uses refrashState to decide
 * whether to replace or append rows, and which completion call to make on the refresh layout.
 */
package com.renrodex.mytime.activity;

import android.util.Log;
import android.widget.ListView;
import android.widget.TextView;

import com.renrodex.mylibrary.CanRefreshLayout;
import com.renrodex.mytime.R;
import com.renrodex.mytime.adapter.listviewadapter.ScoreSectionedAdapter;
import com.renrodex.mytime.base.BaseActivity;
import com.renrodex.mytime.entity.MyScoreUnit;
import com.renrodex.mytime.http.MTApi;
import com.renrodex.mytime.http.RenroDexResult;
import com.renrodex.mytime.utils.GsonUtil;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * @title:我的积分
 */
public class MyScoreActivity extends BaseActivity implements CanRefreshLayout.OnLoadMoreListener, CanRefreshLayout.OnRefreshListener {

    private TextView tvScore;
    private ListView listview;
    ScoreSectionedAdapter adapter;
    CanRefreshLayout refresh;
    /**
     * Page last requested: 1 after start or refresh, then one higher per load-more, so two
     * load-mores after start request page 3.
     */
    int page;
    /**
     * Set to 260 by onRefresh and to 261 by onLoadMore; before either gesture it holds the int
     * default 0, which takes the plain replace branch in the callback.
     */
    int refrashState;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_my_score;
    }


    @Override
    public void initView() {
        findViews();
        setHead();
        initPart();
        page = 1;
        getData(page);
    }

    private void findViews() {
        listview = (ListView) findViewById(R.id.listview);
        refresh = (CanRefreshLayout) findViewById(R.id.refresh);
        tvScore = (TextView) findViewById(R.id.tv_score);
    }

    private void setHead() {
        setHeadTitle("我的积分", null, R.color.white);
        setleftIvBack();
    }

    private void initPart() {
        // Needs the launching intent to carry extras; the "jifen" string is displayed as given,
        // with no parsing.
        String jifen = getIntent().getExtras().getString("jifen");
        tvScore.setText(jifen);
        refresh.setOnRefreshListener(this);
        refresh.setOnLoadMoreListener(this);
        adapter = new ScoreSectionedAdapter(this);
        listview.setAdapter(adapter);
    }

    private void getData(int page) {
        // A fresh list per request, so each response fills only its own batch before handing it to
        // the adapter.
        final ArrayList<MyScoreUnit.MyScore> myScoreDatas = new ArrayList<>();
        MTApi.jifenRecordApi(page, new RenroDexResult<String>(this) {
            @Override
            public void onResponse(String response, String stateMessage) {
                Log.i("我的积分我的积分我的积分我的积分",response);
                try {
                    JSONArray jsonArray = new JSONArray(response);
                    for (int i = 0; i < jsonArray.length(); i++) {
                        MyScoreUnit.MyScore myScore =
                                GsonUtil.getInstance().fromJson(jsonArray.getJSONObject(i).toString(), MyScoreUnit.MyScore.class);
                        myScoreDatas.add(myScore);
                    }
                    // Refresh replaces the rows and ends the pull animation, load-more appends and
                    // ends the footer animation, and the first load just replaces.
                    if (refrashState == 260) {
                        adapter.setData(myScoreDatas);
                        refresh.refreshComplete();
                    } else if (refrashState == 261) {
                        adapter.addAllData(myScoreDatas);
                        refresh.loadMoreComplete();
                    } else {
                        adapter.setData(myScoreDatas);
                    }
                } catch (JSONException e) {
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
        refrashState = 260;
        page = 1;
        getData(page);
    }

    @Override
    public void onLoadMore() {
        refrashState = 261;
        page++;
        getData(page);
    }
}
