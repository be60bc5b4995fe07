package com.renrodex.mytime.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.renrodex.mytime.R;
import com.renrodex.mytime.base.BaseActivity;
import com.renrodex.mytime.dialog.ShareDialog;
import com.renrodex.mytime.http.MTApi;
import com.renrodex.mytime.http.RenroDexResult;
import com.renrodex.mytime.utils.ImageUtils;
import com.renrodex.mytime.utils.StringUtils;

/**
 * Shows the user's avatar and nickname (extras "headimgurl", "nickname") with the user's download
 * link from createShareUrlApi; the share button opens ShareDialog with that link.
 */
public class ShareActivity extends BaseActivity implements View.OnClickListener {

    private ImageView ivHead;
    private TextView tvName;
    private TextView tvLink;
    private String link;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_share;
    }

    @Override
    public void initView() {
        setHeadTitle("分享", null, R.color.color_f5f5f5);
        setleftIvBack();
        ivHead = (ImageView) findViewById(R.id.iv_share_head);
        tvName = (TextView) findViewById(R.id.tv_share_name);
        tvLink = (TextView) findViewById(R.id.tv_share_link);
        findViewById(R.id.tv_share_btn).setOnClickListener(this);
    }

    @Override
    public void initData() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            String headimgurl = bundle.getString("headimgurl");
            // The avatar is either a full URL (e.g. a WeChat one) or a path on the image server.
            if (!StringUtils.isEmpty(headimgurl)) {
                ImageUtils.displayImage(ivHead, headimgurl, headimgurl.contains("http"));
            }
            tvName.setText(bundle.getString("nickname"));
        }
        MTApi.createShareUrlApi(new RenroDexResult<String>(this) {
            @Override
            public void onResponse(String response, String stateMessage) {
                link = response;
                tvLink.setText(link);
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_share_btn:
                // ShareDialog itself asks to wait while the link is still empty.
                new ShareDialog(this, link).show();
                break;
        }
    }
}
