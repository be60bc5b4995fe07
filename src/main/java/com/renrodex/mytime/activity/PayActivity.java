/*
 * Checkout for a single shop item described by intent extras. The user may pick a card coupon in
 * SelectCardActivity; the choice comes back through onActivityResult. Pressing pay compares the
 * coupon amount with the price and creates the order. It then either hands the server's prepay
 * fields to the WeChat SDK or reports a coupon payment. The activity registers with EventBus in
 * initView and unregisters in onDestroy. A "general_pay_event" string event opens EvaluateActivity
 * with the stored orderId and item details.
 */
package com.renrodex.mytime.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.renrodex.mytime.R;
import com.renrodex.mytime.base.BaseActivity;
import com.renrodex.mytime.common.AppConfig;
import com.renrodex.mytime.entity.WXPayInfo;
import com.renrodex.mytime.http.MTApi;
import com.renrodex.mytime.http.RenroDexResult;
import com.renrodex.mytime.utils.ActivityUtils;
import com.renrodex.mytime.utils.StringUtils;
import com.renrodex.mytime.utils.ToastUtils;
import com.renrodex.mytime.utils.UIUtils;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * @desc:支付页面
 */
public class PayActivity extends BaseActivity implements View.OnClickListener {

    private TextView tvGoodsName;
    private TextView tvGoodsMoney;
    private TextView tvRedCard;
    private Button btnPay;
    private String shopItemId;
    private String shopName;
    private String shopImageUrl;
    private Double price;
    private String itemName;
    /**
     * Set only on the WeChat branch of the order callback, and read later by RefreshEvent.
     */
    private String orderId;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_pay;
    }

    private void initEventBus() {
        // Avoids registering the same subscriber twice if initView runs again.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    private void findViews() {
        tvGoodsName = (TextView) findViewById(R.id.tv_goods_name);
        tvGoodsMoney = (TextView) findViewById(R.id.tv_goods_money);
        tvRedCard = (TextView) findViewById(R.id.tv_red_card);
        ImageView imageView = (ImageView) findViewById(R.id.iv_hook);
        btnPay = (Button) findViewById(R.id.btn_pay);
        btnPay.setOnClickListener(this);
    }

    private void setHead() {
        setHeadTitle("支付", null, R.color.color_f5f5f5);
        setleftIvBack();
    }

    @Override
    public void initView() {
        initEventBus();
        findViews();
        setHead();
        // Must run before fillViews, which reads itemName and price.
        getBundle();
        fillViews();
    }

    private void getBundle() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            shopItemId = bundle.getString("shopItemId");
            shopName = bundle.getString("shopName");
            shopImageUrl = bundle.getString("shopImageUrl");
            price = bundle.getDouble("price");
            itemName = bundle.getString("itemName");
        }
    }

    private void fillViews() {
        tvGoodsName.setText(itemName);
        // The price is rendered in colour through an HTML font tag, followed by the currency word.
        tvGoodsMoney.setText(Html.fromHtml("<font color='#f75b47'>" + price + "</font>" + "元"));
        tvRedCard.setOnClickListener(this);
        // 0 means no coupon is selected.
        selCard = 0;
    }

    /**
     * Coupon number returned by SelectCardActivity; 0 means none and is sent to the server as "0".
     */
    private int selCard;   //已选的卡券编号
    /**
     * Coupon amount kept as text and parsed only when paying.
     */
    private String selCard_price;  //选取的卡券的金额
    /**
     * Decided before the order request and read in its callback.
     */
    private Boolean jumpToWeixinPay;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_pay:
                getDataToPayGeneral();
                break;
            case R.id.tv_red_card:
                //跳转到选择卡券页面
                Bundle bundle = new Bundle();
                bundle.putInt("selCard", selCard);
                // Request code 0x08; the current selection is passed so the picker can show it.
                ActivityUtils.switchToForResult(PayActivity.this, SelectCardActivity.class, 0x08, bundle);
                break;
        }
    }

    private void getDataToPayGeneral() {

        // Only a coupon worth strictly more than the price skips WeChat. For example, a coupon of
        // 50 against a price of 30 skips it, while 30 against 30 still pays through WeChat.
        if (selCard != 0) {
            Double Card_price = Double.valueOf(selCard_price);
            if (Card_price > price) {
                jumpToWeixinPay = false;
            } else {
                jumpToWeixinPay = true;
            }
        } else {
            jumpToWeixinPay = true;
        }

        // Only the item id and coupon number are filled; the other order parameters are sent as
        // empty strings.
        MTApi.CreateOrderApi(shopItemId, "", "", "", "", "", selCard + "", new RenroDexResult<WXPayInfo>(PayActivity.this) {
            @Override
            public void onResponse(WXPayInfo response, String stateMessage) {
                // The WeChat branch is the only place orderId is stored, so a later evaluate event
                // carries it only after this path has run.
                if (jumpToWeixinPay) {
                    //生成订单成功，返回订单ID
                    orderId = response.getOrderId();

                    String partnerId = response.getMch_id();
                    String prepayId = response.getPrepay_id();
                    String packageValue = response.getPackageX();
                    String nonceStr = response.getNonce_str();
                    String timeStamp = response.getTimestamp();
                    String sign = response.getSign();

                    IWXAPI msgApi;
                    // registerApp is called before sendReq, using the same app id that goes into
                    // the request.
                    msgApi = WXAPIFactory.createWXAPI(getApplicationContext(), "YOUR_WECHAT_APP_ID", false);
                    msgApi.registerApp("YOUR_WECHAT_APP_ID");

                    // If WeChat is missing or unsupported, a toast is shown and no request is
                    // sent, but orderId has already been stored.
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
                        // Stores pay_type 6 to mark that the payment started from this screen;
                        // PayLightingActivity stores 7.
                        AppConfig.getAppConfig(UIUtils.getContext()).putInt("pay_type", 6);
                        ToastUtils.toast("正在链接微信支付，请稍等！");
                    }
                } else {
                    ToastUtils.toast("使用卡券支付成功！");
                }
            }
        });

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void RefreshEvent(String event) {
        if (!StringUtils.isEmpty(event) && event.equals("general_pay_event")) {
            Bundle bundle = new Bundle();
            bundle.putString("orderId", orderId);
            bundle.putString("shopName", shopName);
            bundle.putString("shopImageUrl", shopImageUrl);
            bundle.putDouble("price", price);
            ActivityUtils.switchTo(PayActivity.this, EvaluateActivity.class, bundle);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Checks the result code rather than the request code, so the picker must return 0x08 for
        // its selection to be applied.
        if (resultCode == 0x08) {
            // A missing extra reads as 0, which clears the coupon label.
            selCard = data.getIntExtra("selCard", 0);
            selCard_price = data.getStringExtra("selCard_price");
            Log.i("接收卡券信息", "selCard:" + selCard + ";" + "selCard_price:" + selCard_price);
            if (selCard != 0) {
                tvRedCard.setText("(" + selCard_price + "元卡券)");
            } else {
                tvRedCard.setText("");
            }
        }
    }

    @Override
    public void initData() {

    }

    @Override
    protected void onDestroy() {
        // Unregisters before super.onDestroy so no events reach the destroyed activity.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        super.onDestroy();
    }
}
