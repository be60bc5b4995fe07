/*
 * Shows one message passed in the intent extras under the key "message". It picks an icon by
 * message type and fills in the title, content and time. It then calls updateMessageApi with the
 * message id and, on success, posts a MessageEvent on the default EventBus so subscribers
 * elsewhere can react.
 */
package com.renrodex.mytime.activity;

import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import com.renrodex.mytime.R;
import com.renrodex.mytime.base.BaseActivity;
import com.renrodex.mytime.entity.MyMessage;
import com.renrodex.mytime.entity.all.eventbus.MessageEvent;
import com.renrodex.mytime.http.MTApi;
import com.renrodex.mytime.http.RenroDexResult;
import com.renrodex.mytime.utils.ToastUtils;

import org.greenrobot.eventbus.EventBus;

/**
 * 消息详情（activity-MessageDetail）
 */
public class MessageDetailActivity extends BaseActivity {

    private ImageView ivImg;//图标
    private TextView tvTitle;//标题
    private TextView tvConcext;//消息内容
    private TextView tvTime;//消息时间

    @Override
    protected int getLayoutId() {
        return R.layout.acitivty_msg_detail;
    }

    /**
     * 初始化控件
     */
    private void findViews() {
        ivImg = (ImageView) findViewById(R.id.iv_img);
        tvTitle = (TextView) findViewById(R.id.tv_title);
        tvConcext = (TextView) findViewById(R.id.tv_concext);
        tvTime = (TextView) findViewById(R.id.tv_time);
    }

    @Override
    public void initView() {
        findViews();
        setHead();
        // Runs after findViews because getBundle writes straight into the views found there.
        getBundle();
    }

    /**
     * 初始化头部标题
     */
    private void setHead() {
        setHeadTitle("消息详情", null, R.color.white);
        setleftIvBack();
    }

    /**
     * 解析Bundle数据
     */
    private void getBundle() {
        Bundle bundle = getIntent().getExtras();
        final MyMessage myMessage = (MyMessage) bundle.getSerializable("message");
        // With no message the screen only shows a toast: no view is filled and no update request
        // is sent.
        if (myMessage == null) {
            ToastUtils.toast("正在加载数据，请稍后！");
        } else {
            // Types 0 to 3 each pick an icon; any other type leaves the image the layout gives.
            switch (myMessage.getType()) {
                case 0:
                    ivImg.setImageResource(R.mipmap.icon_zhi);
                    break;
                case 1:
                    ivImg.setImageResource(R.mipmap.icon_fan);
                    break;
                case 2:
                    ivImg.setImageResource(R.mipmap.icon_ti);
                    break;
                case 3:
                    ivImg.setImageResource(R.mipmap.icon_xin);
                    break;
            }
            tvTitle.setText(myMessage.getTitle());
            tvConcext.setText(myMessage.getContent());
            tvTime.setText(myMessage.getCreateTimeString());
            // The numeric id is sent as a string by appending an empty string.
            MTApi.updateMessageApi(myMessage.getId() + "", new RenroDexResult<String>(this) {
                @Override
                public void onResponse(String userInfo, String message) {
                    // Posts a new, empty event, so subscribers learn only that a message was
                    // updated, not which one.
                    EventBus.getDefault().post(new MessageEvent());
                }
            });
        }
    }

    @Override
    public void initData() {

    }
}
