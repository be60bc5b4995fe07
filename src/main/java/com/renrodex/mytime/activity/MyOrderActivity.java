/*
 * Shows the user's orders in pages from MTApi.orderList in a CanRefreshLayout, with page 1 loaded
 * on start and refresh and page + 1 on load more. refrashState, set by the gesture callbacks,
 * tells the shared response handler whether to replace or append rows and which animation to end.
 * Each row shows shop name, a star rating, amount, phone and order time. Row taps are wired but do
 * nothing.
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
import com.renrodex.mytime.entity.all.user.MyOrder;
import com.renrodex.mytime.http.MTApi;
import com.renrodex.mytime.http.RenroDexResult;
import com.renrodex.mytime.ui.widgets.StarShowView;
import com.renrodex.mytime.utils.GsonUtil;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyOrderActivity extends BaseActivity implements
		CanRefreshLayout.OnLoadMoreListener, CanRefreshLayout.OnRefreshListener {

	CanAdapter adapter;
	CanRefreshLayout refresh;
	int page;
	int refrashState;


	private ListView listview;

	private LinearLayout llNullData;

	@Override
	protected int getLayoutId() {
		return R.layout.fragment_order;
	}

	@Override
	public void initView() {

		findViews();

		setHead();

		initPart();
		// refrashState is still 0 here, so the first response takes the plain replace branch
		// without ending any refresh animation.
		page = 1;
		getData(page);
	}

	/**
	 * 
	 * @Description: 查找所有view
	 */
	private void findViews() {

		listview = (ListView) findViewById(R.id.can_content_view);

		refresh = (CanRefreshLayout) findViewById(R.id.refresh);

		llNullData = (LinearLayout) findViewById(R.id.ll_null_data);

	}

	/**
	 * 
	 * @Description: 填充头部
	 */
	private void setHead() {
		setHeadTitle("我的订单", null, R.color.color_f5f5f5);
		setleftIvBack();
	}

	/**
	 * 
	 * @Description: 填充内容
	 */

	private void initPart() {
		refresh.setOnRefreshListener(this);
		refresh.setOnLoadMoreListener(this);
		adapter = new CanAdapter<MyOrder>(this, R.layout.item_my_order) {

			@Override
			protected void setView(CanHolderHelper viewHelper, int position,
					MyOrder model) {

				viewHelper.setText(R.id.tv_serve_name, model.getShopName());

				StarShowView mStarShowView = (StarShowView) viewHelper
						.getView(R.id.ssv_ord);

				// US symbols keep the decimal separator a dot, so Float.valueOf can parse the text
				// in any locale: a score of 4.256 becomes "4.26" and then 4.26f for the stars.
				DecimalFormat df = new DecimalFormat("0.00", new DecimalFormatSymbols(Locale.US));

				mStarShowView.setStar(Float.valueOf(df.format(model.getScore())));

				viewHelper.setText(R.id.tv_serve_money, "¥"
						+ model.getShopRealProceeds());

				viewHelper.setText(R.id.tv_phone, model.getUserPhone());

				viewHelper.setText(R.id.tv_time, "订单时间:"
						+ model.getOrderTime());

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
				// The parent click is registered, but this case has no action, so tapping an order
				// row does nothing.
				case R.id.parent:
					break;

				}

			}
		});
	}

	/**
	 * 
	 * @Description: 请求数据
	 */
	private void getData(int page) {
		// Holds only this page's rows, so appending on load more adds the new page alone.
		final ArrayList<MyOrder> datas = new ArrayList<MyOrder>();
		MTApi.orderList(page, new RenroDexResult<String>(this) {
			@Override
			public void onResponse(String response, String stateMessage) {
				Log.i("我的订单数据", response);
				try {
					JSONArray jsonArray = new JSONArray(response);
					for (int i = 0; i < jsonArray.length(); i++) {
						JSONObject jobjI = jsonArray.getJSONObject(i);
						MyOrder data = GsonUtil.getInstance().fromJson(
								jobjI.toString(), MyOrder.class);
						datas.add(data);
					}
					// Refresh and the first load replace the list and update the empty state; load
					// more appends and leaves the empty-state view as it is.
					if (refrashState == PULL_TO_REFRESH) {

						adapter.setList(datas);
						setNullData(datas);
						refresh.refreshComplete();
					} else if (refrashState == PULL_TO_LOAD_MORE) {
						adapter.addMoreList(datas);
						refresh.loadMoreComplete();
					} else {
						adapter.setList(datas);
						setNullData(datas);
					}
				} catch (JSONException e) {
					e.printStackTrace();
					if (refrashState == PULL_TO_REFRESH) {
						refresh.refreshComplete();
					} else if (refrashState == PULL_TO_LOAD_MORE) {
						// On a parse failure during load more, page steps back so the next pull
						// requests the same page; a failure on the first load leaves the list
						// unchanged.
						MyOrderActivity.this.page--;
						refresh.loadMoreComplete();
					}
				}
			}
		});
	}

	/**
	 * Only distinctness matters: both differ from each other and from 0, the starting value of
	 * refrashState.
	 */
	private static final int PULL_TO_REFRESH = 260;
	private static final int PULL_TO_LOAD_MORE = 261;

	/**
	 * 刷新
	 */
	public void onRefresh() {
		refrashState = PULL_TO_REFRESH;
		page = 1;
		getData(page);
	}

	/**
	 * 加载更多
	 */
	public void onLoadMore() {
		refrashState = PULL_TO_LOAD_MORE;
		page = page + 1;
		getData(page);
	}

	@Override
	public void initData() {

	}

	// ListView 是否有数据
		private void setNullData(ArrayList<MyOrder> datas) {
			// A null or empty list shows llNullData in place of the ListView.
			if (datas != null && datas.size() > 0) {
				llNullData.setVisibility(View.GONE);
				listview.setVisibility(View.VISIBLE);
			} else {
				llNullData.setVisibility(View.VISIBLE);
				listview.setVisibility(View.GONE);
			}

		}
}
