/*
 * Shows the repayment plan of an existing instalment purchase and lets the user pay one monthly
 * amount through WeChat Pay. initView runs setHead, findViews, getBundle and initPart in that
 * order, because initPart needs both the views and the FenQiEntity read from the intent. Tapping
 * tvHuankuan calls toHuankuan, which creates an order on the server and passes the returned
 * signing fields to the WeChat SDK as a PayReq.
 */
package com.renrodex.mytime.activity;

import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.renrodex.mytime.R;
import com.renrodex.mytime.adapter.listviewadapter.StagesLvAdapter;
import com.renrodex.mytime.base.BaseActivity;
import com.renrodex.mytime.common.AppConfig;
import com.renrodex.mytime.entity.FenQiEntity;
import com.renrodex.mytime.entity.WXPayInfo;
import com.renrodex.mytime.http.MTApi;
import com.renrodex.mytime.http.RenroDexResult;
import com.renrodex.mytime.utils.ToastUtils;
import com.renrodex.mytime.utils.UIUtils;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

public class StagesListActivity extends BaseActivity implements View.OnClickListener {
    // WeChat app id
    private static final String APP_ID = "YOUR_WECHAT_APP_ID";
    private TextView tvShoufu;
    private TextView tvFenqi;
    private TextView tvZong;
    private TextView tvYifu;
    private TextView tvShengyu;
    private ListView lvFenqi;
    private TextView tvHuankuan;
    private StagesLvAdapter adapter;
    private FenQiEntity fenQiEntity;
    private String orderId;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_stages_list;
    }

    private void findViews() {
        tvShoufu = (TextView) findViewById(R.id.tv_shoufu);
        tvFenqi = (TextView) findViewById(R.id.tv_fenqi);
        tvZong = (TextView) findViewById(R.id.tv_zong);
        tvYifu = (TextView) findViewById(R.id.tv_yifu);
        tvShengyu = (TextView) findViewById(R.id.tv_shengyu);

        lvFenqi = (ListView) findViewById(R.id.lv_fenqi);
        tvHuankuan = (TextView) findViewById(R.id.tv_huankuan);
    }

    @Override
    public void initView() {
        setHead();
        findViews();
        getBundle();
        initPart();
    }

    private void getBundle() {
        Bundle bundle = getIntent().getExtras();
        // The caller must put a serializable FenQiEntity under the key "FenQiEntity". initPart
        // dereferences it and getInsuranceBuy() with no null checks.
        fenQiEntity = (FenQiEntity) bundle.getSerializable("FenQiEntity");
    }

    private void initPart() {
        // Html.fromHtml renders the amount between the tags in dark grey and enlarged twice by the
        // nested big tags, while the labels around it stay plain. The amount is concatenated in as
        // text.
        tvShoufu.setText(Html.fromHtml("首付 <font color='#333333'><big><big>"+fenQiEntity.getInsuranceBuy().getDownPayment()+"</big></big></font>元"));
        tvFenqi.setText(Html.fromHtml("分期 <font color='#333333'><big><big>"+fenQiEntity.getInsuranceBuy().getEachAmount()+"</big></big></font>元/月"));
        // Prefixing "" forces the String overload of setText, whatever type the getter returns, so
        // a number is never taken as a string resource id.
        tvZong.setText(""+fenQiEntity.getInsuranceBuy().getTotalAmount());
        tvYifu.setText(""+fenQiEntity.getInsuranceBuy().getRepayTotalAmount()+"元");
        tvShengyu.setText(""+fenQiEntity.getInsuranceBuy().getSurplusTotalAmount()+"元");
        adapter = new StagesLvAdapter(this);
        // The server's repayment list is handed to the adapter unchanged; how each row is drawn is
        // decided in StagesLvAdapter.
        adapter.setDatas(fenQiEntity.getInsuranceRepayList());
        lvFenqi.setAdapter(adapter);
        tvHuankuan.setOnClickListener(this);
    }

    private void setHead() {
        setHeadTitle("分期还款详情", null, R.color.color_f5f5f5);
        setleftIvBack();
    }

    @Override
    public void initData() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_huankuan:
                toHuankuan();
                break;
        }
    }

    private void toHuankuan() {
        // The order request sends "2" as its first argument, the monthly amount from
        // getEachAmount, and the purchase id as the last string. The remaining purchase fields are
        // blank, unlike the down-payment call in StagesListPreActivity.
        MTApi.CreateOrderApiForInsure("2", "", fenQiEntity.getInsuranceBuy().getEachAmount()+"", "", "", "", "","","1", "2",fenQiEntity.getInsuranceBuy().getId()+"", new RenroDexResult<WXPayInfo>(this) {
            @Override
            public void onResponse(WXPayInfo mResult, String stateMessage) {
                orderId = mResult.getOrderId();
                String partnerid=mResult.getMch_id();
                String prepayid=mResult.getPrepay_id();
                String packageValue=mResult.getPackageX();
                String noncestr=mResult.getNonce_str();
                String timestamp=mResult.getTimestamp();
                String sign=mResult.getSign();
                // The WeChat API object is created from the application context on each response
                // and registered with APP_ID before the install and support checks. If either
                // check fails, a toast is shown and no request is sent.
                IWXAPI api = WXAPIFactory.createWXAPI(getApplicationContext(),APP_ID, false);
                api.registerApp(APP_ID);
                if (!api.isWXAppInstalled()) {
                    ToastUtils.toast("没有安装微信");
                } else {
                    if (!api.isWXAppSupportAPI()) {
                        ToastUtils.toast("当前版本不支持支付功能");
                    } else {
                        if (api != null) {
                            PayReq request = new PayReq();
                            request.appId = APP_ID;
                            request.partnerId = partnerid;
                            request.prepayId = prepayid;
                            request.packageValue = packageValue;
                            request.nonceStr = noncestr;
                            request.timeStamp = timestamp;
                            request.sign = sign;
                            // sendReq only launches WeChat with the signed request. Nothing in
                            // this callback learns whether the payment succeeded.
                            api.sendReq(request);
                            // pay_type is written as 7 in the shared AppConfig only after the
                            // request has been sent. StagesListPreActivity writes the same value.
                            AppConfig.getAppConfig(UIUtils.getContext()).putInt("pay_type", 7);
                            ToastUtils.toast("正在链接微信支付，请稍等！");
                        }
                    }
                }
            }
    });

    }
}
