/*
 * Deposit payment for a car or a house, paid through the WeChat SDK. The launching Intent supplies
 * the display name, the price and either a cid or an hid. The pay button creates an order through
 * CreateOrderApiForCarHouse, using type "2" for cid or "3" for hid. The returned prepay fields are
 * sent as a PayReq, and pay_type 7 is stored in AppConfig. When both ids are present, cid is used;
 * when neither is present, the click does nothing.
 */
package com.renrodex.mytime.activity;

import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.renrodex.mytime.R;
import com.renrodex.mytime.base.BaseActivity;
import com.renrodex.mytime.common.AppConfig;
import com.renrodex.mytime.entity.WXPayInfo;
import com.renrodex.mytime.http.MTApi;
import com.renrodex.mytime.http.RenroDexResult;
import com.renrodex.mytime.utils.StringUtils;
import com.renrodex.mytime.utils.ToastUtils;
import com.renrodex.mytime.utils.UIUtils;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

/**
 * 支付定金页面
 */

public class PayYuYueActivity extends BaseActivity implements View.OnClickListener {

    private TextView tvGoodsName;
    private TextView tvGoodsMoney;
    private Button btnPay;
    //车或房的id
    private String cid,hid;
    private String orderId;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_pay_yuyue;
    }

    private void findViews() {
        tvGoodsName = (TextView) findViewById(R.id.tv_goods_name);
        tvGoodsMoney = (TextView) findViewById(R.id.tv_goods_money);
        btnPay = (Button) findViewById(R.id.btn_pay);
        // The listener is attached here, so findViews must run before the button can respond.
        btnPay.setOnClickListener(this);
    }

    @Override
    public void initView() {
        setHead();
        // findViews must come before getBundle, because getBundle writes the name and price into
        // these TextViews.
        findViews();
        getBundle();

    }

    private void getBundle() {
        Bundle bundle = this.getIntent().getExtras();
        // The Intent must carry extras, because bundle is read without a null check. Missing
        // "name" or "price" keys give null text.
        String housename = bundle.getString("name");
        String price = bundle.getString("price");
        hid = bundle.getString("hid");
        cid = bundle.getString("cid");
        tvGoodsName.setText(housename);
        // Shows the price in red followed by "元"; for example, price "500" is rendered as 500元.
        tvGoodsMoney.setText(Html.fromHtml("<font color='#f75b47'>" + price + "</font>元"));
    }

    private void setHead() {
        setHeadTitle("定金支付", null, R.color.color_f5f5f5);
        setleftIvBack();
    }

    @Override
    public void initData() {
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_pay:
                getDateToPay();
                break;
        }
    }

    private void getDateToPay() {
        // cid takes precedence; the hid branch runs only when cid is null or empty.
        if (!StringUtils.isEmpty(cid)) {
            // Type "2" goes with a cid and the third argument is empty. The callback turns the
            // prepay fields into a PayReq in the same way as the hid branch.
            MTApi.CreateOrderApiForCarHouse(cid, "2", "", new RenroDexResult<WXPayInfo>(PayYuYueActivity.this) {
                @Override
                public void onResponse(WXPayInfo response, String stateMessage) {
                    orderId = response.getOrderId();
                    String partnerId = response.getMch_id();
                    String prepayId = response.getPrepay_id();
                    String packageValue = response.getPackageX();
                    String nonceStr = response.getNonce_str();
                    String timeStamp = response.getTimestamp();
                    String sign = response.getSign();

                    IWXAPI msgApi = WXAPIFactory.createWXAPI(getApplicationContext(), "YOUR_WECHAT_APP_ID", false);
                    msgApi.registerApp("YOUR_WECHAT_APP_ID");

                    // Not installed is checked first, then API support; the request is sent only
                    // when both pass.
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
        } else if (!StringUtils.isEmpty(hid)) {
            // Type "3" goes with an hid; apart from that, this branch is the same as the cid
            // branch.
            MTApi.CreateOrderApiForCarHouse(hid, "3", "", new RenroDexResult<WXPayInfo>(PayYuYueActivity.this) {
                @Override
                public void onResponse(WXPayInfo response, String stateMessage) {
                    orderId = response.getOrderId();
                    String partnerId = response.getMch_id();
                    String prepayId = response.getPrepay_id();
                    String packageValue = response.getPackageX();
                    String nonceStr = response.getNonce_str();
                    String timeStamp = response.getTimestamp();
                    String sign = response.getSign();

                    IWXAPI msgApi = WXAPIFactory.createWXAPI(getApplicationContext(), "YOUR_WECHAT_APP_ID", false);
                    msgApi.registerApp("YOUR_WECHAT_APP_ID");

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
    }
}
