/*
 * Lists activities of category cid from the hotactivity endpoint in a paged ListView with
 * pull-to-refresh and load-more. initView binds the views, pads the list and builds the adapter in
 * initPart, then loads page 1. The refresh and load-more callbacks set refrashState and page
 * before calling getData. Its response handler replaces the rows on refresh or initial load and
 * appends them on load-more. No empty-data view is toggled here.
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

public class TogetherBuyHouseFragment extends BaseFragment implements CanRefreshLayout.OnLoadMoreListener, CanRefreshLayout.OnRefreshListener {

    /**
     * Sent with every request as the category filter; nothing changes it.
     */
    int cid = 3;//一起买房
    private ListView mListView;
    private CanRefreshLayout refresh;
    /**
     * 0 until the first gesture, then 260 after a refresh and 261 after a load-more.
     */
    int refrashState;
    private CanAdapter<ActivityBean.AvoListBean> adapter;
    int page;

    @Override
    protected int getLayout() {
        return R.layout.fragment_togetherbuyhouse;
    }

    @Override
    protected void initView() {
        refresh = (CanRefreshLayout) rootView.findViewById(R.id.refresh);
        mListView = (ListView) rootView.findViewById(R.id.can_content_view);

        // The value returned by UIUtils.px2dip(40) is used as the padding on all four sides of the
        // list.
        int padding = UIUtils.px2dip(40);
        mListView.setPadding(padding, padding, padding, padding);
        initPart();
        page=1;

        getData(page);
    }

    @Override
    protected void initData() {

    }

    private void initPart() {
        refresh.setOnRefreshListener(this);
        refresh.setOnLoadMoreListener(this);
        adapter=new CanAdapter<ActivityBean.AvoListBean>(getContext(),R.layout.listview_item_offspingtime) {
            @Override
            protected void setView(CanHolderHelper viewHelper, int position, ActivityBean.AvoListBean model) {
                viewHelper.setText(R.id.tv_lv_address,model.getAddress());
                viewHelper.setText(R.id.tv_lv_incident,model.getTitle());
                // Start and end are joined with 至, giving "A至B".
                String time=model.getStartTime()+"至"+model.getEndTime();
                viewHelper.setText(R.id.tv_lv_time,time);
                viewHelper.setText(R.id.tv_lv_particulars,model.getContent());
                viewHelper.setText(R.id.tv_nametime,model.getCatTitle());
                viewHelper.setText(R.id.tv_times,model.getCreatedStr1());
                int maxNum = model.getMaxNum();
                int minNum = model.getMinNum();
                // maxNum comes first, then minNum, joined with a dash; for example max 10 and min
                // 2 give "10—2".
                viewHelper.setText(R.id.tv_count_people,maxNum+"—"+minNum);
                // Concatenating "" turns the publisher id into a String for setText.
                viewHelper.setText(R.id.tv_name_offsprlinng,model.getPubicerId()+"");
                ImageUtils.displayImage((ImageView) viewHelper.getView(R.id.iv_offsprling),model.getPublicerPic(),true);
            }

            @Override
            protected void setItemListener(CanHolderHelper viewHelper) {

            }
        };
        mListView.setAdapter(adapter);

    }

    private void getData(int page) {
        // A new list per request, final so the anonymous callback can fill it; load-more therefore
        // appends only this page.
        final List<ActivityBean.AvoListBean> avoList = new ArrayList<>();
        MTApi.gethotactivity(page, cid, new RenroDexResult<ActivityBean>(getActivity()) {
            @Override
            public void onResponse(ActivityBean response, String stateMessage) {
                Log.e("OffspringTimeFragment", response.toString());
                avoList.addAll(response.getAvoList());
                // Refresh replaces the rows with page 1 and ends the layout's refresh state.
                if (refrashState == 260) {
                    adapter.setList(avoList);
                    refresh.refreshComplete();
                } else if (refrashState == 261) {
                    adapter.addMoreList(avoList);
                    refresh.loadMoreComplete();
                } else {
                    Log.e("+++++++++++++++",avoList.toString());
                    adapter.setList(avoList);
                }
            }
        });

    }

    @Override
    public void onRefresh() {
        refrashState = 260;
        page=1;
        getData(page);
    }

    @Override
    public void onLoadMore() {
        refrashState = 261;
        page++;
        getData(page);
    }
}
