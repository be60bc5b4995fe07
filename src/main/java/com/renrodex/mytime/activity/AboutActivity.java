/*
 * Shows the About screen with three tappable rows: one opens AboutUsActivity, one opens
 * OpinionActivity for a result, and one opens a dialog offering to call a service number. initView
 * finds the views, sets the header and attaches listeners. The call path ties the dialog to this
 * activity's permission callback through request code 3. When the feedback screen returns result
 * code 1, a thanks layout is shown as a custom toast.
 */
package com.renrodex.mytime.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.support.v4.app.ActivityCompat;
import android.view.View;
import android.widget.TextView;

import com.renrodex.mytime.R;
import com.renrodex.mytime.base.BaseActivity;
import com.renrodex.mytime.ui.widgets.Customdialog;
import com.renrodex.mytime.utils.ActivityUtils;
import com.renrodex.mytime.utils.TDevice;
import com.renrodex.mytime.utils.ToastUtils;
import com.renrodex.mytime.utils.UIUtils;

/**
 * 关于
 */
public class AboutActivity extends BaseActivity implements View.OnClickListener {

    private TextView tvMark;
    private TextView tvAboutUs;
    private TextView tvYijian;
    private TextView tvKefu;
    @Override
    protected int getLayoutId() {
        return R.layout.activity_about;
    }

    /**
     * Order matters: the views must be found before fillViews attaches click listeners to them.
     */
    @Override
    public void initView() {
        findViews();
        setHead();
        fillViews();
    }

    private void findViews() {
        tvMark= (TextView) findViewById(R.id.tv_mark);
        tvAboutUs= (TextView) findViewById(R.id.tv_about_us);
        tvYijian= (TextView) findViewById(R.id.tv_yijian);
        tvKefu= (TextView) findViewById(R.id.tv_kefu);
    }

    private void setHead() {
        setHeadTitle("关于",null,R.color.color_f5f5f5);
        setleftIvBack();
    }

    private void fillViews() {
        tvAboutUs.setOnClickListener(this);
        tvYijian.setOnClickListener(this);
        tvKefu.setOnClickListener(this);
    }

    @Override
    public void initData() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.tv_about_us:
                ActivityUtils.switchTo(this,AboutUsActivity.class);
                break;
            case R.id.tv_yijian:
                Intent intent=new Intent(this,OpinionActivity.class);
                // Request code 1 is passed here, but onActivityResult reacts to result code 1
                // whatever the request code was.
                startActivityForResult(intent,1);
                break;
            case R.id.tv_kefu:
                // Anonymous dialog subclass: getDialoglayout supplies the layout and initDialog
                // binds its views. The dialog itself is the click listener for the confirm and
                // cancel buttons.
                new Customdialog(this,"gravity_center","center_show","dia_wrap"){

                    @Override
                    protected int getDialoglayout() {
                        return R.layout.dialog_call_phone;
                    }
                    @Override
                    protected void initDialog() {
                        TextView tvTitle= (TextView) findViewById(R.id.tv_title);
                      findViewById(R.id.tv_sure).setOnClickListener(this);
                        findViewById(R.id.tv_cancle).setOnClickListener(this);
                        tvTitle.setText("400-000-0000");
                    }
                    @Override
                    public void onClick(View v) {
                        switch (v.getId()){
                            case R.id.tv_sure:
                                 // Without CALL_PHONE, API 23 and later ask for it with request
                                 // code 3, which onRequestPermissionsResult answers, and then
                                 // return, so the dialog stays open. Older versions fall back to
                                 // TDevice.openDial and also return.
                                 if (ActivityCompat.checkSelfPermission(getContext(), Manifest.permission.CALL_PHONE)!= PackageManager.PERMISSION_GRANTED){
                                        if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.M) {
                                            AboutActivity.this.requestPermissions(new String[]{Manifest.permission.CALL_PHONE},3);
                                            return;
                                        }
                                        TDevice.openDial(AboutActivity.this,"400-000-0000");
                                        return;
                                    }else {
                                        // With the permission granted, ACTION_CALL places the call
                                        // directly from a tel: URI. There is no break, so this
                                        // path falls through to default and the dialog is
                                        // dismissed afterwards.
                                        Intent intent = new Intent(Intent.ACTION_CALL);
                                        Uri data = Uri.parse("tel:"+"400-000-0000");
                                        intent.setData(data);
                                        getContext().startActivity(intent);
                                    }
                            default:
                                dismiss();
                                break;
                        }

                    }
                }.show();
                break;
        }
    }
    /**
     * Only request code 3 is handled here. A refusal shows a toast; a grant does nothing more, so
     * the user taps confirm again to call. An empty grantResults array is skipped by the length
     * check.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        switch (requestCode) {
            case 3 :
                if (grantResults.length > 0 && grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                    ToastUtils.toast("您拒绝了权限");
                }
                break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                break;

        }
    }
    /**
     * Only resultCode is checked: any child finishing with code 1 shows the layout_thanksfor_fb
     * layout as a custom toast.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode==1){
            UIUtils.showCustomToastAllWindow(this,R.layout.layout_thanksfor_fb);
        }
    }
}
