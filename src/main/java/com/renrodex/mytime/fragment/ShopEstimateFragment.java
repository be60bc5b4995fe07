/*
 * Shows the comments left on one shop as a pull-to-refresh list. initView restores the shop id,
 * binds the views, sets up the refresh layout and the row adapter, then requests page 1. onRefresh
 * and onLoadMore set refrashState and the page before calling getData. The response handler turns
 * each JSON object into an EstimateInfo and, depending on refrashState, either replaces the
 * adapter list and toggles the empty-data view or appends the page. The adapter then fills one row
 * per comment with avatar, name, time, stars, score text, project and content.
 */
package com.renrodex.mytime.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.canyinghao.canadapter.CanAdapter;
import com.canyinghao.canadapter.CanHolderHelper;
import com.canyinghao.canadapter.CanOnItemListener;
import com.renrodex.mylibrary.CanRefreshLayout;
import com.renrodex.mytime.R;
import com.renrodex.mytime.base.BaseFragment;
import com.renrodex.mytime.entity.all.shop.EstimateInfo;
import com.renrodex.mytime.http.MTApi;
import com.renrodex.mytime.http.RenroDexResult;
import com.renrodex.mytime.ui.widgets.RoundImageView;
import com.renrodex.mytime.ui.widgets.StarShowView;
import com.renrodex.mytime.utils.GsonUtil;
import com.renrodex.mytime.utils.ImageUtils;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 商家评价
 */
@SuppressLint("ValidFragment")
public class ShopEstimateFragment extends BaseFragment implements CanRefreshLayout.OnLoadMoreListener,CanRefreshLayout.OnRefreshListener{


    /**
     * Its classic header and footer call onRefresh and onLoadMore; getData closes whichever one is
     * running once its response is handled.
     */
    CanRefreshLayout refresh;
    CanAdapter adapter;
    private ListView listview;

    /**
     * Page last requested: 1 after initView or a refresh, raised by one before each load-more
     * request.
     */
    int page;

    /**
     * Which gesture started the current request: 260 is set by onRefresh and 261 by onLoadMore. It
     * is 0 until either runs, so the first load from initView takes the plain replace branch and
     * closes no indicator.
     */
    int refrashState;

    private String shopId;
    private LinearLayout llNullData;

    public ShopEstimateFragment() {
    }

    //创建带参数的fragment
    public ShopEstimateFragment(String shopId)
    {
        // shopId is also kept in the arguments, so a fragment the system recreates with the
        // constructor above still has it. It is sent with every comment request.
        Bundle args = new Bundle();
        args.putString("shopId", shopId);
        setArguments(args);
        this.shopId = shopId;
    }

    @Override
    protected int getLayout() {
        return R.layout.fragment_estimate;
    }

    @Override
    public void initView() {

        shopId = getArguments().getString("shopId");
        // findViews must run before initPart, because initPart configures the refresh layout and
        // list view it looks up.
        findViews();
        initPart();
        page=1;
        getData(page);

    }
    private void findViews() {

        listview = (ListView) rootView.findViewById(R.id.can_content_view);
        refresh = (CanRefreshLayout) rootView.findViewById(R.id.refresh);
        llNullData = (LinearLayout) rootView.findViewById(R.id.ll_null_data);

    }

    private void initPart() {


        refresh.setStyle(CanRefreshLayout.STYLE_CLASSIC,3);
        refresh.setRefreshBackgroundResource(R.color.gold);
        refresh.setOnRefreshListener(this);
        refresh.setOnLoadMoreListener(this);


        adapter=new CanAdapter<EstimateInfo>(getContext(),R.layout.item_shop_estimate){
            // Binds one comment row. The star value is formatted with Locale.US so its '.'
            // separator parses back through Float.valueOf: a score of 4.567 becomes "4.57" and
            // then 4.57f. The score label shows the same value to two places followed by 分, for
            // example "4.57分".
            @Override
            protected void setView(CanHolderHelper viewHelper, int position, EstimateInfo model) {
                //头像
                ImageUtils.displayImage((RoundImageView) viewHelper.getView(R.id.riv_shop), model.getHeadimgurl());
                //用户名
                viewHelper.setText(R.id.tv_username,model.getUserName());
                //评论时间
                viewHelper.setText(R.id.tv_time,model.getCommentTimeString());
                //评论星级
                ((StarShowView) viewHelper.getView(R.id.ssv_est)).setStar(
                        Float.valueOf(new DecimalFormat("0.00", new DecimalFormatSymbols(Locale.US)).format(model.getScore())));
                //评论等级
                viewHelper.setText(R.id.tv_log,
                        String.format("%.2f",Float.valueOf((float) model.getScore()))+"分");
                //消费项目
                viewHelper.setText(R.id.tv_serve_type,model.getProjectName());

                //评论内容
                viewHelper.setText(R.id.tv_content,model.getContent());

            }

            // Registers each row's parent view for child clicks, which are delivered to the
            // CanOnItemListener set below.
            @Override
            protected void setItemListener(CanHolderHelper viewHelper) {
                viewHelper.setItemChildClickListener(R.id.parent);
            }





        };
        listview.setAdapter(adapter);
        adapter.setOnItemListener(new CanOnItemListener() {
            @Override
            public void onItemChildClick(View v, int position) {
                switch (v.getId()){
                    case R.id.parent:

                        break;

                }

            }

        });
    }

    /**
     *
     * @param page 页面数
     */
    private void getData(final int page) {

        // A new list for each request, captured by the callback, so each response carries only the
        // page it asked for.
        final List<EstimateInfo> infos = new ArrayList<EstimateInfo>();
        /**
         * 获取评论信息
         */
        MTApi.shopCommentsApi(shopId, page, new RenroDexResult<String>(getActivity()){
            @Override
            public void onResponse(String response, String stateMessage) {
                Log.i("店铺评价信息",response);
                try {

                    // The response must be a JSON array of comment objects. If parsing fails, the
                    // exception is only printed and the list and indicators stay as they were.
                    JSONArray jsonArray=new JSONArray(response);
                    //遍历获取评论信息
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject object=jsonArray.getJSONObject(i);
                        EstimateInfo info= GsonUtil.getInstance().fromJson(object.toString(),EstimateInfo.class);
                        infos.add(info);
                    }

                    // Refresh replaces the list and closes the header. Load more appends and
                    // closes the footer without touching the empty view, so an empty later page
                    // keeps the rows already shown. Any other state, such as the first load,
                    // replaces the list without closing an indicator.
                    if (refrashState == 260) {
                        adapter.setList(infos);
                        setNullData(infos);
                        refresh.refreshComplete();
                    } else if (refrashState == 261) {
                        adapter.addMoreList(infos);
                        refresh.loadMoreComplete();
                    } else {
                        adapter.setList(infos);
                        setNullData(infos);
                    }


                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });

    }

    @Override
    protected void initData() {

    }

    @Override
    public void onRefresh() {
        // Starting again from page 1 marks the response as a replacement rather than an append.
        refrashState = 260;
        page=1;
        getData(page);
    }

    @Override
    public void onLoadMore() {
        refrashState = 261;
        // The page advances before the request: after pages 1 and 2 have loaded, the next pull
        // asks for page 3.
        page++;
        getData(page);
    }

    /**
     * 没有评论信息
     * @param datas
     */
    private void setNullData(List<EstimateInfo> datas) {
        // A null or empty list shows the empty-data layout and hides the list; one or more items
        // does the opposite.
        if (datas != null && datas.size() > 0) {
            llNullData.setVisibility(View.GONE);
            listview.setVisibility(View.VISIBLE);
        } else {
            llNullData.setVisibility(View.VISIBLE);
            listview.setVisibility(View.GONE);
        }
    }

}
