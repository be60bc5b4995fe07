/*
 * Shows the signed-in user's profile from the launching Intent's extras. It lets the user edit
 * phone, nickname, sex and contact number through dialogs, and change the avatar by camera or
 * album followed by a system crop. Edits live only in fields and labels until the user leaves:
 * both the back key and the header's back arrow call UpData. UpData uploads a cropped or picked
 * avatar first when path is set, then submits every field in one userInfoSet call. The activity
 * closes only from that request's callbacks, after success has posted a LoginEvent or after an
 * error.
 */
package com.renrodex.mytime.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.renrodex.mytime.R;
import com.renrodex.mytime.base.BaseActivity;
import com.renrodex.mytime.dialog.AlterInfoDialog;
import com.renrodex.mytime.entity.all.eventbus.LoginEvent;
import com.renrodex.mytime.http.MTApi;
import com.renrodex.mytime.http.RenroDexResult;
import com.renrodex.mytime.ui.widgets.Customdialog;
import com.renrodex.mytime.utils.FileUtil;
import com.renrodex.mytime.utils.ImageUtils;
import com.renrodex.mytime.utils.LogUtils;
import com.renrodex.mytime.utils.StringUtils;
import com.renrodex.mytime.utils.ToastUtils;
import com.renrodex.mytime.utils.photo.FileUtils;
import com.squareup.okhttp.Request;

import java.io.File;

import org.greenrobot.eventbus.EventBus;

public class MyInfoActivity extends BaseActivity implements View.OnClickListener {
	private ImageView ivUserImg;

	private LinearLayout llUsername;

	private TextView tvUsername;
	private LinearLayout llNickName;
	private TextView tvNickName;
	private LinearLayout llId;
	private TextView tvId;
	private LinearLayout llSex;
	private TextView tvSex;
	private LinearLayout llScore;
	private TextView tvScore;
	private LinearLayout llPhone;
	private TextView tvPhone;
	private TextView tvScoreOrMoney;

	/**
	 * shouji, contactMobile and sex are the values submitInfo sends; they start from the Intent
	 * extras and are replaced by the edit dialogs.
	 */
	private String shouji;
	private String contactMobile;
	private String sex;

	@Override
	protected int getLayoutId() {
		return R.layout.activity_myinfo;
	}

	/**
	 * 
	 * @Description: 查找所有view
	 */
	private void findViews() {
		ivUserImg = (ImageView) findViewById(R.id.iv_user_img);
		llUsername = (LinearLayout) findViewById(R.id.ll_username);
		tvUsername = (TextView) findViewById(R.id.tv_username);

		llNickName = (LinearLayout) findViewById(R.id.ll_nickname);
		tvNickName = (TextView) findViewById(R.id.tv_nickname);

		llId = (LinearLayout) findViewById(R.id.ll_id);
		tvId = (TextView) findViewById(R.id.tv_id);

		llSex = (LinearLayout) findViewById(R.id.ll_sex);
		tvSex = (TextView) findViewById(R.id.tv_sex);

		llScore = (LinearLayout) findViewById(R.id.ll_score);
		tvScore = (TextView) findViewById(R.id.tv_log);

		llPhone = (LinearLayout) findViewById(R.id.ll_phone);
		tvPhone = (TextView) findViewById(R.id.tv_phone);

		tvScoreOrMoney = (TextView) findViewById(R.id.tv_score_or_money);
	}

	@Override
	public void initView() {

		// fillViews dereferences the view fields that findViews assigns, so findViews has to run
		// first.
		findViews();

		setHead();

		fillViews();
	}

	/**
	 * 
	 * @Description: 填充头部
	 */
	private void setHead() {
		setHeadTitle("个人信息", null, R.color.color_f5f5f5);
		showLeftImage(R.mipmap.nav_back_bl, new BackOnclick());
	}

	private void fillViews() {
		getBundle();

		ivUserImg.setOnClickListener(this);
		llUsername.setOnClickListener(this);
		llNickName.setOnClickListener(this);
		llSex.setOnClickListener(this);
		llPhone.setOnClickListener(this);

	}

	/**
	 * 
	 * @Description: 获取传递过来的数据
	 */
	private void getBundle() {
		// getExtras is used without a null check, so this screen must be started with a Bundle of
		// extras.
		Bundle bundle = getIntent().getExtras();
		String headimgurl = bundle.getString("headimgurl");
		shouji = bundle.getString("shouji");
		contactMobile = bundle.getString("contactMobile");

		sex = bundle.getString("sex");

		String jifen = bundle.getString("jifen");
		String money = bundle.getString("remainingAmount");
		String nickname = bundle.getString("nickname");
		String userId = bundle.getString("userId");
		if (!StringUtils.isEmpty(headimgurl)) {
			// A value containing "http" goes to the three-argument displayImage with true; any
			// other non-empty value uses the two-argument form. An empty or missing value leaves
			// the ImageView as laid out.
			if (headimgurl.contains("http")) {
				ImageUtils.displayImage(ivUserImg, headimgurl, true);
			} else {
				ImageUtils.displayImage(ivUserImg, headimgurl);
			}
		}

		// Only "0" shows 女 and any other non-empty value shows 男. When sex is missing the label is
		// left untouched but the field becomes "1", so submitInfo never sends an empty sex.
		if (!StringUtils.isEmpty(sex)) {
			if ("0".equals(sex)) {
				tvSex.setText("女");
			} else {
				tvSex.setText("男");
			}
		} else {
			sex = "1";
		}

		// Score is shown unless it is empty and a balance is present. With jifen "" and
		// remainingAmount "12.5" it shows 余额(元) and 12.5, while jifen "30" shows 积分 and 30
		// whatever the balance; with both empty, the score caption shows with empty text.
		if (!StringUtils.isEmpty(jifen) || StringUtils.isEmpty(money)) {
			tvScoreOrMoney.setText("积分");
			tvScore.setText(jifen);
		} else {
			tvScoreOrMoney.setText("余额(元)");
			tvScore.setText(money);
		}

		if (!StringUtils.isEmpty(shouji)) {
			tvUsername.setText(shouji);
		} else {
			tvUsername.setText("未设置手机号");
		}
		if (!StringUtils.isEmpty(contactMobile)) {
			tvPhone.setText(StringUtils.subPhoneString(contactMobile));
		} else {
			tvPhone.setText("未设置联系方式");
		}

		if (!StringUtils.isEmpty(nickname)) {
			tvNickName.setText(nickname);
		}
		// Without a userId the whole ID row is hidden rather than shown blank.
		if (!StringUtils.isEmpty(userId)) {
			tvId.setText(userId);
		} else {
			llId.setVisibility(View.GONE);
		}

	}

	@Override
	public void initData() {

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_user_img: // 头像
			// The photo source dialog opens only when checkSDPermission returns true; otherwise
			// the tap does nothing here.
			if (checkSDPermission()) {
				new Customdialog(this) {

					@Override
					public void onClick(View v) {
						switch (v.getId()) {
						case R.id.tv_from_photo: // 从相机
							photo();
							break;
						case R.id.tv_from_album: // 从相册
							systemPhoto();
							break;

						default:
							break;
						}
						// dismiss runs after every button, so the cancel button, which matches no
						// case, simply closes the dialog.
						dismiss();
					}

					@Override
					protected int getDialoglayout() {
						return R.layout.dialog_phont_select;
					}

					@Override
					protected void initDialog() {
						findViewById(R.id.tv_from_photo).setOnClickListener(
								this);
						findViewById(R.id.tv_from_album)
								.setOnClickListener(this);
						findViewById(R.id.tv_cancle).setOnClickListener(this);
					}
				}.show();
			}

			break;
		case R.id.ll_username: // 手机号

			new AlterInfoDialog(MyInfoActivity.this, "gravity_center",
					"center_show", "dia_wrap", "修改手机") {
				@Override
				public boolean alterFinishToDo(String alterText) {
					// Only text passing StringUtils.isMobile replaces shouji and the label;
					// anything else shows a toast and returns false.
					if (StringUtils.isMobile(alterText)) {
						shouji = alterText;
						tvUsername.setText(alterText);
						return true;
					} else {
						ToastUtils.toast("请填写正确的手机号");
						return false;
					}
				}
			}.show();

			break;
		case R.id.ll_nickname: // 昵称
			new AlterInfoDialog(MyInfoActivity.this, "gravity_center",
					"center_show", "dia_wrap", "修改昵称") {
				@Override
				public boolean alterFinishToDo(String alterText) {
					// The nickname has no field of its own: submitInfo reads it back from
					// tvNickName, so whatever this label shows is what gets sent, including the
					// placeholder set for empty input.
					if (!StringUtils.isEmpty(alterText)) {
						tvNickName.setText(alterText);
						return true;
					} else {
						tvNickName.setText("未设置昵称");
						return false;
					}
				}
			}.show();
			break;
		case R.id.ll_sex: // 性别
			new Customdialog(this) {
				private TextView tvNan;
				private TextView tvNv;

				@Override
				public void onClick(View v) {
					// Each choice sets both the label and the code sent to the server, 1 for 男 and
					// 0 for 女, the same codes getBundle reads; cancel hits no case and only
					// dismisses.
					switch (v.getId()) {
					case R.id.tv_nan:
						tvSex.setText("男");
						sex = "1";
						break;
					case R.id.tv_nv:
						tvSex.setText("女");
						sex = "0";
						break;
					}
					dismiss();
				}

				@Override
				protected int getDialoglayout() {
					return R.layout.dialog_sex_select;
				}

				@Override
				protected void initDialog() {
					tvNan = (TextView) findViewById(R.id.tv_nan);
					tvNv = (TextView) findViewById(R.id.tv_nv);
					findViewById(R.id.tv_cancle).setOnClickListener(this);
					tvNan.setOnClickListener(this);
					tvNv.setOnClickListener(this);
				}
			}.show();
			break;
		case R.id.ll_phone: // 联系方式
			new AlterInfoDialog(MyInfoActivity.this, "gravity_center",
					"center_show", "dia_wrap", "修改联系方式") {
				@Override
				public boolean alterFinishToDo(String alterText) {

					// Empty input shows the placeholder but keeps the previous contactMobile, and
					// the dialog reports success either way.
					if (!StringUtils.isEmpty(alterText)) {
						tvPhone.setText(StringUtils.subPhoneString(alterText));

						contactMobile = alterText;

					} else {
						tvPhone.setText("未设置联系方式");
					}

					return true;
				}
			}.show();
			break;

		default:
			break;
		}
	}

	public void photo() {

		// 检查SD卡是否存在
		if (!Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			Toast.makeText(this, "SD卡不可用！", Toast.LENGTH_SHORT).show();
			return;
		}

		Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");

		/**
		 * 指定拍照图片的存储路径
		 */

		tempFile = FileUtil.createFile("/sdcard/MytimeImg", FileUtils
				.createFile(this, 2));

		/**
		 * 从文件中创建uri
		 */
		Uri uri = Uri.fromFile(tempFile);
		// tempFile is kept in a field because the camera may return no data Intent, or one without
		// a Uri. Case 1 then rebuilds the Uri from this file.
		intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
		startActivityForResult(intent, 1);

	}

	private void systemPhoto() {
		Intent intent = new Intent("android.intent.action.PICK",
				MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		startActivityForResult(intent, 0); // 0 为从相册中选择图片

	}

	private File tempFile;

	/**
	 * tempFile outlives the screen being recreated while the camera is open.
	 */
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putSerializable("tempFile", tempFile);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		tempFile = (File) savedInstanceState.getSerializable("tempFile");
	}

	/**
	 * Asks the system crop activity for a 300 by 300 JPEG returned inline through return-data,
	 * which is why request 2 reads a Bitmap from the result extras rather than a file.
	 */
	public void resizeImage(Uri uri) {
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("outputX", 300);
		intent.putExtra("outputY", 300);
		intent.putExtra("crop", "true");
		intent.putExtra("return-data", true);
		intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG);
		startActivityForResult(intent, 2); // 2 requestCode
	}

	/**
	 * Set only by album picks and crop results; UpData uploads it only when non-empty.
	 */
	private String path; // 本地待上传头像图片的路径

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The request codes chain the avatar flow: 0 (album) and 1 (camera) both end in
		// resizeImage, whose result comes back as 2. Results other than RESULT_OK are ignored and
		// leave path as it was.
		switch (requestCode) {
		case 0:
			if (resultCode == RESULT_OK) {
				Uri uri = data.getData();
				// path is recorded from the album Uri before cropping, so a canceled crop still
				// leaves this original image to be uploaded.
				path = getImgPath(uri);
				this.resizeImage(uri);
			}
			break;
		case 1:
			if (resultCode == RESULT_OK) {
				// 返回数据中有Uri时直接使用，否则使用拍照时指定的文件
				if (data != null && data.getData() != null) {
					Uri uri = data.getData();
					this.resizeImage(uri);
				} else {
					Uri uri = Uri.fromFile(tempFile);
					this.resizeImage(uri);
				}
			}
			break;
		case 2:
			if (resultCode == RESULT_OK) {
				// The cropped Bitmap arrives under the "data" extra. It is written out by
				// ImageUtils.writeImage and path switches to that file, so the upload sends the
				// cropped image rather than the picked original.
				Bundle bundle = data.getExtras();
				if (bundle != null) {
					Bitmap photo = (Bitmap) bundle.getParcelable("data");
					File imgFile = ImageUtils.writeImage(photo);
					path = imgFile.getPath();
					ivUserImg.setImageBitmap(photo);
				}

			}
			break;
		}
	}

	/**
	 * 
	 * @Description: 先上传头像图片，再提交个人信息
	 */

	private void UpData() {
		// With no pending image the profile is submitted with an empty icon URL; otherwise the
		// submit waits for PreUpImage and uses the server path it returns.
		if (StringUtils.isEmpty(path)) {
			submitInfo("");

		} else {
			MTApi.PreUpImage(path, new RenroDexResult<String>(this) {
				@Override
				public void onResponse(String response, String stateMessage) {

					String filePath = response;
					LogUtils.i("PreUpImage", "已上传到服务器" + filePath);

					submitInfo(filePath);

				}
			});
		}
	}

	private void submitInfo(String iconUrl) {
		String nickName = tvNickName.getText().toString().trim();
		// All current fields go out together, so a change made in any dialog is saved only by this
		// call.
		MTApi.userInfoSet(shouji, nickName, iconUrl, sex, contactMobile,
				new RenroDexResult<String>(this) {
					@Override
					public void onResponse(String response, String stateMessage) {
						LogUtils.i("submitInfo", "上传成功");

						EventBus.getDefault().post(new LoginEvent());
						// Success and error both finish the screen, so leaving never depends on
						// the save working; only success posts LoginEvent for other subscribers.
						MyInfoActivity.this.finish();
					}

					@Override
					public void onError(Request request, Exception e) {
						super.onError(request, e);
						MyInfoActivity.this.finish();
					}
				});
	}

	@Override
	public void onBackPressed() {
		 // super.onBackPressed is not called, so the back key does not close the screen itself;
		 // the activity finishes from submitInfo's callbacks.
		 UpData();

	}

	private class BackOnclick implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			UpData();
		}
	}
}
