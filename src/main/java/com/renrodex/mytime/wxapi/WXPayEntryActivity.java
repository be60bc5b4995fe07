package com.renrodex.mytime.wxapi;

import android.app.Activity;
import android.os.Bundle;

import com.renrodex.mytime.common.AppConfig;
import com.renrodex.mytime.utils.ToastUtils;

import org.greenrobot.eventbus.EventBus;

/**
 * WeChat starts this screen with the result of a pay request (int extra "errCode": 0 paid,
 * -2 cancelled, other failed). A paid order of PayActivity ("pay_type" 6) posts
 * "general_pay_event", which opens the rating screen. Shows no layout and finishes at once.
 */
public class WXPayEntryActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        int errCode = getIntent().getIntExtra("errCode", -1);
        if (errCode == 0) {
            ToastUtils.toast("支付成功");
            if (AppConfig.getAppConfig(this).getInt("pay_type", 0) == 6) {
                EventBus.getDefault().post("general_pay_event");
            }
        } else if (errCode == -2) {
            ToastUtils.toast("支付取消");
        } else {
            ToastUtils.toast("支付失败");
        }
        finish();
    }
}
