/*
 * Collects two certificate photos, named xingshi and jiashi, and submits them. Each slot's button
 * first checks storage permission, sets isUpXingshi and opens a dialog that offers the camera
 * (request 1) or the album (request 0). onActivityResult resolves a local path, and getUrlFromPath
 * uploads it right away. The URL returned is stored in the chosen slot and displayed. Commit sends
 * both URLs through savePic and closes the screen on success. tempFile and isUpXingshi are kept in
 * the saved instance state, so a result delivered after recreation still reaches the right slot.
 */
package com.renrodex.mytime.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.renrodex.mytime.R;
import com.renrodex.mytime.base.BaseActivity;
import com.renrodex.mytime.http.MTApi;
import com.renrodex.mytime.http.RenroDexResult;
import com.renrodex.mytime.ui.widgets.Customdialog;
import com.renrodex.mytime.utils.FileUtil;
import com.renrodex.mytime.utils.ImageUtils;
import com.renrodex.mytime.utils.StringUtils;
import com.renrodex.mytime.utils.ToastUtils;
import com.renrodex.mytime.utils.photo.FileUtils;

import java.io.File;

/**
 * 上传驾驶证和行驶证照片
 */

public class PhotoToPriceActivity extends BaseActivity implements View.OnClickListener {

    private ImageView ivXingshi, ivJiashi;
    private TextView tvXingshi, tvJiashi, tvCommit;
    /**
     * These hold the URLs returned by the upload, not local file paths; commit needs both of them
     * to be non-empty.
     */
    private String xingshiPath;
    private String jiashiPath;
    private Customdialog dig;
    /**
     * Target file for the camera output. It is read back in onActivityResult when the camera
     * returns no data Uri.
     */
    private File tempFile;
    /**
     * true means the next picked image fills the xingshi slot, and false means jiashi. It is set
     * on the tap, before the dialog opens.
     */
    private Boolean isUpXingshi;


    @Override
    protected int getLayoutId() {
        return R.layout.activity_photo_price;
    }

    private void findViews() {
        ivXingshi = (ImageView) findViewById(R.id.iv_xingshi);
        tvXingshi = (TextView) findViewById(R.id.tv_xingshi);
        ivJiashi = (ImageView) findViewById(R.id.iv_jiashi);
        tvJiashi = (TextView) findViewById(R.id.tv_jiashi);
        tvCommit = (TextView) findViewById(R.id.tv_commit);
    }

    @Override
    public void initView() {
        setHead();
        findViews();
        fillViews();
    }

    private void fillViews() {
        initDialog();
        tvXingshi.setOnClickListener(this);
        tvJiashi.setOnClickListener(this);
        tvCommit.setOnClickListener(this);
    }

    private void setHead() {
        setleftIvBack();
        setHeadTitle("上传照片", null, R.color.color_f5f5f5);
    }

    @Override
    public void initData() {
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_xingshi:
                // The slot flag is set and the dialog shown only when the permission check passes.
                if (checkSDPermission()) {
                    isUpXingshi = true;
                    dig.show();
                }
                break;
            case R.id.tv_jiashi:
                if (checkSDPermission()) {
                    isUpXingshi = false;
                    dig.show();
                }
                break;
            case R.id.tv_commit:
                toCommit();
                break;
        }
    }

    private void toCommit() {
        // Both uploads must have finished with a URL; otherwise only the reminder toast is shown.
        if (!StringUtils.isEmpty(xingshiPath) && !StringUtils.isEmpty(jiashiPath)) {
            MTApi.savePic(xingshiPath, jiashiPath, new RenroDexResult<String>(PhotoToPriceActivity.this) {
                @Override
                public void onResponse(String response, String stateMessage) {
                    ToastUtils.toast("上传成功！");
                    finish();
                }
            });
        } else {
            ToastUtils.toast("请将两种证件照上传齐全！");
        }
    }

    /**
     * 初始化照片选择dialog
     */
    private void initDialog() {
        // Every tap inside the dialog dismisses it, including cancel, which has no case of its
        // own.
        dig = new Customdialog(this) {
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.tv_from_photo:
                        photo();
                        break;
                    case R.id.tv_from_album:
                        systemPhoto();
                        break;
                }
                dismiss();
            }

            protected int getDialoglayout() {
                return R.layout.dialog_phont_select;
            }

            protected void initDialog() {
                findViewById(R.id.tv_from_photo).setOnClickListener(this);
                findViewById(R.id.tv_from_album).setOnClickListener(this);
                findViewById(R.id.tv_cancle).setOnClickListener(this);
            }
        };
    }

    /**
     * 调用系统相机拍照
     */
    public void photo() {
        //如果有sd卡
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            Intent intent = new Intent(
                    "android.media.action.IMAGE_CAPTURE");
            //文件保存的路径和名称
            tempFile = FileUtil.createFile("/sdcard/MytimeImg", FileUtils.createFile(this, 2));
            Uri uri = Uri.fromFile(tempFile);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
            // Request code 1 is handled by the camera branch of onActivityResult.
            startActivityForResult(intent, 1);
        } else {
            Toast.makeText(this, "SD卡不可用！", Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * 调用系统相册
     */
    private void systemPhoto() {
        Intent i = new Intent(Intent.ACTION_PICK,
                android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        // Request code 0 is handled by the album branch of onActivityResult.
        startActivityForResult(i, 0);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // path stays empty when the user cancels or the request code is unknown, and then nothing
        // is uploaded.
        String path = "";
        switch (requestCode) {
            case 0:// 系统相册
                if (resultCode == RESULT_OK) {
                    // Get the path of the images
                    Uri uri = data.getData();
                    path = getImgPath(uri);
                }
                break;
            case 1:// 相机拍照
                if (resultCode == RESULT_OK) {
                    if (data != null && data.getData() != null) {
                        Uri uri = data.getData();
                        path = getImgPath(uri);
                    } else {
                        // With EXTRA_OUTPUT set, the camera may return no data Intent, or one without
                        // a Uri; the picture is then already in tempFile.
                        path = tempFile.getPath();
                    }

                }
                break;
            default:
                break;
        }
        if (!StringUtils.isEmpty(path)) {
            // isUpXingshi is passed by value here, so a later slot tap cannot change which slot
            // this upload fills.
            getUrlFromPath(path, isUpXingshi);
        }
    }

    /**
     * tempFile and isUpXingshi outlive the screen being recreated while the camera or album is open.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putSerializable("tempFile", tempFile);
        outState.putSerializable("isUpXingshi", isUpXingshi);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // The keys must match the ones written in onSaveInstanceState.
        tempFile = (File) savedInstanceState.getSerializable("tempFile");
        isUpXingshi = (Boolean) savedInstanceState.getSerializable("isUpXingshi");
    }

    /**
     * 通过本地路径上传服务器，然后返回url
     */
    private void getUrlFromPath(String path, final Boolean isXingshi) {
        // On success, the URL is stored in the chosen slot's field and loaded into that slot's
        // ImageView. A newer upload for the same slot replaces the older URL.
        MTApi.PreUpImage(path, new RenroDexResult<String>(PhotoToPriceActivity.this) {
            @Override
            public void onResponse(String url, String stateMessage) {
                if (isXingshi) {
                    xingshiPath = url;
                    ImageUtils.displayImage(ivXingshi, xingshiPath);
                } else {
                    jiashiPath = url;
                    ImageUtils.displayImage(ivJiashi, jiashiPath);
                }
            }
        });

    }

}
