/*
 * Shows a promoted goods item and hands it to the payment screen. The goods come from the
 * launching intent and fill a header view placed above a list of detail images. A detail request
 * then fills the header banner and the image list and stores the commodity record. The buy button
 * sends users who are not logged in to login. Otherwise it opens GoodsPayActivity with the goods
 * and commodity, but only once the detail response has set the commodity.
 */
package com.renrodex.mytime.activity;

import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.renrodex.mytime.R;
import com.renrodex.mytime.adapter.listviewadapter.GoodsImgsAdapter;
import com.renrodex.mytime.base.BaseActivity;
import com.renrodex.mytime.common.BannerUrl;
import com.renrodex.mytime.entity.HomeGoods;
import com.renrodex.mytime.entity.all.Commodity;
import com.renrodex.mytime.http.MTApi;
import com.renrodex.mytime.http.RenroDexResult;
import com.renrodex.mytime.ui.widgets.banner.BannerShopDetail;
import com.renrodex.mytime.utils.ActivityUtils;
import com.renrodex.mytime.utils.GsonUtil;
import com.renrodex.mytime.utils.ToastUtils;
import com.renrodex.mytime.utils.UserUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GoodsRecomActivity extends BaseActivity {
	private ListView lvImgs;
	private View clubView;
	private BannerShopDetail banner;
	private TextView tvName, tvValue, tvPrice, tvInfo, tvSure;

	private HomeGoods homeGoods;
	private GoodsImgsAdapter imgsAdapter;
	private List<String> imgUrls;
	private List<BannerUrl> bannerUrls;
	/**
	 * Null until the detail response parses; the buy button checks it before opening payment.
	 */
	private Commodity commodity;

	@Override
	protected int getLayoutId() {
		return R.layout.activity_goods_detail;
	}

	private void findViews() {
		lvImgs = (ListView) findViewById(R.id.lv_imgs);

		initClubView();
		tvSure = (TextView) findViewById(R.id.tv_sure);
		// The header is added here, before getBundle sets the adapter.
		lvImgs.addHeaderView(clubView);
	}

	private void setHead() {
		setHeadTitle("促销商品", null, R.color.color_f5f5f5);
		setleftIvBack();
	}

	private void initClubView() {
		clubView = getLayoutInflater().inflate(R.layout.activity_goods_head, null);
		banner = (BannerShopDetail) clubView.findViewById(R.id.banner);
		tvName = (TextView) clubView.findViewById(R.id.tv_name);
		tvValue = (TextView) clubView.findViewById(R.id.tv_value);
		tvPrice = (TextView) clubView.findViewById(R.id.tv_price);
		tvInfo = (TextView) clubView.findViewById(R.id.tv_info);
	}

	@Override
	public void initView() {
		// Order matters: getBundle needs the header views from findViews, and getData needs
		// homeGoods and imgsAdapter, which are both set in getBundle.
		findViews();
		setHead();
		getBundle();
		getData();
	}

	private void getData() {
		bannerUrls = new ArrayList<>();
		imgUrls = new ArrayList<>();
		MTApi.commodityDetailsApi(homeGoods.getId(), new RenroDexResult<String>(GoodsRecomActivity.this) {

			@Override
			public void onResponse(String response, String stateMessage) {
				try {
					JSONObject jsonObj = new JSONObject(response);
					// optString gives an empty string for a missing key. An absent imgs or
					// detailsImgs key therefore makes new JSONArray throw, and the catch skips the
					// banner and list updates, though commodity may already be set by then.
					commodity = GsonUtil.getInstance().fromJson(jsonObj.optString("commodity").toString(), Commodity.class);
					JSONArray imgsBannerJson = new JSONArray(jsonObj.optString("imgs").toString());
					for (int i = 0; i < imgsBannerJson.length(); i++) {
						// Each array element is turned into text, whether it is a plain string or
						// another JSON value.
						String img = imgsBannerJson.get(i).toString();
						BannerUrl bannerUrl = new BannerUrl(img);
						bannerUrls.add(bannerUrl);
					}
					JSONArray imgsJson = new JSONArray(jsonObj.optString("detailsImgs").toString());
					for (int i = 0; i < imgsJson.length(); i++) {
						String img = imgsJson.get(i).toString();
						imgUrls.add(img);
					}
					// The views are updated only after both arrays parse, so a failure leaves the
					// banner and list as they were.
					banner.setData(bannerUrls);
					imgsAdapter.setDatas(imgUrls);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}

	private void getBundle() {
		homeGoods = (HomeGoods) getIntent().getExtras().getSerializable("goods");
		tvName.setText(homeGoods.getName());
		switch (homeGoods.getPrice_way()) {
			case "1":
				tvValue.setText(Html.fromHtml("<font color='#f75b47'>" + homeGoods.getMoney() + "</font>" + "元"));
				break;
			case "2":

				tvValue.setText(Html.fromHtml("<font color='#f75b47'>" + homeGoods.getVoucher() + "</font>" + "卡券"));
				break;
			case "3":
				tvValue.setText(Html.fromHtml("<font color='#f75b47'>" + homeGoods.getPoint() + "</font>" + "积分"));
				break;
			case "4":
				tvValue.setText(Html.fromHtml("<font color='#f75b47'>" + homeGoods.getVoucher() + "</font>" + "卡券+"
						+ "<font color='#f75b47'>" + homeGoods.getMoney() + "</font>" + "元"));

				break;
			case "5":
				tvValue.setText(Html.fromHtml("<font color='#f75b47'>" + homeGoods.getPoint() + "</font>" + "积分+"
						+ "<font color='#f75b47'>" + homeGoods.getMoney() + "</font>" + "元"));

				break;
			default:
				break;
		}

		// The original price always shows in 元, whatever the pricing mode above.
		tvPrice.setText("原价:" + homeGoods.getOdl_prc() + "元");
		tvName.setText(homeGoods.getName());
		tvInfo.setText(homeGoods.getDescription());

		imgsAdapter = new GoodsImgsAdapter(GoodsRecomActivity.this);
		lvImgs.setAdapter(imgsAdapter);
		tvSure.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!UserUtils.isLogin()) {
					ActivityUtils.switchTo(GoodsRecomActivity.this, LoginActivity.class);
				} else {
					// Tapping before the detail response arrives, or after it gave no commodity,
					// shows a please-retry toast instead.
					if (homeGoods != null && commodity != null) {
						Bundle bundle = new Bundle();
						bundle.putSerializable("goods", homeGoods);
						bundle.putSerializable("commodity", commodity);
						ActivityUtils.switchTo(GoodsRecomActivity.this, GoodsPayActivity.class, bundle);
					} else {
						ToastUtils.toast("请稍后重试，正在获取数据！");
					}
				}
			}
		});
	}

	@Override
	public void initData() {

	}
}
