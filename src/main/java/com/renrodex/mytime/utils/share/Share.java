/*
 * Holds one activity, link, title and text, and each call sends them to one target. The QQ zone
 * and WeChat targets go through their SDKs, each call making a fresh SDK handle, and SMS opens the
 * messaging app. QQ outcomes reach the shared static listener in ShareQQ.
 */
package com.renrodex.mytime.utils.share;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.renrodex.mytime.utils.ToastUtils;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.tauth.Tencent;

/**
 * Shares one link with a title and a text: to QQ zone, to a WeChat friend, to the WeChat timeline
 * or by SMS.
 */
public class Share {

    private Activity activity;
    private String link;
    private String title;
    private String content;

    public Share(Activity activity, String link, String title, String content) {
        this.activity = activity;
        this.link = link;
        this.title = title;
        this.content = content;
    }

    public void shareToQZ() {
        // Kept in ShareQQ rather than locally, so the handle outlives this call for the later
        // activity result.
        ShareQQ.tencent = Tencent.createInstance("YOUR_QQ_APP_ID", activity.getApplicationContext());
        // Keys and type value of the QQ SDK's QzoneShare (1 = image and text).
        Bundle params = new Bundle();
        params.putInt("req_type", 1);
        params.putString("title", title);
        params.putString("summary", content);
        params.putString("targetUrl", link);
        ShareQQ.tencent.shareToQzone(activity, params, ShareQQ.listener);
    }

    public void shareToWx() {
        // Sends to a WeChat chat, while shareToWxTl posts to the timeline instead.
        shareToWeixin(SendMessageToWX.Req.WXSceneSession);
    }

    public void shareToWxTl() {
        shareToWeixin(SendMessageToWX.Req.WXSceneTimeline);
    }

    private void shareToWeixin(int scene) {
        IWXAPI api = WXAPIFactory.createWXAPI(activity.getApplicationContext(), "YOUR_WECHAT_APP_ID", false);
        api.registerApp("YOUR_WECHAT_APP_ID");
        // Without the WeChat app the request cannot be delivered, so a toast says so and nothing
        // is sent.
        if (!api.isWXAppInstalled()) {
            ToastUtils.toast("没有安装微信");
            return;
        }
        WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = link;
        WXMediaMessage msg = new WXMediaMessage(webpage);
        msg.title = title;
        msg.description = content;
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // The time suffix gives each request its own transaction text.
        req.transaction = "webpage" + System.currentTimeMillis();
        req.message = msg;
        req.scene = scene;
        api.sendReq(req);
    }

    public void sendSMS() {
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:"));
        // "smsto:" with no number lets the user pick recipients, and the body is the text, a
        // space, then the link.
        intent.putExtra("sms_body", content + " " + link);
        activity.startActivity(intent);
    }
}
