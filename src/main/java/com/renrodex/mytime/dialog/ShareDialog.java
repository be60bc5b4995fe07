/*
 * Shows a share sheet for one link, with four share targets and a cancel button. After the view is
 * set up, initDialog finds the five text views, sets a fixed title and body text, builds one Share
 * from the activity, link, title and body, and then makes the dialog the click listener of every
 * button. onClick routes each target button to the matching Share method and then dismisses. While
 * the link is empty, it only shows a toast instead.
 */
package com.renrodex.mytime.dialog;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.renrodex.mytime.R;
import com.renrodex.mytime.ui.widgets.Customdialog;
import com.renrodex.mytime.utils.StringUtils;
import com.renrodex.mytime.utils.ToastUtils;
import com.renrodex.mytime.utils.share.Share;

public class ShareDialog extends Customdialog{
    private Activity activity;
    private Share share;
    /**
     * The link may be empty when the dialog is built. onClick checks it on every click rather than
     * once here.
     */
    private String link;
    private String title;
    private String content;
    private TextView tvQqZone;
    private TextView tvWx;
    private TextView tvWxC;
    private TextView tvShrotEmg;
    private TextView tvCancel;

    /**
     * The constructor only stores the activity and link. Views and the Share object are created
     * later in initDialog.
     */
    public ShareDialog(Activity activity,String link) {
        super(activity);
        this.activity=activity;
        this.link=link;
    }

    @Override
    protected int getDialoglayout() {
        return R.layout.dialog_share;
    }

    private void findViews() {
        tvQqZone= (TextView) findViewById(R.id.tv_qq_zone);
        tvWx=(TextView) findViewById(R.id.tv_wx);
        tvWxC= (TextView) findViewById(R.id.tv_wx_c);
        tvShrotEmg= (TextView) findViewById(R.id.tv_shrot_emg);
        tvCancel= (TextView) findViewById(R.id.tv_cancel);
    }

    @Override
    protected void initDialog() {
        findViews();
        // getBundle must run before getShare, because the Share is built with title and content.
        // In the other order, both would be passed as null.
        getBundle();
        getShare();
        // Listeners are attached last, so by the time any click reaches onClick, the share field
        // has already been filled by getShare.
        fillViews();
    }


    private void getBundle() {
        title="有车有房、优车优房，分享赚钱，尽在车房时代";
        content="下载车房时代APP即可领取188元红包，快速成为董事长，开启轻松赚钱新模式";
    }
    private void fillViews(){
        tvQqZone.setOnClickListener(this);
        tvWx.setOnClickListener(this);
        tvWxC.setOnClickListener(this);
        tvShrotEmg.setOnClickListener(this);
        tvCancel.setOnClickListener(this);
    }
    /**
     * Creates the Share on the first call and returns that same instance afterwards. initDialog
     * calls it so that the share field onClick relies on is filled.
     */
    private synchronized Share getShare(){
        if(share==null){
            share=new Share(activity,link,title,content);
        }
        return share;
    }
    @Override
    public void onClick(View v) {
        // With an empty link no share runs and the dialog stays open; the cancel button still
        // closes it.
        if(StringUtils.isEmpty(link) && v.getId() != R.id.tv_cancel){
            ToastUtils.toast("正在加载数据，请稍后！");
        }else {
            switch (v.getId()) {
                // Each target case calls exactly one Share method. Any id not listed here,
                // tv_cancel included, falls through to the dismiss below.
                case R.id.tv_qq_zone:
                    share.shareToQZ();
                    break;
                case R.id.tv_wx:
                    share.shareToWx();
                    break;
                case R.id.tv_wx_c:
                    share.shareToWxTl();
                    break;
                case R.id.tv_shrot_emg:
                    share.sendSMS();
                    break;
            }
            // Runs after any click once link is non-empty, and for tv_cancel, which matches no case
            // and only dismisses.
            dismiss();
        }
    }
}
