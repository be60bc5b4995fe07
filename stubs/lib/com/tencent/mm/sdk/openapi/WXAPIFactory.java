// Stand-in for the WeChat SDK (not served). WeChat pay is a billing service, so this stand-in
// answers unpaid: after sendReq(PayReq) it starts the app's <package>.wxapi.WXPayEntryActivity
// (later, from the main looper) with the int extra "errCode": 0 when paid is true, else -2
// (cancelled). A login (SendAuth.Req) never completes. WeChat counts as installed and up to date,
// so the app's own code runs up to sendReq.
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelpay.PayReq;

public class WXAPIFactory {

    /** Whether a pay request is answered as paid. Only tests may set it. */
    public static boolean paid = false;

    public static IWXAPI createWXAPI(Context context, String appId, boolean checkSignature) {
        return new StandInWXAPI(context);
    }

    private static class StandInWXAPI implements IWXAPI {

        private final Context context;

        StandInWXAPI(Context context) {
            this.context = context;
        }

        @Override
        public boolean registerApp(String appId) {
            return true;
        }

        @Override
        public boolean isWXAppInstalled() {
            return true;
        }

        @Override
        public boolean isWXAppSupportAPI() {
            return true;
        }

        @Override
        public boolean sendReq(BaseReq req) {
            if (req instanceof PayReq) {
                final int errCode = paid ? 0 : -2;
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        Intent intent = new Intent();
                        intent.setClassName(context.getPackageName(), context.getPackageName() + ".wxapi.WXPayEntryActivity");
                        intent.putExtra("errCode", errCode);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(intent);
                    }
                });
            }
            return true;
        }
    }
}
