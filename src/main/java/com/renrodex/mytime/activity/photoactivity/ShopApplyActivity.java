/*
 * Shows a shop application page and lets the user submit it for audit. initView looks up the
 * views, sets the header, prepares the fade animations and wires the grid and list adapters, then
 * requests the shop info. That response fills the header texts and the image grid, and only then
 * is the project list requested. Tapping a grid image enlarges it into a full-screen PhotoView
 * over a fading backdrop; tapping that view or pressing back shrinks it back into its grid cell.
 * The apply button is hidden when the stored "had_pass" flag is true.
 */
package com.renrodex.mytime.activity.photoactivity;

import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.renrodex.mytime.R;
import com.renrodex.mytime.adapter.gridviewadapter.GridShopApplyAdapter;
import com.renrodex.mytime.adapter.listviewadapter.LvApplyAdapter;
import com.renrodex.mytime.base.BaseActivity;
import com.renrodex.mytime.common.AppConfig;
import com.renrodex.mytime.entity.all.shop.ProjectItem;
import com.renrodex.mytime.entity.all.user.ShopInfo;
import com.renrodex.mytime.http.MTApi;
import com.renrodex.mytime.http.RenroDexResult;
import com.renrodex.mytime.ui.widgets.listview.ListViewFromScrollView;
import com.renrodex.mytime.ui.widgets.photoview.Info;
import com.renrodex.mytime.ui.widgets.photoview.MyGridView;
import com.renrodex.mytime.ui.widgets.photoview.PhotoView;
import com.renrodex.mytime.utils.LogUtils;
import com.renrodex.mytime.utils.StringUtils;
import com.renrodex.mytime.utils.ToastUtils;
import com.renrodex.mytime.utils.UIUtils;
import com.renrodex.mytime.utils.datafrom.ProjectDataUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 开店申请提交页面
 */
public class ShopApplyActivity extends BaseActivity implements View.OnClickListener {

	//店铺信息及图集
	private ShopInfo.ShopBean shop;
	private List<ShopInfo.ShopImgsBean> shopImgs;
	/**
	 * URLs shown in the grid: the business licence image first, then the album images; getShopInfo
	 * creates a new list before each request, so fillShop always appends to an empty list.
	 */
	private ArrayList<String> imgUrls;

	//头部UI和布局
    private TextView tvShopName;
	private TextView tvLocation;
	private TextView tvDetailAdd;

	private TextView tvLinkman;
	private TextView tvPhone;

    private TextView tvWorkTime;
	//店铺图片
    private MyGridView gridview;
	private GridShopApplyAdapter gridAdapter;

	//提供服务项目
    private ListViewFromScrollView lvPro;
	private LvApplyAdapter lvAdapter;

	private TextView tvApply; //申请开店

	/**
	 * Overlay holding the backdrop ivBg and the enlarged photoview; it is visible only while an
	 * image is enlarged.
	 */
	private FrameLayout mParent;
	private ImageView ivBg;
	private PhotoView photoview;


	@Override
	protected int getLayoutId() {
		return  R.layout.activity_shop_apply;
	}

	/**
	 *获取 UI 控件对象
	 */
	private void findViews() {
		tvShopName = (TextView) findViewById(R.id.tv_shop_name);
		tvLocation = (TextView) findViewById(R.id.tv_location);
		tvDetailAdd = (TextView) findViewById(R.id.tv_detail_add);

		tvLinkman = (TextView) findViewById(R.id.tv_linkman);
		tvPhone = (TextView) findViewById(R.id.tv_phone);
		tvWorkTime = (TextView) findViewById(R.id.tv_work_time);

		gridview = (MyGridView) findViewById(R.id.gridview);

		lvPro = (ListViewFromScrollView) findViewById(R.id.lv_pro);

		tvApply = (TextView) findViewById(R.id.tv_apply);

		mParent = (FrameLayout) findViewById(R.id.parent);
		ivBg = (ImageView) findViewById(R.id.iv_bg);
		photoview = (PhotoView) findViewById(R.id.photoview);
	}

	private void setHead() {
		setHeadTitle("店铺申请",null, R.color.color_f5f5f5);
		setleftIvBack();
	}

	@Override
	public void initView() {
		// Must run first, because initPart and the response callbacks dereference these fields.
		findViews();

		setHead();

		//图集动画
		initAnim();

		initPart();

		// Called last, because its callbacks feed gridAdapter and lvAdapter, which initPart must
		// already have created.
		getShopInfo();

	}

	private void initPart() {
		gridAdapter = new GridShopApplyAdapter(this);
		gridview.setAdapter(gridAdapter);

		gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The tapped cell's geometry is kept so the closing animation can return to the
				// same spot; the casts require the grid cells to be PhotoViews holding a
				// BitmapDrawable.
				mInfo = ((PhotoView) view).getInfo();
				photoview.setImageBitmap(((BitmapDrawable) ((PhotoView) view).getDrawable()).getBitmap());
				ivBg.startAnimation(in);
				ivBg.setVisibility(View.VISIBLE);
				mParent.setVisibility(View.VISIBLE);
				photoview.animaFrom(mInfo);
			}
		});
		photoview.enable();
		photoview.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ivBg.startAnimation(out);
				// The backdrop fades out while the photo shrinks; the overlay is hidden only once
				// the shrink finishes.
				photoview.animaTo(mInfo, new Runnable() {
					@Override
					public void run() {
						mParent.setVisibility(View.GONE);
					}
				});
			}
		});

		lvAdapter = new LvApplyAdapter(this);
		lvPro.setAdapter(lvAdapter);

		tvApply.setOnClickListener(this);
		// The default is false, so the button shows when the flag was never stored.
		boolean pass = AppConfig.getAppConfig(UIUtils.getContext()).getBoolean("had_pass", false);
		if (pass) {
			tvApply.setVisibility(View.GONE);
		} else {
			tvApply.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Null until the first grid tap; the close paths use it only while the overlay is visible,
	 * which a tap must first cause.
	 */
	private Info mInfo;
	AlphaAnimation in = new AlphaAnimation(0, 1);
	/**
	 * Both fades last 300 ms. Without fillAfter the view returns to full alpha after out ends, so
	 * the listener makes the backdrop INVISIBLE to stop it reappearing.
	 */
	AlphaAnimation out = new AlphaAnimation(1, 0);
	private void initAnim() {
		in.setDuration(300);
		out.setDuration(300);
		out.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {
				ivBg.setVisibility(View.INVISIBLE);
			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}
		});
	}


	/**
	 * 从后台获取数据
	 */
	private void getShopInfo() {
		imgUrls = new ArrayList<>();

		MTApi.shopInfoApi(new RenroDexResult<ShopInfo>(this) {
			@Override
			public void onResponse(ShopInfo response, String stateMessage) {
				// A null response leaves the header and grid unfilled, but the project list is
				// still requested.
				if (response != null) {
					shop = response.getShop(); //基本信息
					shopImgs = response.getShopImgs(); //相册信息

					fillShop(shop, shopImgs); //fill view data
				}

				getProData();
			}
		});

	}

	private void getProData() {
		MTApi.itemListApi(new RenroDexResult<String>(this) {
			@Override
			public void onResponse(String response, String stateMessage) {
				try {
					// The response must be JSON array text; each element is re-serialised to a
					// string for ProjectDataUtil, e.g. an array of 3 objects gives projectStrs of
					// length 3. A parse failure only prints the stack trace, and the list stays as
					// it was.
					JSONArray jsonArray = new JSONArray(response);
					String[] projectStrs = new String[jsonArray.length()];
					for (int i = 0; i < jsonArray.length(); i++) {
						JSONObject object = jsonArray.getJSONObject(i);
						projectStrs[i] = object.toString();
					}
					LogUtils.i("所有项目数据：", "" + Arrays.toString(projectStrs));
					HashMap<String, List<ProjectItem>> dataMap = ProjectDataUtil.getDataHashMap(projectStrs);
					List<ProjectItem> pros = ProjectDataUtil.getSelectedData(dataMap);
					// A null or empty selection leaves the adapter's current data untouched.
					if (pros != null && pros.size() > 0) {
						lvAdapter.setDatas(pros);
					}

				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}



	/**
	 * 填充头部数据
	 * @param shop
	 * @param shopImgs
	 */
	public void fillShop(ShopInfo.ShopBean shop, List<ShopInfo.ShopImgsBean> shopImgs) {
		if (shop != null) {
			tvShopName.setText(shop.getShopName());
			// Joins the three parts with commas, e.g. "A,B,C"; a null part prints as "null".
			tvLocation.setText(shop.getProvince() + "," + shop.getCity() + "," + shop.getDistrict());
			tvDetailAdd.setText(shop.getDetailedAddress());

			tvLinkman.setText(shop.getShopContacts());
			tvPhone.setText(shop.getPhone());
			// Shown as start~end, e.g. "09:00~18:00".
			tvWorkTime.setText(shop.getStartBusinessHours() + "~" + shop.getEndBusinessHours());

			//图集数据
			if (!StringUtils.isEmpty(shop.getBusinessLicenseImg()))
				imgUrls.add(shop.getBusinessLicenseImg()); //营业执照
		}
		// Album entries with an empty URL are skipped, so the grid never gets blank items from
		// them.
		if (shopImgs != null && shopImgs.size() > 0) {
			for (ShopInfo.ShopImgsBean shopimg : shopImgs) {
				if (!StringUtils.isEmpty(shopimg.getImgUrl()))
					imgUrls.add(shopimg.getImgUrl());
			}
		}
		// Called even when imgUrls is empty, so the grid is still handed a list.
		gridAdapter.setData(imgUrls);
	}


	@Override
	public void initData() {

	}

	@Override
	public void onBackPressed() {
		// Back first closes an enlarged image with the same animation as a tap, and leaves the
		// page only when no image is open.
		if (mParent.getVisibility() == View.VISIBLE) {
			ivBg.startAnimation(out);
			photoview.animaTo(mInfo, new Runnable() {
				@Override
				public void run() {
					mParent.setVisibility(View.GONE);
				}
			});
		} else
			super.onBackPressed();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.tv_apply:
				MTApi.shopSubmitAuditApi(new RenroDexResult<String>(this) {
					@Override
					public void onResponse(String response, String stateMessage) {
						//申请店铺返回的
						AppConfig.getAppConfig(UIUtils.getContext()).putBoolean("had_pass", false);
						LogUtils.i("店铺申请", "请求完毕");
						ToastUtils.toast("申请成功，请耐心等候！");
						finish();
					}
				});
				break;
		}
	}
}
