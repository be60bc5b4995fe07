/*
 * Dialog for choosing business hours with two wheels that share one list of hourly times.
 * getDialoglayout supplies the layout, and initDialog binds the title, the wheels and the cancel
 * and confirm labels, with clicks routed to onClick. On confirm, the selected indices are looked
 * up in timeArray. The range is written as start~end into ShopInfoActivity's static tvWorkTime,
 * and both ends are stored in AppConfig under startTime and endTime.
 */
package com.renrodex.mytime.ui.widgets;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.renrodex.mytime.R;
import com.renrodex.mytime.activity.photoactivity.ShopInfoActivity;
import com.renrodex.mytime.adapter.wheeladapter.ArrayWheelAdapter;
import com.renrodex.mytime.common.AppConfig;
import com.renrodex.mytime.ui.widgets.wheelview.OnWheelChangedListener;
import com.renrodex.mytime.ui.widgets.wheelview.WheelView;
import com.renrodex.mytime.utils.UIUtils;

public class WorkTimeDialog extends Customdialog implements OnWheelChangedListener{
	private TextView tvTitle;
    private WheelView wvLeft,wvRight;
    private Activity activity;
    /**
     * Nineteen one-hour steps; a wheel index maps straight to an entry, e.g. index 3 is 9:00.
     */
    private String[] timeArray={"6:00","7:00","8:00","9:00","10:00","11:00","12:00","13:00","14:00","15:00","16:00","17:00","18:00","19:00","20:00","21:00","22:00","23:00","24:00"};
    String startTime;
    String endTime;
    public WorkTimeDialog(Activity activity) {
		super(activity);
		this.activity=activity;
	}
    //初始化ｄｉａｌｏｇ布局
	@Override
	protected int getDialoglayout() {
		return R.layout.wheel_time_layout;
	}
	//初始化控件
	@Override
	protected void initDialog() {
		initViews();
		fillViews();		
	}
	
	//从dailog中获取控件
	private void initViews() {
		tvTitle=(TextView) findViewById(R.id.tv_title);
		wvLeft=(WheelView) findViewById(R.id.wv_left);
		wvRight=(WheelView) findViewById(R.id.wv_right);
		
	}
	//给控件加载数据和监听事件
	private void fillViews() {
		// This dialog listens to both labels, and onClick tells them apart by id.
		findViewById(R.id.tv_cancle).setOnClickListener(this);
		tvTitle.setText("请选择营业时间");
		
		findViewById(R.id.tv_sure).setOnClickListener(this);
		
		wvLeft.setViewAdapter(new ArrayWheelAdapter<String>(activity, timeArray));
		wvRight.setViewAdapter(new ArrayWheelAdapter<String>(activity, timeArray));
		
		// Both wheels start at index 0, so confirming without scrolling saves 6:00~6:00.
		wvLeft.setCurrentItem(0);
		wvRight.setCurrentItem(0);
		wvLeft.setVisibleItems(7);
		wvRight.setVisibleItems(7);
		wvLeft.addChangingListener(this);
		wvRight.addChangingListener(this);
		
	}
	//监听点击事件
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.tv_sure:
			//读取左右两边选中的时间
			updateright();
			break;

		// Any id other than tv_sure, including tv_cancle, returns before the save steps, so stored
		// times stay as they were.
		default:
			//取消时不修改已有的营业时间
			dismiss();
			return;
		}
		// Reached only after updateright has filled both fields; the order of the two is not
		// checked, so left 10:00 with right 8:00 shows 10:00~8:00.
		ShopInfoActivity.tvWorkTime.setText(startTime+"~"+endTime);
		//保存一下值
		AppConfig.getAppConfig(UIUtils.getContext()).putString("startTime", startTime);
		AppConfig.getAppConfig(UIUtils.getContext()).putString("endTime", endTime);
		dismiss();
		
	}

	@Override
	public void onChanged(WheelView wheel, int oldValue, int newValue) {
		if (wheel==wvLeft) {
			
		}
		
	}
	
	/**
	 * Reads the wheels' current indices at confirm time rather than tracking each change.
	 */
	private void updateright() {
		int l=wvLeft.getCurrentItem();
		int r=wvRight.getCurrentItem();
		startTime=timeArray[l];
		endTime=timeArray[r];
		
		
	}
}
