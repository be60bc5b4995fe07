/*
 * Runs a button through a countdown. Each tick disables the button and shows the whole seconds
 * left. The finish re-enables it and, if a listener was set, applies the listener's text, colour
 * and background resources. Set the listener before the count ends, or only the re-enable happens.
 */
package com.renrodex.mytime.common;

import android.content.Context;
import android.os.CountDownTimer;
import android.widget.Button;

/**
 * 验证码倒计时：计时中按钮不可点并显示剩余秒数，结束后按监听器给的文字、颜色、背景恢复。
 */
public class TimeCount extends CountDownTimer {

    private Context mContext;
    private Button mButton;
    private onFinishListener mListener;

    public TimeCount(Context context, long millisInFuture, long countDownInterval, Button button) {
        super(millisInFuture, countDownInterval);
        mContext = context;
        mButton = button;
    }

    public void setOnfinshListener(onFinishListener listener) {
        mListener = listener;
    }

    @Override
    public void onTick(long millisUntilFinished) {
        mButton.setEnabled(false);
        // This rounds up so the label never shows 0 while time is left: 1500 ms gives
        // (1500+999)/1000 = 2, and 1000 ms gives 1.
        mButton.setText((millisUntilFinished + 999) / 1000 + "秒");
    }

    @Override
    public void onFinish() {
        mButton.setEnabled(true);
        if (mListener != null) {
            mButton.setText(mListener.changeFinalBtnText());
            // Text and colour come back as resource ids: the text id goes through setText(int) and
            // the colour id is resolved through the context.
            mButton.setTextColor(mContext.getResources().getColor(mListener.changeFinalBtnTextColor()));
            mButton.setBackgroundResource(mListener.changeFinalBtnBg());
        }
    }

    public interface onFinishListener {
        int changeFinalBtnText();

        int changeFinalBtnTextColor();

        int changeFinalBtnBg();
    }
}
