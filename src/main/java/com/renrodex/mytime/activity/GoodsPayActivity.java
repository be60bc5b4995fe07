/*
 * Lets a user pay for one goods item through WeChat Pay after giving a shipping address. The goods
 * arrive in the launching intent and their price is shown by pricing mode. Meanwhile the saved
 * address is fetched, and the add/edit button is wired to an address dialog. Tapping pay checks
 * for address data, asks the server to create an order, and turns the returned prepay fields into
 * a WeChat pay request. The address fields set by the address callback are shared by the pay check
 * and the edit dialog.
 */
package com.renrodex.mytime.activity;

import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renrodex.mytime.R;
import com.renrodex.mytime.base.BaseActivity;
import com.renrodex.mytime.common.AppConfig;
import com.renrodex.mytime.dialog.GetAddressDialog;
import com.renrodex.mytime.entity.HomeGoods;
import com.renrodex.mytime.entity.WXPayInfo;
import com.renrodex.mytime.entity.all.GoodsAddress;
import com.renrodex.mytime.http.MTApi;
import com.renrodex.mytime.http.RenroDexResult;
import com.renrodex.mytime.utils.GsonUtil;
import com.renrodex.mytime.utils.StringUtils;
import com.renrodex.mytime.utils.ToastUtils;
import com.renrodex.mytime.utils.UIUtils;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

public class GoodsPayActivity extends BaseActivity implements View.OnClickListener {

	private TextView etGoodsName, etGoodsMoney, tvName, tvPhone, tvAddress;
	private ImageView ivHook;
	private LinearLayout llAdd;
	private Button btnAdd, btnPay;
	private HomeGoods homeGoods;
	private GetAddressDialog GoodsAddDialog;
	/**
	 * The address fields stay null until an address response with data arrives. id holds the
	 * address id as a string, and orderId is set from the order response.
	 */
	private String name, phone, address, place, id, orderId;

	@Override
	protected int getLayoutId() {
		return R.layout.activity_goods_pay;
	}

	private void findViews() {
		etGoodsName = (TextView) findViewById(R.id.et_goods_name);
		etGoodsMoney = (TextView) findViewById(R.id.et_goods_money);
		llAdd = (LinearLayout) findViewById(R.id.ll_add);

		tvName = (TextView) findViewById(R.id.tv_name);
		tvPhone = (TextView) findViewById(R.id.tv_phone);
		tvAddress = (TextView) findViewById(R.id.tv_address);
		ivHook = (ImageView) findViewById(R.id.iv_hook);
		btnAdd = (Button) findViewById(R.id.btn_add);
		btnPay = (Button) findViewById(R.id.btn_pay);
	}

	@Override
	public void initView() {
		findViews();
		setHead();
		// Expects the intent extras to hold a HomeGoods under "goods"; getDateToPayGoods later
		// sends its id.
		getBundle();
		setAddress();
		btnPay.setOnClickListener(this);
	}

	private void setHead() {
		setHeadTitle("支付", null, R.color.color_f5f5f5);
		setleftIvBack();
	}

	private void getBundle() {
		homeGoods = (HomeGoods) getIntent().getExtras().getSerializable("goods");
		if (homeGoods != null) {
			etGoodsName.setText(homeGoods.getName());
			// Amounts get the same colour and are followed by a unit: 1 money, 2 vouchers, 3
			// points, 4 vouchers plus money, 5 points plus money; any other value leaves the field
			// as laid out. For example, mode "4" with voucher 2 and money 30 shows 2卡券+30元.
			switch (homeGoods.getPrice_way()) {
				case "1":
					etGoodsMoney.setText(Html.fromHtml("<font color='#f75b47'>" + homeGoods.getMoney() + "</font>" + "元"));
					break;
				case "2":

					etGoodsMoney.setText(Html.fromHtml("<font color='#f75b47'>" + homeGoods.getVoucher() + "</font>" + "卡券"));
					break;
				case "3":
					etGoodsMoney.setText(Html.fromHtml("<font color='#f75b47'>" + homeGoods.getPoint() + "</font>" + "积分"));
					break;
				case "4":
					etGoodsMoney.setText(Html.fromHtml("<font color='#f75b47'>" + homeGoods.getVoucher() + "</font>" + "卡券+"
							+ "<font color='#f75b47'>" + homeGoods.getMoney() + "</font>" + "元"));

					break;
				case "5":
					etGoodsMoney.setText(Html.fromHtml("<font color='#f75b47'>" + homeGoods.getPoint() + "</font>" + "积分+"
							+ "<font color='#f75b47'>" + homeGoods.getMoney() + "</font>" + "元"));

					break;
				default:
					break;
			}
		}
	}

	/**
	 * Returns the dialog built on the latest add/edit tap, or null before any tap; each tap builds
	 * a new one.
	 */
	public GetAddressDialog getGoodsAddDialog() {
		return GoodsAddDialog;
	}

	public void setAddress() {
		MTApi.userShippingAddressApi(new RenroDexResult<String>(GoodsPayActivity.this) {
			@Override
			public void onResponse(String response, String stateMessage) {
				// An empty response means no saved address: the address card stays as laid out,
				// and the button offers to add one and opens an empty dialog.
				if (!StringUtils.isEmpty(response)) {
					GoodsAddress goodsAddress = GsonUtil.getInstance().fromJson(response, GoodsAddress.class);
					name = goodsAddress.getName();
					phone = goodsAddress.getPhone();
					address = goodsAddress.getDetailedAddress();
					// Province, city and district are joined with no separator into the single
					// place string the dialog receives.
					place = goodsAddress.getProvince() + goodsAddress.getCity() + goodsAddress.getDistrict();
					id = "" + goodsAddress.getId();
					tvName.setText("姓名:" + name);
					tvPhone.setText("电话:" + phone);
					tvAddress.setText("地址:" + address);
					llAdd.setVisibility(View.VISIBLE);
					btnAdd.setText("修改收货地址");
					btnAdd.setVisibility(View.VISIBLE);
					btnAdd.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							GoodsAddDialog = new GetAddressDialog(GoodsPayActivity.this, "gravity_center", "center_show", "dia_wrap");
							GoodsAddDialog.show();
							// The data is set after show, filling the dialog with the fields
							// captured by this response.
							GoodsAddDialog.setData(name, phone, address, place, id);
						}
					});
				} else {
					btnAdd.setText("添加收货地址");
					btnAdd.setVisibility(View.VISIBLE);
					btnAdd.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							GoodsAddDialog = new GetAddressDialog(GoodsPayActivity.this, "gravity_center", "center_show", "dia_wrap");
							GoodsAddDialog.show();
						}
					});
				}
			}
		});
	}

	@Override
	public void initData() {

	}

	@Override
	public void onClick(View v) {
		if (v == btnPay) {
			// Blocks only when name, phone and address are all empty; if the address response set
			// any of them, the order goes ahead.
			if (StringUtils.isEmpty(name) && StringUtils.isEmpty(phone) && StringUtils.isEmpty(address)) {
				ToastUtils.toast("请添加收货地址！");
				return;
			}
			getDateToPayGoods();
		}
	}

	//商品支付
	private void getDateToPayGoods() {
		// Only the goods id is sent; every other argument is an empty string.
		MTApi.CreateOrderApi("", homeGoods.getId(), "", "", "", "", "", new RenroDexResult<WXPayInfo>(GoodsPayActivity.this) {
			@Override
			public void onResponse(WXPayInfo response, String stateMessage) {
				orderId = response.getOrderId();
				String partnerId = response.getMch_id();
				String prepayId = response.getPrepay_id();
				String packageValue = response.getPackageX();
				String nonceStr = response.getNonce_str();
				String timeStamp = response.getTimestamp();
				String sign = response.getSign();
				// The same app id string is used to create the API, to register it, and as the
				// request's appId.
				IWXAPI api = WXAPIFactory.createWXAPI(GoodsPayActivity.this.getApplicationContext(), "YOUR_WECHAT_APP_ID", false);
				api.registerApp("YOUR_WECHAT_APP_ID");
				// The checks run in order: WeChat missing, then pay API unsupported. Either case
				// only shows a toast, and no pay request is sent.
				if (!api.isWXAppInstalled()) {
					ToastUtils.toast("没有安装微信");
				} else if (!api.isWXAppSupportAPI()) {
					ToastUtils.toast("当前版本不支持支付功能");
				} else if (api != null) {
					PayReq request = new PayReq();

					request.appId = "YOUR_WECHAT_APP_ID";
					request.partnerId = partnerId;
					request.prepayId = prepayId;
					request.packageValue = packageValue;
					request.nonceStr = nonceStr;
					request.timeStamp = timeStamp;
					request.sign = sign;

					api.sendReq(request);
					// Stores 7 under pay_type only when the request has been sent.
					AppConfig.getAppConfig(UIUtils.getContext()).putInt("pay_type", 7);
					ToastUtils.toast("正在链接微信支付，请稍等！");
				}

			}
		});
	}
}
