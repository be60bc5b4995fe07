/*
 * Runs the customer variant of the shared login screen and uses server replies to decide whether
 * login needs an extra dialog. onClick handles closing, switching to the merchant screen and
 * requesting a code, which starts the button countdown on reply. It also checks phone, code and
 * agreement before handing off to judgeDialog. judgeDialog either logs in at once or makes a
 * second call that sets hasJump, which showOldDialog reads to decide whether its skip button and
 * recommender row appear. Every login path ends in toLogin, which saves the returned user id and
 * type, posts community_event on EventBus and opens MainActivity.
 */
package com.renrodex.mytime.activity;

import android.content.Intent;
import android.os.Bundle;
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
import com.renrodex.mytime.ui.widgets.Customdialog;
import com.renrodex.mytime.utils.ActivityUtils;
import com.renrodex.mytime.utils.StringUtils;
import com.renrodex.mytime.utils.ToastUtils;
import com.renrodex.mytime.utils.UIUtils;
import com.renrodex.mytime.utils.UserUtils;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

public class LoginUserActivity extends BaseActivity implements View.OnClickListener {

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

	private TimeCount mTimeCount;
	/**
	 * Holds the community_event extra when the launching intent carries a non-empty one; otherwise
	 * it stays null.
	 */
	private String isCommunityJump;
	/**
	 * Set by judgeDialog from the whetherToSkipApi reply and read by showOldDialog; if that reply
	 * is neither 0 nor 1, it keeps its previous value, which is false at start.
	 */
	private boolean hasJump;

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
		findViews();
		hideHeaderView();
		getBundle();
		fillViews();
	}

	private void getBundle() {
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			if (!StringUtils.isEmpty(bundle.getString("community_event"))) {
				isCommunityJump = bundle.getString("community_event");
			}
		}
	}

	@Override
	public void onBackPressed() {
		// Finishes the screen directly, without calling the superclass back handler.
		finish();
	}

	private void fillViews() {
		cbAgree.setChecked(true);
		ivCloss.setOnClickListener(this);
		tvLoginChange.setOnClickListener(this);
		ivRigister.setOnClickListener(this);
		tvDeal.setOnClickListener(this);
		// The duration fields are set when the object is constructed, before initView runs, so
		// they already hold 60000 and 1000 here.
		mTimeCount = new TimeCount(UIUtils.getContext(), timeDurition, currentDurition, btnVertify);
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
				// Switches to the merchant login and finishes, so the two screens replace each
				// other instead of stacking.
				ActivityUtils.switchTo(this, LoginMerchantActivity.class);
				finish();
				break;
			case R.id.btn_vertify:
				String ph = etPhoneNum.getText().toString().trim();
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
				Intent intent = new Intent(LoginUserActivity.this, WebViewActivity.class);
				intent.putExtra("car_house_title", "用户协议");
				intent.putExtra("url", "http://interface.app.example:8082/mytime/template/index.html");
				startActivity(intent);
				break;
			case R.id.iv_rigister_y:
				final String phone = etPhoneNum.getText().toString().trim();
				final String vertify = etVertify.getText().toString().trim();
				// Validation stops at the first failure: phone empty or not mobile-shaped, then
				// empty code, then unticked agreement. Only a full pass reaches judgeDialog.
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
				judgeDialog(phone, vertify);
				break;
		}
	}

	/**
	 * 判断是否第一次登陆
	 *
	 * @param phone
	 * @param vertify
	 */
	private void judgeDialog(final String phone, final String vertify) {
		MTApi.shiFouDiYiCiDengLuApi(phone, new RenroDexResult<String>(this) {
			@Override
			public void onResponse(String response, String stateMessage) {
				// A reply of 1 logs in at once with no old user id or recommender, and 0 leads to
				// the dialog. Any other reply does nothing.
				if ("1".equals(response)) {
					toLogin(phone, vertify, "", "");
				} else if ("0".equals(response)) {
					// The dialog is shown only inside this second callback, so hasJump is set
					// before initDialog reads it.
					MTApi.whetherToSkipApi(new RenroDexResult<String>(LoginUserActivity.this) {
						@Override
						public void onResponse(String response, String stateMessage) {
							if ("0".equals(response)) {
								hasJump = true;
							} else if ("1".equals(response)) {
								hasJump = false;
							}
							showOldDialog(phone, vertify);
						}
					});
				}
			}
		});
	}

	/**
	 * 添加老用户登录对话框
	 *
	 * @param phone
	 * @param vertify
	 */
	private void showOldDialog(final String phone, final String vertify) {
		new Customdialog(this, "gravity_center", "center_show", "dia_wrap") {
			private EditText etUserNu;
			private EditText etRecomNu;

			@Override
			public void onClick(View view) {
				// Both fields are read before branching, so a recommender number typed into a
				// visible row goes along with either button.
				String userNu = etUserNu.getText().toString().trim();
				String recomNu = etRecomNu.getText().toString().trim();
				switch (view.getId()) {
					case R.id.btn_submit:
						if (StringUtils.isEmpty(userNu)) {
							ToastUtils.toast("请填写用户编号再点确定按钮");
							// Returning here skips dismiss, so the dialog stays open until a user
							// number is entered.
							return;
						}
						toLogin(phone, vertify, userNu, recomNu);
						break;
					case R.id.btn_jump:
						// Skipping logs in with an empty old user id but still passes any
						// recommender number.
						toLogin(phone, vertify, "", recomNu);
						break;
				}
				// Reached after a submit with a number or after a skip.
				dismiss();
			}

			@Override
			protected int getDialoglayout() {
				return R.layout.dialog_old_login;
			}

			@Override
			protected void initDialog() {
				etUserNu = (EditText) findViewById(R.id.et_user_nu);
				etRecomNu = (EditText) findViewById(R.id.et_recom_nu);
				((TextView) findViewById(R.id.tv_mark)).setText("(该编号与微信公众号\"董事长俱乐部\"编号一致)");
				findViewById(R.id.btn_submit).setOnClickListener(this);
				// When hasJump is true, the skip button and recommender row are shown. When it is
				// false both are hidden, leaving submit, which requires a user number, as the only
				// button.
				if (hasJump) {
					findViewById(R.id.btn_jump).setVisibility(View.VISIBLE);
					findViewById(R.id.ll_recom).setVisibility(View.VISIBLE);
				} else {
					findViewById(R.id.btn_jump).setVisibility(View.GONE);
					findViewById(R.id.ll_recom).setVisibility(View.GONE);
				}
				findViewById(R.id.btn_jump).setOnClickListener(this);
			}
		}.show();
	}

	/**
	 * 登陆
	 *
	 * @param phone
	 * @param vertify
	 * @param odlUserId
	 * @param recommendMobilePhoneNumber
	 */
	private void toLogin(final String phone, String vertify, String odlUserId, String recommendMobilePhoneNumber) {
		// The old user id and recommender number fill the fourth and fifth parameters; the
		// remaining ones are passed empty.
		MTApi.loginUser("CustomerLogin", phone, vertify, odlUserId, recommendMobilePhoneNumber, "", "", "", "", new RenroDexResult<String>(this) {
			@Override
			public void onResponse(String response, String stateMessage) {
				try {
					JSONObject jsonObject = new JSONObject(response);
					// An already stored User is reused, so only its mobile, id and type change.
					User user = UserUtils.getUser();
					if (user == null)
						user = new User();
					String userId = (String) jsonObject.opt("userId");
					String userType = (String) jsonObject.opt("userType");

					user.setContact_mobile(phone);
					user.setUser_id(userId);
					user.setUser_type(userType);
					UserUtils.save(user);
					// Posted after saving, so subscribers run once the new user is stored;
					// MainActivity posts the same string whenever its community tab is selected.
					EventBus.getDefault().post("community_event");

					ActivityUtils.switchTo(LoginUserActivity.this, MainActivity.class);
					finish();

				} catch (JSONException e) {
					// If the JSON is malformed, nothing is saved and the screen stays open.
					e.printStackTrace();
				}
			}
		});
	}

}
