/*
 * Launch screen that hides the header, waits three seconds and then opens either the guide or the
 * main screen, based on a stored boolean flag. initView builds a Handler and calls checkFirstUse,
 * which posts one delayed message; handleMessage routes that message, and each target method
 * starts the next activity and finishes this one so Back does not return here.
 */
package com.renrodex.mytime.activity;

import android.os.Handler;
import android.os.Message;

import com.renrodex.mytime.R;
import com.renrodex.mytime.base.BaseActivity;
import com.renrodex.mytime.common.AppConfig;
import com.renrodex.mytime.entity.all.user.User;
import com.renrodex.mytime.utils.ActivityUtils;
import com.renrodex.mytime.utils.StringUtils;
import com.renrodex.mytime.utils.UserUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 启动页面
 */
public class SplashActivity extends BaseActivity {

	private Handler mHandler;

	@Override
	public void initData() {

	}

	@Override
	public void initView() {
		hideHeaderView();
		// The anonymous Handler is bound to the thread that runs initView, so the delayed message
		// is delivered back on that same thread.
		mHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
					case 600:
						switchToGuide();
						break;
					case 601:
						if (UserUtils.isLogin()) {
							toAutoLogin();
						} else {
							switchToMain();
						}
				}
			}
		};
		checkFirstUse();

	}

	private void checkFirstUse() {
		// The default of false means that when the key has never been written, message 600 is
		// posted and the guide opens; only a stored true leads to 601 and the login check.
		boolean isFirst = AppConfig.getAppConfig(this).getBoolean("check_first_use", false);
		if (isFirst) {
			mHandler.sendEmptyMessageDelayed(601, 3000);
		} else {
			mHandler.sendEmptyMessageDelayed(600, 3000);
		}
	}

	@Override
	protected int getLayoutId() {
		return R.layout.app_start;
	}

	private void toAutoLogin() {
		Map<String, Object> parameters = new HashMap<>();
		User user = UserUtils.getUser();
		if (user == null || StringUtils.isEmpty(user.getUser_id())) {
			switchToMain();
		} else {
			switchToMain();
		}
	}

	private void switchToGuide() {
		ActivityUtils.switchTo(this, GuideActivity.class);
		finish();
	}

	private void switchToMain() {
		ActivityUtils.switchTo(this, MainActivity.class);
		finish();
	}

}
