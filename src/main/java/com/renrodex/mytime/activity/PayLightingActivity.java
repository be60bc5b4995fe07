/*
 * Free-amount payment to a shop. The shop id arrives in the intent extra "shopId". The user types
 * an amount and a remark, and both are required. Pressing pay creates an order from these three
 * values with MTApi.CreateOrderApi, then passes the server's prepay fields to the WeChat SDK to
 * start payment. Unlike PayActivity, it sends no item id or coupon and has no coupon-only path.
 */
package com.renrodex.mytime.activity;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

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

public class PayLightingActivity extends BaseActivity implements View.OnClickListener {

    private EditText etMoney;
    private EditText etRemark;
    private ImageView ivHook;
    private Button btnPay;
    /**
     * Read in initView; the launching intent must carry extras.
     */
    private String shopId;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_pay_lighting;
    }

    private void setHead() {
        setHeadTitle("支付", null, R.color.color_f5f5f5);
        setleftIvBack();
    }

    private void findViews() {
        etMoney = (EditText) findViewById(R.id.et_money);
        etRemark = (EditText) findViewById(R.id.et_remark);
        ivHook = (ImageView) findViewById(R.id.iv_hook);
        btnPay = (Button) findViewById(R.id.btn_pay);
        btnPay.setOnClickListener(this);
    }

    @Override
    public void initView() {
        findViews();
        setHead();
        shopId = getIntent().getExtras().getString("shopId");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_pay:
                String money = etMoney.getText().toString().trim();
                String remark = etRemark.getText().toString().trim();
                // One message covers either blank field, and nothing is sent until both are
                // filled.
                if (StringUtils.isEmpty(money) || StringUtils.isEmpty(remark)) {
                    ToastUtils.toast("请将商品信息填写完整！");
                    return;
                }
                // The amount stays as trimmed text; it is not parsed or range-checked here.
                getDateToPay(money, remark);
                break;
        }
    }

    private void getDateToPay(String money, String remark) {
        // Amount, remark and shop id fill the fourth, fifth and sixth parameters, and the item id
        // and coupon slots are empty.
        MTApi.CreateOrderApi("", "", "", money, remark, shopId, "", new RenroDexResult<WXPayInfo>(PayLightingActivity.this) {
            @Override
            public void onResponse(WXPayInfo response, String stateMessage) {
                String partnerId = response.getMch_id();
                String prepayId = response.getPrepay_id();
                String packageValue = response.getPackageX();
                String nonceStr = response.getNonce_str();
                String timeStamp = response.getTimestamp();
                String sign = response.getSign();

                IWXAPI msgApi;
                // The same app id string is used to create the API object, to register it, and in
                // the request.
                msgApi = WXAPIFactory.createWXAPI(getApplicationContext(), "YOUR_WECHAT_APP_ID", false);
                msgApi.registerApp("YOUR_WECHAT_APP_ID");

                // A missing or unsupported WeChat stops here with a toast, and the order created
                // on the server is not paid.
                if (!msgApi.isWXAppInstalled()) {
                    ToastUtils.toast("没有安装微信");
                    return;
                }
                if (!msgApi.isWXAppSupportAPI()) {
                    ToastUtils.toast("当前版本不支持支付功能");
                    return;
                }
                if (msgApi != null) {
                    // Every signed field comes from the server response; only appId is filled
                    // locally.
                    PayReq request = new PayReq();
                    request.appId = "YOUR_WECHAT_APP_ID";
                    request.partnerId = partnerId;
                    request.prepayId = prepayId;
                    request.packageValue = packageValue;
                    request.nonceStr = nonceStr;
                    request.timeStamp = timeStamp;
                    request.sign = sign;
                    msgApi.sendReq(request);
                    // pay_type 7 marks that the payment started from this screen, as opposed to 6
                    // from PayActivity.
                    AppConfig.getAppConfig(UIUtils.getContext()).putInt("pay_type", 7);
                    ToastUtils.toast("正在链接微信支付，请稍等！");
                }
            }
        });
    }

    @Override
    public void initData() {

    }
}
