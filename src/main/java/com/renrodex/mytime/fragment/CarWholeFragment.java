/*
 * Pays for a car insurance policy in one go through WeChat Pay. The user enters the policy total,
 * the server creates an order and returns prepay parameters, and those parameters are handed to
 * the WeChat SDK as a PayReq. The "type" argument, kept in the fragment arguments, decides the
 * insurance kind sent with the order. After the request is sent, the code stores pay_type 7, which
 * its own comment marks as car insurance one-time payment.
 */
package com.renrodex.mytime.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.renrodex.mytime.R;
import com.renrodex.mytime.activity.PhotoToPriceActivity;
import com.renrodex.mytime.base.BaseFragment;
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

/**
 * 车险一次性付
 */
@SuppressLint("ValidFragment")
public class CarWholeFragment extends BaseFragment implements View.OnClickListener {

    //保险类型（车险：私家车险 / 盈利类营运）
    private Boolean isSiJia;

    private TextView tvPay, tvPaizhao;
    private EditText etZong;
    /**
     * Holds the order id from the latest order response.
     */
    private String orderId;

    private String type;

    public CarWholeFragment() {
    }

    /**
     * Saving the type in the arguments lets a recreated fragment restore it in initView.
     */
    public CarWholeFragment(String type) {
        this.type = type;
        setArguments(new Bundle());
        getArguments().putString("type", type);
    }

    @Override
    protected int getLayout() {
        return R.layout.fragment_car_whole;
    }

    @Override
    protected void initView() {
        type = getArguments().getString("type");
        findViews();
        fillViews();
    }

    private void findViews() {
        etZong = (EditText) rootView.findViewById(R.id.et_zong);
        tvPay = (TextView) rootView.findViewById(R.id.tv_pay);
        tvPaizhao = (TextView) rootView.findViewById(R.id.tv_paizhao);
    }

    private void fillViews() {
        tvPay.setOnClickListener(this);
        tvPaizhao.setOnClickListener(this);
    }

    @Override
    protected void initData() {}

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_pay:
                toPay();
                break;
            case R.id.tv_paizhao:
                ActivityUtils.switchTo(getContext(), PhotoToPriceActivity.class);
                break;
            default:
                break;
        }
    }

    private void toPay() {
        final String zongMoney = etZong.getText().toString().trim();
        if (StringUtils.isEmpty(zongMoney)) {
            ToastUtils.toast("请先填写保单总金额");
        } else {
            // Maps the type to the kind code sent with the order: "car_insure_si" sends "1" and
            // "car_insure_ying" sends "2".
            if ("car_insure_si".equals(type)) {
                isSiJia = true;
            } else if ("car_insure_ying".equals(type)) {
                isSiJia = false;
            }
            // The entered total fills three of the amount positions of the order request.
            MTApi.CreateOrderApiForInsure("1", "", zongMoney, (isSiJia ? "1" : "2"), zongMoney, zongMoney, "", "",
                    "2", "2", "", new RenroDexResult<WXPayInfo>(getActivity()) {
                        @Override
                        public void onResponse(WXPayInfo response, String stateMessage) {
                            // Each WeChat Pay field is copied from the server's order response
                            // into the matching PayReq field below.
                            orderId = response.getOrderId();
                            String partnerId = response.getMch_id();
                            String prepayId = response.getPrepay_id();
                            String packageValue = response.getPackageX();
                            String nonceStr = response.getNonce_str();
                            String timeStamp = response.getTimestamp();
                            String sign = response.getSign();
                            // The same app id is used to create the API, to register it and for
                            // req.appId; the SDK needs these to match.
                            IWXAPI api = WXAPIFactory.createWXAPI(CarWholeFragment.this.getActivity().getApplicationContext(),
                                    "YOUR_WECHAT_APP_ID", false);
                            api.registerApp("YOUR_WECHAT_APP_ID");
                            // Checks run in order: WeChat installed, then payment API supported;
                            // the request is sent only when both pass, otherwise a toast explains
                            // why.
                            if (!api.isWXAppInstalled()) {
                                ToastUtils.toast("没有安装微信");
                            } else if (!api.isWXAppSupportAPI()) {
                                ToastUtils.toast("当前版本不支持支付功能");
                            } else if (api != null) {
                                PayReq req = new PayReq();
                                req.appId = "YOUR_WECHAT_APP_ID";
                                req.partnerId = partnerId;
                                req.prepayId = prepayId;
                                req.packageValue = packageValue;
                                req.nonceStr = nonceStr;
                                req.timeStamp = timeStamp;
                                req.sign = sign;
                                api.sendReq(req); //发起请求
                                // Set right after sendReq, so the flag is written only when a
                                // payment request was actually sent.
                                AppConfig.getAppConfig(UIUtils.getContext()).putInt("pay_type", 7);//车险一次性付标记
                                ToastUtils.toast("正在链接微信支付，请稍等！");
                            }
                        }
                    });
        }
    }
}
