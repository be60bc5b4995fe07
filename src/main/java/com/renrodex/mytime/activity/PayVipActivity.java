/*
 * Shows one goods item passed in the launching Intent together with the user's shipping address,
 * and pays for it through the WeChat SDK. initView finds the views, reads the "goods" extra into
 * homeGoods, starts the asynchronous address request and then writes the name and price text. The
 * address callback fills name, phone, address, place and id, and those fields are shared with the
 * pay click and the add/edit address dialog. On pay, the server creates an order and returns the
 * prepay fields, which are copied into a PayReq and sent to WeChat, after which pay_type 7 is
 * stored in AppConfig.
 */
package com.renrodex.mytime.activity;

import android.os.Bundle;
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

/**
 * 支付页面
 */

public class PayVipActivity extends BaseActivity implements View.OnClickListener{

    private Button btnAdd;
    /**
     * Address fields are written only by the setAddress callback, so they stay null until that
     * request returns with a non-empty address.
     */
    private String name;
    private String phone;
    private String address;
    /**
     * Province, city and district joined with no separator; it is passed to the edit dialog
     * together with the other address fields.
     */
    private String place;
    private String id;

    private ImageView ivHook;
    private TextView tvGoodsName,tvName,tvPhone,tvAddress,tvGoodsMoney;
    private HomeGoods homeGoods;
    /**
     * A new dialog is built on every add or edit tap, so this holds the latest one and is null
     * until the first tap.
     */
    private GetAddressDialog GoodsAddDialog;

    //创建支付后的订单号
    private String orderId;

    private Button btnPay;
    private LinearLayout llAdd;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_pay_vip_or_other;
    }

    private void findViews() {
        tvGoodsName = (TextView) findViewById(R.id.tv_goods_name);
        tvGoodsMoney = (TextView) findViewById(R.id.tv_goods_money);
        llAdd = (LinearLayout) findViewById(R.id.ll_add);
        tvName = (TextView) findViewById(R.id.tv_name);
        tvPhone = (TextView) findViewById(R.id.tv_phone);
        tvAddress = (TextView) findViewById(R.id.tv_address);
        btnAdd = (Button) findViewById(R.id.btn_add);
        btnPay = (Button) findViewById(R.id.btn_pay);
        ivHook = (ImageView) findViewById(R.id.iv_hook);
    }

    private void setHead() {
        setHeadTitle("支付", null, R.color.color_f5f5f5);
        setleftIvBack();
    }

    @Override
    public void initView() {
        findViews();
        setHead();
        // Must run before fillViews, which reads homeGoods, and after findViews, because the
        // address callback writes into the views.
        getBundle();
        //设置会员卡地址和立即购买的地址
        setAddress();

        btnPay.setOnClickListener(this);

        // The address request is asynchronous, so the price text is usually drawn before the
        // address block appears.
        fillViews();
    }

    private void getBundle() {
        Bundle bundle = this.getIntent().getExtras();
        // homeGoods stays null when there are no extras or no "goods" entry; fillViews and the pay
        // click then do nothing.
        homeGoods = null;
        if (bundle != null) {
            homeGoods = (HomeGoods) bundle.getSerializable("goods");
        }
    }

    private void fillViews(){
        if(homeGoods != null){
            tvGoodsName.setText(homeGoods.getName());
            // price_way picks the price text: "1" money, "2" voucher, "3" points, "4" voucher plus
            // money, "5" points plus money. Any other value leaves the layout's default text. For
            // example, price_way "4" with voucher 2 and money 99 shows "2卡券+99元" with both numbers
            // in red.
            switch (homeGoods.getPrice_way()) {
                case "1":
                    tvGoodsMoney.setText(Html.fromHtml("<font color='#f75b47'>" + homeGoods.getMoney() + "</font>元"));
                    break;
                case "2":
                    tvGoodsMoney.setText(Html.fromHtml("<font color='#f75b47'>" + homeGoods.getVoucher() + "</font>卡券"));
                    break;
                case "3":
                    tvGoodsMoney.setText(Html.fromHtml("<font color='#f75b47'>" + homeGoods.getPoint() + "</font>积分"));
                    break;
                case "4":
                    tvGoodsMoney.setText(Html.fromHtml("<font color='#f75b47'>" + homeGoods.getVoucher() + "</font>卡券+<font color='#f75b47'>"+homeGoods.getMoney()+"</font>元"));
                    break;
                case "5":
                    tvGoodsMoney.setText(Html.fromHtml("<font color='#f75b47'>" + homeGoods.getPoint() + "</font>积分+<font color='#f75b47'>"+homeGoods.getMoney()+"</font>元"));
                    break;
            }
        }
    }

    @Override
    public void initData() {
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_pay:
                if(homeGoods != null){
                    // The toast appears only when name, phone and address are all empty; if any
                    // one of them is set, the order is created.
                    if (StringUtils.isEmpty(name) && StringUtils.isEmpty(phone) && StringUtils.isEmpty(address)) {
                        ToastUtils.toast("请添加收货地址！");
                    } else {
                        getDateToPayVip();
                    }
                }
                break;

        }

    }

    private void getDateToPayVip(){
        // Only the goods id and price_way are sent; every other argument is an empty string. The
        // callback receives the prepay data used to build the payment request.
        MTApi.CreateOrderApi("", homeGoods.getId(), homeGoods.getPrice_way(), "", "", "", "", new RenroDexResult<WXPayInfo>(PayVipActivity.this) {
            @Override
            public void onResponse(WXPayInfo response, String stateMessage) {
                orderId = response.getOrderId();
                String partnerId = response.getMch_id();
                String prepayId = response.getPrepay_id();
                String packageValue = response.getPackageX();
                String nonceStr = response.getNonce_str();
                String timeStamp = response.getTimestamp();
                String sign = response.getSign();

                // The API object is created and registered under the same app id that is set on
                // the PayReq below.
                IWXAPI msgApi = WXAPIFactory.createWXAPI(getApplicationContext(), "YOUR_WECHAT_APP_ID", false);
                msgApi.registerApp("YOUR_WECHAT_APP_ID");

                // Checked in order: WeChat not installed, then API not supported; the request is
                // sent only when both checks pass.
                if(!msgApi.isWXAppInstalled()){
                    ToastUtils.toast("没有安装微信");
                }else if(!msgApi.isWXAppSupportAPI()){
                    ToastUtils.toast("当前版本不支持支付功能");
                }else if(msgApi != null){
                    PayReq request = new PayReq();
                    request.appId = "YOUR_WECHAT_APP_ID";
                    request.partnerId = partnerId;
                    request.prepayId= prepayId;
                    request.packageValue = packageValue;
                    request.nonceStr= nonceStr;
                    request.timeStamp= timeStamp;
                    request.sign= sign;
                    msgApi.sendReq(request);
                    //存储支付类型
                    AppConfig.getAppConfig(UIUtils.getContext()).putInt("pay_type", 7);
                    ToastUtils.toast("正在链接微信支付，请稍等！");
                }
            }
        });
    }

    /**
     * Returns null until the add or edit button has been tapped at least once.
     */
    public GetAddressDialog getGoodsAddDialog() {
        return GoodsAddDialog;
    }


    /**
     * 设置会员卡地址和立即购买的地址
     */
    public void setAddress() {
        // A non-empty response is parsed as GoodsAddress JSON. The fields and address block are
        // filled, and the button becomes "edit". An empty response leaves the fields null and the
        // button opens a blank dialog.
        MTApi.userShippingAddressApi(new RenroDexResult<String>(PayVipActivity.this) {
            @Override
            public void onResponse(String response, String stateMessage) {
                if (!StringUtils.isEmpty(response)) {
                    GoodsAddress goodsAddress = GsonUtil.getInstance().fromJson(response, GoodsAddress.class);
                    name = goodsAddress.getName();
                    phone = goodsAddress.getPhone();
                    address = goodsAddress.getDetailedAddress();
                    // For example, province "A", city "B" and district "C" give "ABC".
                    place = goodsAddress.getProvince() + goodsAddress.getCity() + goodsAddress.getDistrict();
                    // Appending "" turns the id into a string whatever its type; for example, 12
                    // becomes "12".
                    id = goodsAddress.getId() + "";
                    tvName.setText("姓名:" + name);
                    tvPhone.setText("电话:" + phone);
                    tvAddress.setText("地址:" + address);
                    llAdd.setVisibility(View.VISIBLE);
                    btnAdd.setText("修改收货地址");
                    btnAdd.setVisibility(View.VISIBLE);
                    btnAdd.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            GoodsAddDialog = new GetAddressDialog(PayVipActivity.this, "gravity_center", "center_show", "dia_wrap");
                            GoodsAddDialog.show();
                            // Prefills the dialog with the loaded address; this is called after
                            // show().
                            GoodsAddDialog.setData(name, phone, address, place, id);
                        }
                    });
                } else {
                    btnAdd.setText("添加收货地址");
                    btnAdd.setVisibility(View.VISIBLE);
                    btnAdd.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            GoodsAddDialog = new GetAddressDialog(PayVipActivity.this, "gravity_center", "center_show", "dia_wrap");
                            GoodsAddDialog.show();
                        }
                    });
                }
            }
        });
    }
}
