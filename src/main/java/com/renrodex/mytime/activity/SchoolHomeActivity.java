/*
 * Shows the business school screen with two text entries. Each entry opens WebViewActivity,
 * passing a page title under "car_house_title" and a page address under "url".
 */
package com.renrodex.mytime.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.renrodex.mytime.R;
import com.renrodex.mytime.base.BaseActivity;
import com.renrodex.mytime.base.WebViewActivity;
import com.renrodex.mytime.utils.ActivityUtils;

/**
 * 车房商学院 页面
 *
 */

public class SchoolHomeActivity extends BaseActivity implements View.OnClickListener {

	private TextView tvPlan;
	private TextView tvIntroduce;
	@Override
	protected int getLayoutId() {
		return R.layout.activity_shool;
	}

	private void findViews() {
		tvPlan = (TextView) findViewById(R.id.tv_plan);
		tvIntroduce=(TextView) findViewById(R.id.tv_introduce);
	}

	@Override
	public void initView() {
		findViews();
		setHead();
	}

	private void setHead() {
		setHeadTitle("车房商学院", null, R.color.color_f5f5f5);
		setleftIvBack();
	}

	@Override
	public void initData() {
		// Depends on tvPlan and tvIntroduce already having been assigned by findViews in initView.
		// Otherwise these calls would hit null fields.
		tvPlan.setOnClickListener(this);
		tvIntroduce.setOnClickListener(this);
	}

	@Override
	public void onClick(View view) {
		// Both entries share this handler, so the view id decides which title and address get
		// bundled. Any other id does nothing.
		switch(view.getId()) {
			case R.id.tv_introduce:
				Bundle bundle2 = new Bundle();
				bundle2.putString("car_house_title", "车房时代介绍");
				bundle2.putString("url", "http://school.example:8082/mytime/template/pp2.html");
				ActivityUtils.switchTo(SchoolHomeActivity.this, WebViewActivity.class, bundle2);
				break;
			case R.id.tv_plan:
				Bundle bundle1 = new Bundle();
				bundle1.putString("car_house_title", "车房时代APP操作手册");
				bundle1.putString("url", "http://school.example:8082/mytime/template/pp1.html");
				ActivityUtils.switchTo(SchoolHomeActivity.this, WebViewActivity.class, bundle1);
				break;
		}
	}
}
