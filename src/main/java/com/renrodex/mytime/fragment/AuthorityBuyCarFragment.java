/*
 * Shows a paged list of activity entries fetched from MTApi, with pull-to-refresh and load-more.
 * initView wires the refresh layout and the list adapter, sets page to 1 and makes the first
 * request. onRefresh and onLoadMore set refrashState and page, then call getData. Each response is
 * copied into a fresh list, and refrashState decides whether that list replaces the adapter's
 * contents or is appended, and which spinner of the refresh layout to stop. The first load runs
 * with refrashState still 0, so it takes the plain replace branch and calls neither complete
 * method.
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

public class AuthorityBuyCarFragment extends BaseFragment implements CanRefreshLayout.OnLoadMoreListener, CanRefreshLayout.OnRefreshListener {
    private ListView mListView;


    private CanRefreshLayout refresh;
    /**
     * Page number of the last request: set to 1 on the first load and on refresh, raised by one
     * before each load-more.
     */
    private int page;


    // 260: pull to refresh, 261: load more
    int refrashState;

    private CanAdapter<ActivityBean.AvoListBean> adapter;

    @Override
    protected int getLayout() {
        return R.layout.fragment_authoritybuycar;
    }

    @Override
    protected void initView() {
        refresh = (CanRefreshLayout) rootView.findViewById(R.id.refresh);

        mListView = (ListView) rootView.findViewById(R.id.can_content_view);
        int padding = UIUtils.px2dip(40);
        // The same value from UIUtils.px2dip(40) is used for all four sides of the list.
        mListView.setPadding(padding, padding, padding, padding);

        // Must run before getData, since the response callback writes into the adapter created
        // here.
        initPart();

        page = 1;

        getData(page);

    }

    // 解析数据填充数据
    private void initPart() {
        refresh.setOnRefreshListener(this);
        refresh.setOnLoadMoreListener(this);

        adapter = new CanAdapter<ActivityBean.AvoListBean>(getContext(), R.layout.listview_item_offspingtime) {

            @Override
            protected void setView(CanHolderHelper viewHelper, int position, ActivityBean.AvoListBean model) {


                viewHelper.setText(R.id.tv_lv_address, model.getAddress());

                viewHelper.setText(R.id.tv_lv_incident, model.getTitle());
                // Shows start time, then 至, then end time, e.g. "09:00至18:00" from those two
                // values.
                String time = model.getStartTime() + "至" + model.getEndTime();
                viewHelper.setText(R.id.tv_lv_time, time);

                viewHelper.setText(R.id.tv_lv_particulars, model.getContent());
                viewHelper.setText(R.id.tv_nametime, model.getCatTitle());
                viewHelper.setText(R.id.tv_times, model.getCreatedStr1());
                //最大人数
                int maxNum = model.getMaxNum();
                //  最少人数
                int minNum = model.getMinNum();
                // Prints the maximum first and then the minimum, so maxNum 10 and minNum 2 show as
                // "10—2".
                viewHelper.setText(R.id.tv_count_people, maxNum + "—" + minNum);
                // Appending "" turns the id into text before it is set on the view.
                viewHelper.setText(R.id.tv_name_offsprlinng, model.getPubicerId()+"");
                ImageUtils.displayImage((ImageView) viewHelper.getView(R.id.iv_offsprling), model.getPublicerPic(), true);
            }

            @Override
            protected void setItemListener(CanHolderHelper viewHelper) {
            }
        };
        mListView.setAdapter(adapter);

    }

    private void getData(final int page) {

        // A new list for each request, so each call passes only that page's items to the adapter.
        final List<ActivityBean.AvoListBean> avoList = new ArrayList<ActivityBean.AvoListBean>();


        // Uses the page parameter, which shadows the field; the 4 is passed through unchanged.
        MTApi.gethotactivity(page, 4, new RenroDexResult<ActivityBean>(getActivity()) {


            @Override
            public void onResponse(ActivityBean response, String stateMessage) {

                Log.e("OffspringTimeFragment",response.toString());

                avoList.addAll(response.getAvoList());

                // 260 and 261 come from onRefresh and onLoadMore; any other value, including the
                // initial 0, falls through to a replace that stops no spinner.
                if (refrashState == 260) {

                    adapter.setList(avoList);
                    refresh.refreshComplete();

                } else if (refrashState == 261) {
                    // Appends this page after the items already shown, so the list grows with each
                    // load-more.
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
    protected void initData() {

    }

    @Override
    public void onRefresh() {

        refrashState = 260;

        // Starts again at page 1, so the replaced list begins with the first page.
        page = 1;
        getData(page);

    }

    @Override
    public void onLoadMore() {

        refrashState = 261;

        // Raised before the request, so the call fetches the page after the one last loaded.
        page++;

        getData(page);

    }
}
