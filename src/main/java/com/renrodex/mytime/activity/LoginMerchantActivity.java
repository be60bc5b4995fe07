/*
 * Runs the merchant variant of the shared phone-and-code login screen. initView binds the widgets,
 * restyles them in merchant colors and routes every tap through onClick. The code button requests
 * a verification code and starts the button countdown once the request answers. The login icon
 * checks phone, code and agreement before calling MTApi.loginUser with the business login type. A
 * successful reply is parsed as JSON and merged into the stored User, which is saved before the
 * merchant main screen replaces this one.
 */
package com.renrodex.mytime.activity;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renrodex.mytime.R;
import com.renrodex.mytime.base.BaseActivity;
import com.renrodex.mytime.base.WebViewActivity;
import com.renrodex.mytime.common.TimeCount;
import com.renrodex.mytime.entity.all.user.User;
import com.renrodex.mytime.http.MTApi;
import com.renrodex.mytime.http.RenroDexResult;
import com.renrodex.mytime.utils.ActivityUtils;
import com.renrodex.mytime.utils.StringUtils;
import com.renrodex.mytime.utils.ToastUtils;
import com.renrodex.mytime.utils.UIUtils;
import com.renrodex.mytime.utils.UserUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginMerchantActivity extends BaseActivity implements View.OnClickListener {

	private RelativeLayout rlHead;
	private LinearLayout llLodinBg;
	private ImageView ivCloss;
	private ImageView ivLogo;
	private TextView tvLoginChange;
	private EditText etPhoneNum;
	private EditText etVertify;
	private Button btnVertify;
	private CheckBox cbAgree;
	private ImageView ivRigister;
	private TextView tvDeal;

	/**
	 * Countdown on the code button; it is built in fillViews and started only from the
	 * verification-code response, so it never runs before that request answers.
	 */
	private TimeCount mTimeCount;

	@Override
	protected int getLayoutId() {
		return R.layout.activity_logins;
	}

	private void findViews() {
		rlHead = (RelativeLayout) findViewById(R.id.rl_head);
		llLodinBg = (LinearLayout) findViewById(R.id.ll_lodin_bg);
		ivCloss = (ImageView) findViewById(R.id.iv_closs);
		ivLogo = (ImageView) findViewById(R.id.iv_logo);
		tvLoginChange = (TextView) findViewById(R.id.tv_login_change);
		etPhoneNum = (EditText) findViewById(R.id.et_phone_num);
		etVertify = (EditText) findViewById(R.id.et_vertify);
		btnVertify = (Button) findViewById(R.id.btn_vertify);
		cbAgree = (CheckBox) findViewById(R.id.cb_agree);
		ivRigister = (ImageView) findViewById(R.id.iv_rigister_y);
		tvDeal = (TextView) findViewById(R.id.tv_deal);
	}

	@Override
	public void initView() {
		// fillViews uses the fields that findViews sets, so this order must hold.
		findViews();
		hideHeaderView();
		fillViews();
	}

	private void fillViews() {
		changeLoginRoot();
		// The agreement box starts checked, so the agreement check in onClick passes unless the
		// user unticks it.
		cbAgree.setChecked(true);
		ivCloss.setOnClickListener(this);
		tvLoginChange.setOnClickListener(this);
		ivRigister.setOnClickListener(this);
		tvDeal.setOnClickListener(this);
		// timeDurition and currentDurition are field initializers, which run when the object is
		// constructed and before initView, so they already hold 60000 and 1000 here even though
		// they are declared further down.
		mTimeCount = new TimeCount(UIUtils.getContext(), timeDurition, currentDurition, btnVertify);
		// The listener gives TimeCount resource ids for the button's final text, text color and
		// background.
		mTimeCount.setOnfinshListener(new TimeCount.onFinishListener() {
			@Override
			public int changeFinalBtnText() {
				return R.string.captcha_resend;
			}

			@Override
			public int changeFinalBtnTextColor() {
				return R.color.red;
			}

			@Override
			public int changeFinalBtnBg() {
				return R.drawable.round_frame_white_gray;
			}
		});
		btnVertify.setOnClickListener(this);

	}

	/**
	 * Restyles the shared layout for merchants: the color_fdd300 background, black switch text,
	 * the merchant logo, checkbox and login icon, and the merchant agreement label.
	 */
	private void changeLoginRoot() {
		llLodinBg.setBackgroundResource(R.color.color_fdd300);
		tvLoginChange.setText("切换至用户登录");
		tvLoginChange.setTextColor(getResources().getColor(R.color.black));
		ivLogo.setImageResource(R.mipmap.icon_logo_s);

		btnVertify.setTextColor(getResources().getColor(R.color.color_fdd300));
		btnVertify.setBackgroundResource(R.drawable.round_frame_white_black);
		cbAgree.setButtonDrawable(R.drawable.checkbox_login_selector_2);
		ivRigister.setImageResource(R.mipmap.icon_right_s);
		tvDeal.setText("《商户服务协议》");
		tvDeal.setTextColor(getResources().getColor(R.color.black));
	}

	@Override
	public void initData() {

	}

	private Long timeDurition = 60000L;
	private Long currentDurition = 1000L;

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.iv_closs:
				finish();
				break;
			case R.id.tv_login_change:
				ActivityUtils.switchTo(this, LoginActivity.class);
				finish();
				break;
			case R.id.btn_vertify:
				String ph = etPhoneNum.getText().toString().trim();
				// Only emptiness is checked before requesting a code; the isMobile format check
				// applies only at login.
				if (StringUtils.isEmpty(ph)) {
					ToastUtils.toast("请输入手机号");
					break;
				}
				MTApi.getVerifyCode(ph, new RenroDexResult<String>(this) {

					@Override
					public void onResponse(String response, String stateMessage) {
						mTimeCount.start();
					}
				});
				break;
			case R.id.tv_deal:
				Intent intent = new Intent(this, WebViewActivity.class);
				intent.putExtra("car_house_title", "商户协议");
				intent.putExtra("url", "http://interface.app.example:8082/mytime/template/index2.html");
				startActivity(intent);
				break;
			case R.id.iv_rigister_y:
				final String phone = etPhoneNum.getText().toString().trim();
				final String vertify = etVertify.getText().toString().trim();
				// Checks run in this order and stop at the first failure with a toast: phone
				// present and mobile-shaped, then code present, then agreement ticked.
				if (StringUtils.isEmpty(phone) || !StringUtils.isMobile(phone)) {
					ToastUtils.toast("请输入正确的手机号");
					break;
				}

				if (StringUtils.isEmpty(vertify)) {
					ToastUtils.toast("请输入验证码");
					break;
				}
				if (!cbAgree.isChecked()) {
					ToastUtils.toast("请阅读《用户服务协议》并点击同意后点击登录！");
					break;
				}
				// The empty strings fill the parameters that the customer screen uses for an old
				// user id and a recommender number.
				MTApi.loginUser("BusinessLogin", phone, vertify, "", "", "", "", "", "", new RenroDexResult<String>(this) {
					@Override
					public void onResponse(String response, String stateMessage) {
						try {
							JSONObject jsonObject = new JSONObject(response);
							User user = UserUtils.getUser();
							// An already stored User is reused, so only its mobile, id and type
							// are overwritten; otherwise a new one is created.
							if (user == null)
								user = new User();
							String userId = (String) jsonObject.opt("userId");
							String userType = (String) jsonObject.opt("userType");

							user.setContact_mobile(phone);
							user.setUser_id(userId);
							user.setUser_type(userType);
							UserUtils.save(user);
							ActivityUtils.switchTo(LoginMerchantActivity.this, MainActivityMerchant.class);
							finish();
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});
				break;
		}
	}

}
