/*
 * Lets a shop pick the service items it offers across five category pages and then submit that
 * choice. getdata downloads the item list, and ProjectDataUtil groups it into the static dataMap.
 * Only after that does fillViews wire up the pager, the tabs and the summary popup. The submit
 * button later serialises that same map. The RadioGroup and the ViewPager keep each other in step,
 * and an image cursor slides under the selected tab.
 */
package com.renrodex.mytime.activity;

import android.graphics.Matrix;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.renrodex.mytime.R;
import com.renrodex.mytime.adapter.pageradapter.ProjectSelAdapter;
import com.renrodex.mytime.base.BaseActivity;
import com.renrodex.mytime.entity.all.ProjectGen;
import com.renrodex.mytime.entity.all.eventbus.ProjectSelEvent;
import com.renrodex.mytime.entity.all.shop.ProjectItem;
import com.renrodex.mytime.http.MTApi;
import com.renrodex.mytime.http.RenroDexResult;
import com.renrodex.mytime.ui.widgets.CustomPopwindow;
import com.renrodex.mytime.ui.widgets.bothlistview.PopProsAdapter;
import com.renrodex.mytime.utils.LogUtils;
import com.renrodex.mytime.utils.ToastUtils;
import com.renrodex.mytime.utils.UIUtils;
import com.renrodex.mytime.utils.datafrom.ProjectDataUtil;

import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ProjectSelectorActivity extends BaseActivity implements RadioGroup.OnCheckedChangeListener {
	private ImageView ivCursor;
	private RadioGroup rgPros;
	private ViewPager viewpager;
	/**
	 * Index of the page the cursor currently sits under. It starts at 0 and is the start point of
	 * the next slide animation.
	 */
	private int currIndex;
	private int bmpW;
	/**
	 * Left margin that centres the cursor inside one fifth of the screen width.
	 */
	private int offset;
	private ProjectSelAdapter pageAdapter;
	private TextView tvAddItem;
	private Button btnSee;
	private PopupWindow popupWindow;
	/**
	 * Holds the grouped items for the whole screen. Because it is static, other classes can reach
	 * it without a reference to this activity. It is replaced on every getdata call.
	 */
	public static HashMap<String, List<ProjectItem>> dataMap;
	private List<ProjectGen> projectGens;
	private TextView tvNotice;

	@Override
	protected int getLayoutId() {
		return R.layout.activity_project_selector;
	}

	private void findViews() {
		ivCursor = (ImageView) findViewById(R.id.iv_cursor);
		rgPros = (RadioGroup) findViewById(R.id.rg_projects);
		viewpager = (ViewPager) findViewById(R.id.viewpager);
		tvAddItem = (TextView) findViewById(R.id.tv_add_item);
		btnSee = (Button) findViewById(R.id.btn_see);
		tvNotice = (TextView) findViewById(R.id.astv_notice);
	}

	@Override
	public void initView() {
		findViews();
		setHead();
		getdata();
	}

	private void setHead() {
		setHeadTitle("项目选择", null, R.color.color_f5f5f5);
		setleftIvBack();
		showRightText("提交", new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Submission is refused, with a toast, when hasSingleRecommend rejects the map,
				// which per the message means more than one featured item in a category.
				if(!ProjectDataUtil.hasSingleRecommend(dataMap)){
					ToastUtils.toast("请重新修改项目主推信息，每类服务只可填放一项主推项目！");
					return;
				}else{
					String projectJson= ProjectDataUtil.getJStringfromMap(dataMap);
					Log.i("提交数据JsonArray:",projectJson);
					// The activity closes only on a successful response, so a failed request
					// leaves the user on the page.
					MTApi.submitShopItem(projectJson, new RenroDexResult<String>(ProjectSelectorActivity.this) {
						@Override
						public void onResponse(String response, String stateMessage) {
							ToastUtils.toast("提交完成！");
							finish();
						}
					});
				}

		    }
		});
	}

	private void getdata() {
		// Starts as an empty map so the submit handler has something to check before the download
		// finishes.
		dataMap = new HashMap<String, List<ProjectItem>>();
		MTApi.itemListApi(new RenroDexResult<String>(this) {
			@Override
			public void onResponse(String response, String stateMessage) {
				try {
					JSONArray jsonArray = new JSONArray(response);
					// Each array element is turned back into its own JSON string because
					// getDataHashMap takes a String array.
					String[] itemJsons = new String[jsonArray.length()];
					for (int i = 0; i < jsonArray.length(); i++) {
						JSONObject object = jsonArray.getJSONObject(i);
						itemJsons[i] = object.toString();
					}
					LogUtils.i("项目选择数据：", "" + itemJsons);
					dataMap = ProjectDataUtil.getDataHashMap(itemJsons);
					// The views are wired, and the event posted, only when parsing produced a map.
					// A JSONException skips both and leaves the screen unfilled.
					if (dataMap != null) {
						fillViews();
						EventBus.getDefault().post(new ProjectSelEvent(dataMap));
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}

	private void fillViews() {

		tvAddItem.setText("累计已选项目 " + ProjectDataUtil.getSelectedData(dataMap).size() + " 项");
		tvNotice.setText(Html.fromHtml("注：请根据需求点选下列可经营的项目，并设置主推项目。" + "\n<font color='#fc4e4e'>（每一类服务项目只可填放一项主推项目！）</font>"));
		// The listener is attached before the check call below. That way checking rb_clean goes
		// through onCheckedChanged and moves the pager to page 0.
		rgPros.setOnCheckedChangeListener(this);
		pageAdapter = new ProjectSelAdapter(getSupportFragmentManager());
		// A limit of 5 with five pages keeps every category page alive while the user switches
		// tabs.
		viewpager.setOffscreenPageLimit(5);
		viewpager.setAdapter(pageAdapter);
		// Must run before the listener is created, because MyOnPageChangeListener computes its
		// step size from offset and bmpW when it is constructed. Run in the other order, the step
		// would be 0 and the cursor would never move.
		InitImage();
		viewpager.setOnPageChangeListener(new MyOnPageChangeListener());
		rgPros.check(R.id.rb_clean);
		btnSee.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// The popup list is rebuilt from the current selection on each click, so it
				// reflects changes made since the last time it was shown.
				projectGens = ProjectDataUtil.getListData(ProjectDataUtil.getSelectedData(dataMap));
				popupWindow = new CustomPopwindow(ProjectSelectorActivity.this) {
					private TextView tvConfirm;
					private ListView lvPros;
					private PopProsAdapter adapter;

					@Override
					protected void initPop() {
						tvConfirm = (TextView) mView.findViewById(R.id.tv_confirm);
						lvPros = (ListView) mView.findViewById(R.id.lv_pros);
						adapter = new PopProsAdapter(ProjectSelectorActivity.this, projectGens);
						lvPros.setAdapter(adapter);
						tvConfirm.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View view) {
								// Nulling the field after the dismiss keeps a second tap from
								// dismissing the same window twice.
								if (popupWindow != null && popupWindow.isShowing()) {
									popupWindow.dismiss();
									backgroundAlpha(ProjectSelectorActivity.this, 1f);
									popupWindow = null;
								}
							}
						});
					}

					@Override
					public int getlayout() {
						return R.layout.pop_pros_total;
					}
				};
				// Anchored at the bottom centre, lifted 45 dp.
				popupWindow.showAtLocation(btnSee, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, UIUtils.dip2px(45));

			}
		});

	}

	@Override
	public void initData() {

	}

	/**
	 * 设置游标的宽度及滑动的位置
	 */
	public void InitImage() {
		// 获取图片宽度
		bmpW = UIUtils.px2dip(60);
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		int screenW = dm.widthPixels;
		// 计算偏移值
		offset = ((screenW / 5) - bmpW) / 2;
		// 矩阵对象
		Matrix matrix = new Matrix();
		// 设置动画初始位置
		matrix.postTranslate(offset, 0);
		// 设置初始值
		ivCursor.setImageMatrix(matrix);
	}

	/**
	 * 监听ViewPage的滑动事件
	 */
	private class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {
		/**
		 * This is the distance between two tabs, one fifth of the screen.
		 */
		private int one = offset * 2 + bmpW;

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		}

		@Override
		public void onPageSelected(int position) {
			// Worked example: with one = 216, going from page 1 to page 3 slides the cursor from x
			// 216 to x 648. setFillAfter keeps it there after the 200 ms animation.
			Animation animation = new TranslateAnimation(currIndex * one, position * one, 0, 0);
			currIndex = position;
			animation.setFillAfter(true);
			animation.setDuration(200);
			ivCursor.startAnimation(animation);
			// The page-to-button mapping must match onCheckedChanged. A position outside 0 to 4
			// moves the cursor but leaves the tabs unchanged.
			switch (position) {
			case 0:
				rgPros.check(R.id.rb_clean);
				break;
			case 1:
				rgPros.check(R.id.rb_maintain);
				break;
			case 2:
				rgPros.check(R.id.rb_hairdressing);
				break;
			case 3:
				rgPros.check(R.id.rb_decorate);
				break;
			case 4:
				rgPros.check(R.id.rb_gather);
				break;
			}
		}

		@Override
		public void onPageScrollStateChanged(int state) {
		}
	}

	/**
	 * 监听RadioGroup的变化事件
	 */
	@Override
	public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
		// An id not listed here leaves the pager where it is.
		switch (checkedId) {
		case R.id.rb_clean:
			viewpager.setCurrentItem(0);
			break;
		case R.id.rb_maintain:
			viewpager.setCurrentItem(1);
			break;
		case R.id.rb_hairdressing:
			viewpager.setCurrentItem(2);
			break;
		case R.id.rb_decorate:
			viewpager.setCurrentItem(3);
			break;
		case R.id.rb_gather:
			viewpager.setCurrentItem(4);
			break;
		}
	}
}
