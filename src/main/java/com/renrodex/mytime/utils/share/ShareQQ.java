package com.renrodex.mytime.utils.share;

import com.renrodex.mytime.utils.ToastUtils;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

/**
 * The QQ handle of the last QQ share and the listener that reports its outcome. MainActivity hands
 * QQ's activity result (request code 10104) back to the listener.
 */
public class ShareQQ {

    public static Tencent tencent;

    public static IUiListener listener = new IUiListener() {
        @Override
        public void onComplete(Object response) {
            ToastUtils.toast("分享成功");
        }

        @Override
        public void onError(UiError error) {
            ToastUtils.toast("分享失败");
        }

        @Override
        public void onCancel() {
            ToastUtils.toast("分享取消");
        }
    };
}
