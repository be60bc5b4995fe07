/*
 * Shows the merchant's own shop reviews: a header with shop image, name and average score, then a
 * paged list of comments inside a scroll view, with pull-to-refresh and load-more from
 * CanRefreshLayout. onRefresh and onLoadMore set page and refrashState before calling getData. The
 * response then reads refrashState to choose between replacing the list (refresh or first load)
 * and appending to it (load more). Every response also rewrites the shop header. The activity
 * hides the base header and draws its own title bar, which fades in as the content scrolls down.
 */
package com.renrodex.mytime.activity;

import android.graphics.Color;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.canyinghao.canadapter.CanAdapter;
import com.canyinghao.canadapter.CanHolderHelper;
import com.canyinghao.canadapter.CanOnItemListener;
import com.renrodex.mylibrary.CanRefreshLayout;
import com.renrodex.mytime.R;
import com.renrodex.mytime.base.BaseActivity;
import com.renrodex.mytime.entity.all.shop.EstimateInfo;
import com.renrodex.mytime.http.MTApi;
import com.renrodex.mytime.http.RenroDexResult;
import com.renrodex.mytime.ui.widgets.RoundImageView;
import com.renrodex.mytime.ui.widgets.StarShowView;
import com.renrodex.mytime.ui.widgets.listview.ListViewFromScrollView;
import com.renrodex.mytime.ui.widgets.scroolview.ObservableScrollView;
import com.renrodex.mytime.utils.GsonUtil;
import com.renrodex.mytime.utils.ImageUtils;
import com.renrodex.mytime.utils.StringUtils;
import com.renrodex.mytime.utils.UIUtils;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的评价（activity-MyEvaluate）
 */
public class MyEvaluateActivity extends BaseActivity implements View.OnClickListener, CanRefreshLayout.OnLoadMoreListener, CanRefreshLayout.OnRefreshListener {

    private FrameLayout flHead;//头部
    private ImageView tvBack;//返回
    private TextView tvTitle;//头部标题

    private RoundImageView rivImg;//图标
    private TextView tvShopName;//店铺名字
    private StarShowView ssvMyEva;//几颗星
    private TextView tvScore;//分数
    private ListViewFromScrollView lvEvaluate;//我的评价列表
    private ObservableScrollView canContentView;//总布局

    private LinearLayout llNullData;//没有数据

    CanAdapter adapter;//评价列表适配器

    private String shopId;
    private String shopName;//店铺名字
    private Double avgScore;//平均分数
    private String headimgurl;

    CanRefreshLayout refresh;
    /**
     * Page number of the latest request; load-more moves it up before requesting and a failed
     * load-more moves it back.
     */
    int page;//页码
    /**
     * Stays 0 until the first refresh or load-more, so the first load takes the third branch in
     * getData; it is never reset afterwards.
     */
    int refrashState;//260：下拉刷新，261：加载更多

    @Override
    protected int getLayoutId() {
        return R.layout.activity_my_evaluate;
    }

    private void findViews() {
        flHead = (FrameLayout) findViewById(R.id.fl_head);
        tvBack = (ImageView) findViewById(R.id.tv_back);
        tvTitle = (TextView) findViewById(R.id.tv_ti);
        refresh = (CanRefreshLayout) findViewById(R.id.refresh);
        canContentView = (ObservableScrollView) findViewById(R.id.can_content_view);
        rivImg = (RoundImageView) findViewById(R.id.riv_img);
        tvShopName = (TextView) findViewById(R.id.tv_shop_name);
        ssvMyEva = (StarShowView) findViewById(R.id.ssv_my_eva);
        tvScore = (TextView) findViewById(R.id.tv_score);
        lvEvaluate = (ListViewFromScrollView) findViewById(R.id.lv_evaluate);
        llNullData = (LinearLayout) findViewById(R.id.ll_null_data);
    }

    @Override
    public void initView() {
        // The base header is hidden because this layout has its own fl_head title bar, driven by
        // the scroll listener below.
        hideHeaderView();
        findViews();//查找控件
        initPart();//初始化评价列表

        // Pages count from 1; onRefresh resets to this value.
        page = 1;
        getData(page);
    }

    /**
     * 初始化评价列表
     */
    private void initPart() {
        refresh.setOnRefreshListener(this);
        refresh.setOnLoadMoreListener(this);

        adapter = new CanAdapter<EstimateInfo>(this, R.layout.item_my_evaluate) {
            @Override
            protected void setView(CanHolderHelper viewHelper, final int position, final EstimateInfo model) {
                ImageUtils.displayImage((RoundImageView) viewHelper.getView(R.id.riv_shop), model.getHeadimgurl());//店铺图标
                viewHelper.setText(R.id.tv_username, model.getUserName());//评价人的名字
                ((StarShowView) viewHelper.getView(R.id.ssv_est)).setStar(Float.valueOf(new DecimalFormat("0.00", new DecimalFormatSymbols(Locale.US)).format(model.getScore())));//评价的星级
                // Shows the same rounded value as text, so 4.666 is shown as "4.67分".
                viewHelper.setText(R.id.tv_log, String.format("%.2f", Float.valueOf(new DecimalFormat("0.00", new DecimalFormatSymbols(Locale.US)).format(model.getScore()))) + "分");

                viewHelper.setText(R.id.tv_serve_type, "服务项目：" + model.getProjectName());//服务项目
                viewHelper.setText(R.id.tv_eva, model.getLabel());//评价标签
                // Rows with an empty label or empty content hide that view, and content text is
                // set only when the view is shown.
                if (StringUtils.isEmpty(model.getLabel())) {
                    viewHelper.setVisibility(R.id.tv_eva, View.GONE);
                } else {
                    viewHelper.setVisibility(R.id.tv_eva, View.VISIBLE);
                }
                if (StringUtils.isEmpty(model.getContent())) {
                    viewHelper.setVisibility(R.id.tv_content, View.GONE);
                } else {
                    viewHelper.setVisibility(R.id.tv_content, View.VISIBLE);
                    viewHelper.setText(R.id.tv_content, model.getContent());
                }
            }

            @Override
            protected void setItemListener(CanHolderHelper viewHelper) {
                viewHelper.setItemChildClickListener(R.id.parent);
            }
        };
        lvEvaluate.setAdapter(adapter);
        adapter.setOnItemListener(new CanOnItemListener() {
            @Override
            public void onItemChildClick(View v, int position) {
                switch (v.getId()) {
                    case R.id.parent:

                        break;
                }
            }
        });

        // The title starts fully transparent, matching the y <= 0 case of the scroll listener.
        tvTitle.setAlpha(0);
        canContentView.setScrollViewListener(new ObservableScrollView.ScrollViewListener() {
            @Override
            public void onScrollChanged(ObservableScrollView scrollView, int x, int y, int oldx, int oldy) {
                float alpha = 0;
                // value is the scroll distance over which the title bar fades from transparent to
                // opaque.
                float value = UIUtils.px2dip(400) * UIUtils.scale;
                if (y <= 0) {   //设置标题的透明度（当滑动到一定高度是状态栏逐渐显示）
                    tvTitle.setAlpha(0f);
                    flHead.setBackgroundColor(Color.argb(0, 201, 201, 201));
                } else if (y > 0 && y <= value) {
                    // Example: if value were 400 and y is 100, the title alpha is 0.25 and the
                    // background alpha is (int) 63.75 = 63; past value both stay fully opaque.
                    alpha = y / value;
                    alpha = 255 * alpha;
                    tvTitle.setAlpha(y / value);
                    flHead.setBackgroundColor(Color.argb((int) alpha, 201, 201, 201));
                } else {
                    tvTitle.setAlpha(1f);
                    flHead.setBackgroundColor(Color.argb(255, 201, 201, 201));
                }
            }
        });

        tvBack.setOnClickListener(this);
    }

    /**
     * 获取数据
     *
     * @param page
     */
    private void getData(final int page) {
        // A fresh list is made for each request, so it holds only the rows of this page.
        final ArrayList<EstimateInfo> data = new ArrayList<>();
        MTApi.myShopCommentsApi(page, new RenroDexResult<String>(this) {
            @Override
            public void onResponse(String dataList, String msg) {
                Log.i("我的评价数据", dataList);
                try {
                    JSONObject jsonObject = new JSONObject(dataList);
                    // opt* calls do not throw on missing keys; a missing avgScore gives NaN.
                    headimgurl = jsonObject.optString("headimgurl");
                    shopId = jsonObject.optString("shopId");
                    shopName = jsonObject.optString("shopName");
                    avgScore = jsonObject.optDouble("avgScore");

                    // A missing commentsList throws; the exception is printed, the refresh indicator
                    // ends and a load-more gives its page back, while the list and shop info stay
                    // as they were.
                    JSONArray jsonArray = jsonObject.getJSONArray("commentsList");
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonObject1 = jsonArray.getJSONObject(i);
                        EstimateInfo estimateInfo = GsonUtil.getInstance().fromJson(jsonObject1.toString(), EstimateInfo.class);
                        data.add(estimateInfo);
                    }

                    // The shop header is refreshed on every successful response, load-more
                    // included.
                    setShopEva();

                    // 260 replaces the list and scrolls to the top; 261 appends without touching
                    // the empty view; the initial state replaces the list without ending any
                    // indicator.
                    if (refrashState == 260) {
                        adapter.setList(data);
                        setNullData(data);
                        refresh.refreshComplete();
                        canContentView.smoothScrollTo(0, 0);//刷新是回到顶部
                    } else if (refrashState == 261) {
                        adapter.addMoreList(data);
                        refresh.loadMoreComplete();
                    } else {
                        adapter.setList(data);
                        setNullData(data);
                        canContentView.smoothScrollTo(0, 0);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    if (refrashState == 260) {
                        refresh.refreshComplete();
                    } else if (refrashState == 261) {
                        // Undoes the increment from onLoadMore: if loading page 3 fails, page goes
                        // back to 2, so the next load-more asks for page 3 again.
                        MyEvaluateActivity.this.page--;
                        refresh.loadMoreComplete();
                    }
                }
            }
        });
    }

    /**
     * 设置店铺信息
     */
    private void setShopEva() {
        ImageUtils.displayImage(rivImg, headimgurl);//头像
        tvShopName.setText(shopName);//店铺名称
        // The stars use the two-decimal rounding, while the text on the next line shows the raw
        // double, for example 4.5 as "4.5分".
        ssvMyEva.setStar(Float.valueOf(new DecimalFormat("0.00", new DecimalFormatSymbols(Locale.US)).format(avgScore)));//星级
        tvScore.setText(avgScore + "分");//分数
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
        // The page goes up before the request, and a parse failure takes it back in getData.
        page++;
        getData(page);
    }

    /**
     * 设置空布局
     *
     * @param data
     */
    private void setNullData(List<EstimateInfo> data) {
        // Only the replace paths call this, so an empty page from load-more never shows the empty
        // view.
        if (null != data && data.size() > 0) {
            llNullData.setVisibility(View.GONE);
            lvEvaluate.setVisibility(View.VISIBLE);
        } else {
            llNullData.setVisibility(View.VISIBLE);
            lvEvaluate.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_back://返回
                finish();
                break;
        }
    }
}
