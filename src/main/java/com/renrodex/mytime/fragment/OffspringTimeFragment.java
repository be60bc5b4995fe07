/*
 * Lists activities from the hot-activity endpoint in a pull-to-refresh ListView with paging.
 * initView binds the views, attaches the adapter and loads page 1. onRefresh and onLoadMore set
 * refrashState and the page before calling getData, and the response callback reads refrashState
 * to choose between replacing the list and appending to it. The first load leaves refrashState at
 * its default of 0, which falls to the last branch and replaces the list.
 */
package com.renrodex.mytime.fragment;

import android.util.Log;
import android.widget.ImageView;
import android.widget.ListView;

import com.canyinghao.canadapter.CanAdapter;
import com.canyinghao.canadapter.CanHolderHelper;
import com.renrodex.mylibrary.CanRefreshLayout;
import com.renrodex.mytime.R;
import com.renrodex.mytime.base.BaseFragment;
import com.renrodex.mytime.entity.all.community.ActivityBean;
import com.renrodex.mytime.http.MTApi;
import com.renrodex.mytime.http.RenroDexResult;
import com.renrodex.mytime.utils.ImageUtils;
import com.renrodex.mytime.utils.UIUtils;

import java.util.ArrayList;
import java.util.List;

public class OffspringTimeFragment extends BaseFragment implements CanRefreshLayout.OnLoadMoreListener, CanRefreshLayout.OnRefreshListener {

    private CanRefreshLayout refresh;
    private CanAdapter<ActivityBean.AvoListBean> adapter;
    private ListView mListView;
    /**
     * Page of the last request; reset to 1 on refresh and increased by one on each load-more.
     */
    int page;
    /**
     * Set to 260 by onRefresh and 261 by onLoadMore; any other value, which is only the initial 0,
     * means the first load.
     */
    int refrashState;

    @Override
    protected int getLayout() {
        return R.layout.offspringtime1;
    }

    @Override
    protected void initView() {
        refresh = (CanRefreshLayout) rootView.findViewById(R.id.refresh);
        mListView = (ListView) rootView.findViewById(R.id.can_content_view);
        int padding = UIUtils.px2dip(40);
        mListView.setPadding(padding, padding, padding, padding);
        initPart();

        page = 1;
        getData(page);
    }

    private void initPart() {

        refresh.setOnRefreshListener(this);
        refresh.setOnLoadMoreListener(this);

        // Binds each row: the time text joins start and end around a separator, the people count
        // shows maxNum then minNum, and the publisher id becomes text by appending an empty
        // string.
        adapter = new CanAdapter<ActivityBean.AvoListBean>(getContext(), R.layout.listview_item_offspingtime) {
            @Override
            protected void setView(CanHolderHelper viewHelper, int position, ActivityBean.AvoListBean model) {

                viewHelper.setText(R.id.tv_lv_address, model.getAddress());
                viewHelper.setText(R.id.tv_lv_incident, model.getTitle());

                String timeStr = model.getStartTime() + "至" + model.getEndTime();
                viewHelper.setText(R.id.tv_lv_time, timeStr);
                viewHelper.setText(R.id.tv_lv_particulars, model.getContent());
                viewHelper.setText(R.id.tv_nametime, model.getCatTitle());
                viewHelper.setText(R.id.tv_times, model.getCreatedStr1());
                int maxNum = model.getMaxNum();
                int minNum = model.getMinNum();
                viewHelper.setText(R.id.tv_count_people, maxNum + "—" + minNum);
                viewHelper.setText(R.id.tv_name_offsprlinng, model.getPubicerId() + "");
                ImageUtils.displayImage((ImageView) viewHelper.getView(R.id.iv_offsprling), model.getPublicerPic(), true);
            }


            @Override
            protected void setItemListener(CanHolderHelper viewHelper) {

            }
        };

        mListView.setAdapter(adapter);

    }


    @Override
    protected void initData() {

    }


    private void getData(int page) {
        // A new list for each request, filled from the response and handed to the adapter.
        List<ActivityBean.AvoListBean> avoList = new ArrayList<>();
        int showType = 1;//活动类型

        // showType is fixed at 1 for this list.
        MTApi.gethotactivity(page, showType, new RenroDexResult<ActivityBean>(getActivity()) {
            @Override
            public void onResponse(ActivityBean response, String state) {
                Log.e("OffspringTimeFragment", response.toString());

                avoList.addAll(response.getAvoList());

                // After a pull-to-refresh (260) the list is replaced and the refresh indicator
                // stopped; after a load-more (261) the items are appended and the load indicator
                // stopped.
                if (refrashState == 260) {
                    adapter.setList(avoList);
                    refresh.refreshComplete();
                } else if (refrashState == 261) {
                    adapter.addMoreList(avoList);
                    refresh.loadMoreComplete();
                } else {
                    Log.e("+++++++++++++++", avoList.toString());

                    adapter.setList(avoList);
                }

            }
        });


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

        // Increases the field, so load-more calls after a refresh or the first load request pages
        // 2, 3 and so on.
        page = ++page;

        getData(page);

    }


}
