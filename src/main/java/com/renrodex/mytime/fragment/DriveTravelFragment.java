/*
 * Lists community activities of category 2 in a pull-to-refresh list that loads more pages as the
 * user scrolls. Each request fetches one page from the server. The refrashState field, set by the
 * refresh and load-more callbacks, tells the response whether to replace the list or append to it.
 * For the first load the field is still 0, so the list is replaced. page starts at 1 in initView,
 * resets to 1 on refresh and goes up by one on each load-more.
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

/**
 * 社区活动列表
 */
public class DriveTravelFragment extends BaseFragment implements CanRefreshLayout.OnLoadMoreListener, CanRefreshLayout.OnRefreshListener {

    private CanAdapter<ActivityBean.AvoListBean> adapter;

    private ListView mListView;

    private CanRefreshLayout refresh;
    /**
     * page is 1-based; refrashState is 0 before any gesture, 260 after pull-to-refresh and 261
     * after load-more.
     */
    int page, refrashState;
    /**
     * Category id sent with every activity request.
     */
    int cid = 2;

    @Override
    protected int getLayout() {
        return R.layout.fragment_authoritybuycar;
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

    @Override
    protected void initData() {

    }

    private void initPart() {
        refresh.setOnRefreshListener(this);
        refresh.setOnLoadMoreListener(this);

        adapter = new CanAdapter<ActivityBean.AvoListBean>(getContext(), R.layout.listview_item_offspingtime) {
            @Override
            protected void setView(CanHolderHelper viewHelper, int position, ActivityBean.AvoListBean model) {

                viewHelper.setText(R.id.tv_lv_address, model.getAddress());
                viewHelper.setText(R.id.tv_lv_incident, model.getTitle());
                // Start and end are joined with 至, e.g. "10:00至12:00".
                String time = model.getStartTime() + "至" + model.getEndTime();
                viewHelper.setText(R.id.tv_lv_time, time);
                viewHelper.setText(R.id.tv_lv_particulars, model.getContent());
                viewHelper.setText(R.id.tv_nametime, model.getCatTitle());
                viewHelper.setText(R.id.tv_times, model.getCreatedStr1());
                int maxNum = model.getMaxNum();
                int minNum = model.getMinNum();
                // Shows the maximum first, then the minimum, e.g. max 20 and min 5 display as
                // "20—5".
                viewHelper.setText(R.id.tv_count_people, maxNum + "—" + minNum);
                viewHelper.setText(R.id.tv_name_offsprlinng, model.getPubicerId() + "");
                ImageUtils.displayImage((ImageView) viewHelper.getView(R.id.iv_offsprling), model.getPublicerPic(), true);

            }

            @Override
            protected void setItemListener(final CanHolderHelper viewHelper) {
            }
        };

        mListView.setAdapter(adapter);
    }

    /**
     * 获取活动
     */
    private void getData(int page) {

        // A new list for each request, so a response holds only its own page's items when it is
        // set or appended.
        final List<ActivityBean.AvoListBean> avoList = new ArrayList<>();
        MTApi.gethotactivity( page, cid, new RenroDexResult<ActivityBean>(getActivity()) {

            public void onResponse(ActivityBean response, String count) {
                Log.e("OffspringTimeFragment", response.toString());
                avoList.addAll(response.getAvoList());
                // Refresh replaces the list and ends the refresh animation; load-more appends and
                // ends the load-more animation; any other state, such as the first load, only
                // replaces the list.
                if (refrashState == 260) {// 下拉刷新

                    adapter.setList(avoList);
                    refresh.refreshComplete();

                } else if (refrashState == 261) {// 加载更多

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
        // The page number goes up before the request is sent, so the next load-more asks for the
        // page after this one.
        page++;
        getData(page);
    }
}
