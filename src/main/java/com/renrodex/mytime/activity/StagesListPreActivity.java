/*
 * Previews a new instalment plan and pays its down payment through WeChat Pay. getBundle copies
 * the values passed in the intent into fields, initPart shows the down payment and builds twelve
 * list rows, and tapping tv_pay runs toPay. toPay creates the order on the server, sends the
 * returned fields to WeChat as a PayReq, and finishes the activity once WeChat is installed and
 * supports the API.
 */
package com.renrodex.mytime.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.renrodex.mytime.R;
import com.renrodex.mytime.adapter.listviewadapter.StagesLvPreAdapter;
import com.renrodex.mytime.base.BaseActivity;
import com.renrodex.mytime.common.AppConfig;
import com.renrodex.mytime.entity.FenQiListBean;
import com.renrodex.mytime.entity.WXPayInfo;
import com.renrodex.mytime.http.MTApi;
import com.renrodex.mytime.http.RenroDexResult;
import com.renrodex.mytime.utils.ToastUtils;
import com.renrodex.mytime.utils.UIUtils;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.util.ArrayList;
import java.util.List;

public class StagesListPreActivity extends BaseActivity implements View.OnClickListener {
    // WeChat app id
    private static final String APP_ID = "YOUR_WECHAT_APP_ID";
    private TextView tvShoufu;
    private ListView listview;
    private TextView tvPay;
    private StagesLvPreAdapter adapter;
    /**
     * This stays null when the intent carries no extras, and toPay unboxes it in a conditional.
     * The caller must therefore always pass extras; getBoolean itself yields false when only the
     * key is missing.
     */
    private Boolean isSiJia;
    private String zongMoney;
    private String firstPay;
    private String instalments;
    private String jQiang;
    private String cChuan;
    private String orderId;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_stages_list_pre;
    }

    private void findViews() {
        tvShoufu = (TextView) findViewById(R.id.tv_shoufu);
        listview = (ListView) findViewById(R.id.listview);
        tvPay = (TextView) findViewById(R.id.tv_pay);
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
        if (bundle != null) {
            isSiJia = bundle.getBoolean("isSiJia");
            zongMoney = bundle.getString("zongMoney");
            firstPay = bundle.getString("firstPay");
            instalments = bundle.getString("instalments");
            jQiang = bundle.getString("jQiang");
            cChuan = bundle.getString("cChuan");
        }
    }

    private void initPart() {
        tvShoufu.setText("首付:" + firstPay + "元");
        adapter = new StagesLvPreAdapter(this);
        List<FenQiListBean> datas = new ArrayList<>();
        // The loop runs from 1 to 12, giving twelve rows numbered "1" through "12" that all carry
        // the same instalments string. For example, instalments "300" gives rows ("1","300") to
        // ("12","300").
        for (int i = 1; i < 13; i++) {
            FenQiListBean fenqiBean = new FenQiListBean(i + "", instalments);
            datas.add(fenqiBean);
        }
        adapter.setDatas(datas);
        listview.setAdapter(adapter);
        tvPay.setOnClickListener(this);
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
            case R.id.tv_pay:
                toPay();
                break;
        }
    }

    private void toPay() {
        // The request sends "1" first and firstPay as the amount. isSiJia maps to "1" when true
        // and "2" otherwise. firstPay is passed a second time, together with zongMoney, jQiang and
        // cChuan, and the last id argument is empty.
        MTApi.CreateOrderApiForInsure("1", "", firstPay, isSiJia ? "1" : "2", zongMoney, firstPay, jQiang, cChuan, "1", "2","", new RenroDexResult<WXPayInfo>(this) {
            @Override
            public void onResponse(WXPayInfo mResult, String stateMessage) {
                orderId = mResult.getOrderId();
                String partnerid=mResult.getMch_id();
                String prepayid=mResult.getPrepay_id();
                String packageValue=mResult.getPackageX();
                String noncestr=mResult.getNonce_str();
                String timestamp=mResult.getTimestamp();
                String sign=mResult.getSign();
                // As in StagesListActivity, the API is registered before the install and support
                // checks, and each failed check ends with a toast only.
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
                            api.sendReq(request);
                            AppConfig.getAppConfig(UIUtils.getContext()).putInt("pay_type", 7);
                            ToastUtils.toast("正在链接微信支付，请稍等！");
                        }
                        // The activity finishes right after the request is handed to WeChat, so
                        // returning from WeChat does not land on this preview. It runs only when
                        // both checks pass.
                        StagesListPreActivity.this.finish();
                    }
                }
            }
        });
    }
}
