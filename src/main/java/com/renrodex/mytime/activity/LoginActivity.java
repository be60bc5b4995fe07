/*
 * Offers two ways to log in. Phone login opens LoginUserActivity for a result, forwarding the
 * "community_event" extra only when its value is exactly that string. WeChat login registers the
 * app with the WeChat SDK, checks that WeChat is installed and supports the API, and sends an
 * authorization request. Either route closes this screen once it has started, and the close icon
 * and back key just close it as well.
 */
package com.renrodex.mytime.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.renrodex.mytime.R;
import com.renrodex.mytime.base.BaseActivity;
import com.renrodex.mytime.utils.ActivityUtils;
import com.renrodex.mytime.utils.StringUtils;
import com.renrodex.mytime.utils.ToastUtils;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

public class LoginActivity extends BaseActivity implements View.OnClickListener {

    private ImageView ivCloss;
    private TextView tvPhoneLogin;
    private ImageView ivWeixinLogin;
    /**
     * Stays null when the intent carries no extras.
     */
    private String isCommunityJump;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_login;
    }

    private void findViews() {
        ivCloss=(ImageView)findViewById(R.id.iv_closs);
        tvPhoneLogin=(TextView)findViewById(R.id.tv_phone_login);
        ivWeixinLogin=(ImageView)findViewById(R.id.iv_weixin_login);
    }

    @Override
    public void initView() {
        findViews();
        hideHeaderView();
        getBundle();
        fillViews();
    }

    private void getBundle() {
        Bundle bundle= getIntent().getExtras();
        if(bundle!=null){
            isCommunityJump=bundle.getString("community_event");
        }
    }

    @Override
    public void onBackPressed() {
        // Back finishes this screen directly.
        finish();
    }

    private void fillViews() {
        ivCloss.setOnClickListener(this);
        tvPhoneLogin.setOnClickListener(this);
        ivWeixinLogin.setOnClickListener(this);
    }

    @Override
    public void initData() {}

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.iv_closs:
                finish();
                break;
            case R.id.tv_phone_login:
                Bundle bundle=new Bundle();
                // The extra is forwarded only when it equals "community_event"; any other value is
                // dropped.
                if(!StringUtils.isEmpty(isCommunityJump)&&isCommunityJump.equals("community_event")){
                    bundle.putString("community_event", isCommunityJump);
                }
                ActivityUtils.switchToForResult(this,LoginUserActivity.class,263,bundle);
                // Closes this screen right after starting the phone login screen.
                finish();
                break;
            case R.id.iv_weixin_login:
                final String APP_ID = "YOUR_WECHAT_APP_ID";//APP_ID是自己申请的微信appid
                IWXAPI api = WXAPIFactory.createWXAPI(getApplicationContext(), APP_ID, false);
                // The app id is registered with the SDK before any request is sent.
                api.registerApp(APP_ID);
                //判断是否安装了微信客户端
                if (!api.isWXAppInstalled()) {
                    ToastUtils.toast("没有安装微信！");
                } else {
                    //安装了微信
                    ToastUtils.toast("正在链接微信，请稍等！");
                    // Reached only when WeChat is installed; the "正在链接微信" toast shows before this
                    // support check.
                    if (!api.isWXAppSupportAPI()) {
                        ToastUtils.toast("当前版本不支持微信！");
                    } else {
                        final SendAuth.Req req = new SendAuth.Req();
                        // Asks for user-info authorization; the state string is sent with the
                        // request and comes back in the reply.
                        req.scope = "snsapi_userinfo";
                        req.state = "wechat_sdk_demo_test";
                        api.sendReq(req);
                        // Finishes only after a request has actually been sent; on either failed
                        // check the screen stays open with a toast.
                        finish();
                    }
                }
                break;
        }
    }


}
