/*
 * Lists the user's messages in pages from MTApi.messageListApi inside a CanRefreshLayout. Pull to
 * refresh reloads page 1 and load more fetches the next page. refrashState records which gesture
 * started a request, and the shared response handler uses it to replace or append the adapter list
 * and to end the matching animation. A MessageEvent posted on EventBus reruns initView, rebuilding
 * the adapter and reloading from page 1; registration happens there and is undone in onDestroy.
 * Tapping a row opens MessageDetailActivity with that message.
 */
package com.renrodex.mytime.activity;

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
import com.renrodex.mytime.base.BaseActivity;
import com.renrodex.mytime.entity.MyMessage;
import com.renrodex.mytime.entity.all.eventbus.MessageEvent;
import com.renrodex.mytime.http.MTApi;
import com.renrodex.mytime.http.RenroDexResult;
import com.renrodex.mytime.utils.ActivityUtils;
import com.renrodex.mytime.utils.GsonUtil;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * @ClassName: MyMessageActivity
 * @Description: 我的消息
 */
public class MyMessageActivity extends BaseActivity implements
		CanRefreshLayout.OnLoadMoreListener, CanRefreshLayout.OnRefreshListener {

	CanAdapter adapter;
	CanRefreshLayout refresh;
	int page;
	int refrashState;
	private ListView listview;

	private LinearLayout llNullData;

	@Override
	protected int getLayoutId() {
		return R.layout.activity_my_message;
	}

	/**
	 * 
	 * @Description: 注册
	 */
	private void initEventBus() {

		// The isRegistered check matters because initView runs again for every MessageEvent, and
		// EventBus rejects a second registration of the same subscriber.
		if (!EventBus.getDefault().isRegistered(this)) {
			EventBus.getDefault().register(this);
		}

	}

	@Override
	public void initView() {

		initEventBus();

		findViews();

		setHead();

		initPart();
		// refrashState is not reset here, so a reload from RefreshEvent goes through the branch of
		// the last pull. Only on the first run is it 0, which neither constant uses, so the plain
		// replace branch is taken.
		page = 1;
		getData(page);
	}

	/**
	 * 
	 * @Description: 查找所有view
	 */
	private void findViews() {
		listview = (ListView) findViewById(R.id.listview);
		refresh = (CanRefreshLayout) findViewById(R.id.refresh);
		llNullData = (LinearLayout) findViewById(R.id.ll_null_data);
	}

	/**
	 * 
	 * @Description: 填充头部
	 */
	private void setHead() {
		setHeadTitle("我的消息", null, R.color.white);
		setleftIvBack();
	}

	/**
	 * 
	 * @Description: 填充内容
	 */

	private void initPart() {
		refresh.setOnRefreshListener(this);
		refresh.setOnLoadMoreListener(this);
		adapter = new CanAdapter<MyMessage>(this, R.layout.item_message) {
			@Override
			protected void setView(CanHolderHelper viewHelper, int position,
					MyMessage model) {
				// Types 0 to 3 pick an icon; any other type sets no image. Status 0 shows the red
				// dot and 1 hides it, while other values leave its visibility unchanged.
				switch (model.getType()) {
				case 0:
					viewHelper.setImageResource(R.id.iv_img,
							R.mipmap.icon_zhi);
					break;
				case 1:
					viewHelper.setImageResource(R.id.iv_img,
							R.mipmap.icon_fan);
					break;
				case 2:
					viewHelper.setImageResource(R.id.iv_img,
							R.mipmap.icon_ti);
					break;
				case 3:
					viewHelper.setImageResource(R.id.iv_img,
							R.mipmap.icon_xin);
					break;
				}

				if (model.getStatus() == 0) {
					viewHelper.setVisibility(R.id.iv_red_point, View.VISIBLE);
				} else if (1 == model.getStatus()) {
					viewHelper.setVisibility(R.id.iv_red_point, View.GONE);
				}
				viewHelper.setText(R.id.tv_msg, model.getTitle());

				viewHelper.setText(R.id.tv_time, model.getCreateTimeString());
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
				case R.id.parent:

					Bundle bundle = new Bundle();
					// The message travels to the detail screen as a Serializable extra under
					// "message".
					bundle.putSerializable("message", (MyMessage) adapter
							.getItem(position));
					ActivityUtils.switchTo(MyMessageActivity.this,
							MessageDetailActivity.class, bundle);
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

		// A fresh list per request holds just this page, so appending on load more adds only the
		// new rows.
		final List<MyMessage> msgDatas = new ArrayList<MyMessage>();
		MTApi.messageListApi(page, new RenroDexResult<String>(this) {

			@Override
			public void onResponse(String response, String stateMessage) {
				Log.i("我的消息我的消息我的消息我的消息", response);
				try {
					JSONArray jsonArray = new JSONArray(response);
					for (int i = 0; i < jsonArray.length(); i++) {
						JSONObject jobjI = jsonArray.getJSONObject(i);
						MyMessage cardData = GsonUtil.getInstance().fromJson(
								jobjI.toString(), MyMessage.class);
						msgDatas.add(cardData);
					}
					// Only the refresh and first-load branches update the empty-state view; a load
					// more page with no items leaves the list visible with page still advanced.
					if (refrashState == PULL_TO_REFRESH) {
						adapter.setList(msgDatas);
						setNullData(msgDatas);
						refresh.refreshComplete();
					} else if (refrashState == PULL_TO_LOAD_MORE) {
						adapter.addMoreList(msgDatas);
						refresh.loadMoreComplete();
					} else {
						adapter.setList(msgDatas);
						setNullData(msgDatas);
					}

				} catch (JSONException e) {
					e.printStackTrace();
					if (refrashState == PULL_TO_REFRESH) {
						refresh.refreshComplete();
					} else if (refrashState == PULL_TO_LOAD_MORE) {
						// A failed parse during load more steps page back, so the next pull asks
						// for the same page again: page 3 fails, page drops to 2, and the next
						// load more requests 3.
						MyMessageActivity.this.page--;
						refresh.loadMoreComplete();
					}
				}

			}
		});
	}

	@Override
	public void initData() {

	}

	/**
	 * These values only need to differ from each other and from 0, the default of refrashState.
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

	// ListView 是否有数据
	private void setNullData(List<MyMessage> cardDatas) {
		// A null or empty list swaps the ListView for llNullData.
		if (cardDatas != null && cardDatas.size() > 0) {
			llNullData.setVisibility(View.GONE);
			listview.setVisibility(View.VISIBLE);
		} else {
			llNullData.setVisibility(View.VISIBLE);
			listview.setVisibility(View.GONE);
		}

	}

	// EventBus 回调函数
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void RefreshEvent(MessageEvent message) {
		// Reruns the whole setup, replacing the adapter and starting over at page 1.
		initView();
	}

	@Override
	protected void onDestroy() {

		if (EventBus.getDefault().isRegistered(this)) {
			EventBus.getDefault().unregister(this);
		}
		super.onDestroy();
	}

}
