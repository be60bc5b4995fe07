/*
 * Shows a finance screen with a banner image and two lists filled from one server array, with
 * pull-to-refresh. initView binds the views, sets the header and adapters, then requests the
 * banner. The banner callback starts the list request, so the lists load only after the banner
 * response and never without it. Each list response is split by item type between the two adapters
 * and stops the refresh spinner. Pulling to refresh repeats the whole banner-then-list chain.
 */
package com.renrodex.mytime.activity;

import android.util.Log;
import android.widget.ImageView;

import com.renrodex.mylibrary.CanRefreshLayout;
import com.renrodex.mytime.R;
import com.renrodex.mytime.adapter.listviewadapter.FinanceAdapter;
import com.renrodex.mytime.base.BaseActivity;
import com.renrodex.mytime.entity.all.shop.FinanceData;
import com.renrodex.mytime.http.MTApi;
import com.renrodex.mytime.http.RenroDexResult;
import com.renrodex.mytime.ui.widgets.listview.ListViewFromScrollView;
import com.renrodex.mytime.utils.GsonUtil;
import com.renrodex.mytime.utils.ImageUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class FinanceActivity extends BaseActivity implements CanRefreshLayout.OnRefreshListener {

	private ImageView ivImg;
	private ListViewFromScrollView lvConsume, lvChannel;
	private FinanceAdapter adapterOne, adapterTwo;
	/**
	 * Rebuilt empty on every getData call, so a refresh replaces the old entries instead of
	 * appending to them.
	 */
	private List<FinanceData> consumeDatas, channelDatas;
	private CanRefreshLayout refresh;

	@Override
	protected int getLayoutId() {
		return R.layout.activity_finance;
	}

	@Override
	public void initView() {
		findViews();
		setHead();
		initPart();
		getImage();
	}

	private void getImage() {
		MTApi.carfinanceBannerApi(new RenroDexResult<String>(this) {
			@Override
			public void onResponse(String response, String stateMessage) {
				Log.i("金融服务banner金融服务banner", response);
				ImageUtils.displayImage(ivImg, response);
				getData();
			}
		});
	}

	private void findViews() {
		ivImg = (ImageView) findViewById(R.id.iv_img);
		lvConsume = (ListViewFromScrollView) findViewById(R.id.lv_consume);
		lvChannel = (ListViewFromScrollView) findViewById(R.id.lv_channel);
		refresh = (CanRefreshLayout) findViewById(R.id.refresh);
	}

	private void setHead() {
		setHeadTitle("金融服务", null, R.color.color_f5f5f5);
		setleftIvBack();
	}

	private void initPart() {
		refresh.setOnRefreshListener(this);
		// Load-more is turned off, so the screen only takes pull-down refresh.
		refresh.setLoadMoreEnabled(false);
		adapterOne = new FinanceAdapter(FinanceActivity.this);
		adapterTwo = new FinanceAdapter(FinanceActivity.this);
		lvConsume.setAdapter(adapterOne);
		lvChannel.setAdapter(adapterTwo);
	}

	@Override
	public void initData() {

	}

	@Override
	public void onRefresh() {
		getImage();
	}

	private void getData() {
		consumeDatas = new ArrayList<FinanceData>();
		channelDatas = new ArrayList<FinanceData>();
		MTApi.carfinanceListApi(new RenroDexResult<String>(FinanceActivity.this) {
			@Override
			public void onResponse(String response, String stateMessage) {
				Log.i("金融服务数据", response);
				try {
					JSONArray jsonArray = new JSONArray(response);
					for (int i = 0; i < jsonArray.length(); i++) {
						FinanceData financeData = GsonUtil.getInstance().fromJson(jsonArray.getJSONObject(i).toString(), FinanceData.class);
						// Type 0 goes to the consume list and type 1 to the channel list; any
						// other type is parsed but shown in neither.
						if (financeData.getItemType() == 0) {
							consumeDatas.add(financeData);
						} else if (financeData.getItemType() == 1) {
							channelDatas.add(financeData);
						}
						// Both adapters get the growing lists after each element, so once the loop
						// ends each one shows its full list.
						adapterOne.setData(consumeDatas);
						adapterTwo.setData(channelDatas);
					}
					// Reached only when the whole array parses; a JSONException ends it below.
					refresh.refreshComplete();
				} catch (JSONException e) {
					e.printStackTrace();
					// A bad element stops the loop here and keeps whatever was added before it,
					// but the spinner still has to be stopped.
					refresh.refreshComplete();
				}
			}
		});
	}
}
