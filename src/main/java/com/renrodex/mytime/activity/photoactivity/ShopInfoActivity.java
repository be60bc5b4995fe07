/*
 * Lets the user view and edit a shop's profile: name, region, detailed address, contact person,
 * phone, business hours, a business-license image and up to nine shop photos. The form is filled
 * first from the Intent and then from a server fetch, both through fillViews, which also builds
 * the grid adapter and the photo-source dialog and attaches the listeners. Camera or album results
 * come back through onActivityResult and are uploaded with PreUpImage. The isUpLicense flag, set
 * just before the picker opens, decides whether the returned URL goes to the license view or to
 * the grid. Tapping an image enlarges it in an overlay, and saving validates the fields and sends
 * them through shopInfoSet.
 */
package com.renrodex.mytime.activity.photoactivity;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.renrodex.mytime.R;
import com.renrodex.mytime.adapter.gridviewadapter.GridShopInfoAdapter;
import com.renrodex.mytime.base.BaseActivity;
import com.renrodex.mytime.entity.all.user.ShopInfo;
import com.renrodex.mytime.http.MTApi;
import com.renrodex.mytime.http.RenroDexResult;
import com.renrodex.mytime.ui.widgets.AddressDialog;
import com.renrodex.mytime.ui.widgets.Customdialog;
import com.renrodex.mytime.ui.widgets.WorkTimeDialog;
import com.renrodex.mytime.ui.widgets.photoview.Info;
import com.renrodex.mytime.ui.widgets.photoview.MyGridView;
import com.renrodex.mytime.ui.widgets.photoview.PhotoView;
import com.renrodex.mytime.utils.FileUtil;
import com.renrodex.mytime.utils.ImageUtils;
import com.renrodex.mytime.utils.LogUtils;
import com.renrodex.mytime.utils.StringUtils;
import com.renrodex.mytime.utils.ToastUtils;
import com.renrodex.mytime.utils.photo.FileUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * 店铺信息资料完善
 */

public class ShopInfoActivity extends BaseActivity implements View.OnClickListener {
    private EditText etShopName;
    private EditText etDetailAdd;
    private LinearLayout llLocation;
    private EditText edLinkman;
    private EditText etPhone;
    private LinearLayout llWorkTime;
    private MyGridView gridView;
    private GridShopInfoAdapter adapter;
    private TextView tvSava;
    /**
     * Static, so these hold the views of whichever instance last ran findViews; checkData reads
     * their text back in the "province,city,district" and "start~end" forms.
     */
    public static TextView tvLocation;
    public static TextView tvWorkTime;
    /**
     * Output file for the camera, created in photo() and read in onActivityResult when the camera
     * returns no Uri.
     */
    private File tempFile;
    private FrameLayout mParent;
    private ImageView mBg;
    private PhotoView mPhotoView;
    /**
     * Position and size of the thumbnail being enlarged; the overlay animates from it when opening
     * and back to it when closing.
     */
    private Info mInfo;
    private ShopInfo.ShopBean shop;
    private List<ShopInfo.ShopImgsBean> shopImgs;
    private PhotoView pvLicense;
    /**
     * Photo-source dialog (camera, album, cancel), rebuilt on every fillViews call.
     */
    private Dialog dig = null;
    /**
     * Fades for the overlay background mBg, both set to 300 ms in initAnim; only the fade-out
     * hides mBg when it ends.
     */
    AlphaAnimation in = new AlphaAnimation(0, 1);
    AlphaAnimation out = new AlphaAnimation(1, 0);
    /**
     * Full URL of the license image; empty means none, which decides between picking and enlarging
     * on tap, and what btn_clean does.
     */
    private String urlLicense = "";
    private Button btnClean;
    private ShopInfo shopInfo;
    /**
     * True after the license view is tapped and false after the grid's add tile is tapped;
     * onActivityResult and getUrlFromPath use it to route the uploaded image.
     */
    private boolean isUpLicense;


    @Override
    protected int getLayoutId() {
        return R.layout.activity_shop_info;
    }

    /**
     * Must run before any other method here touches the view fields.
     */
    private void findViews() {
        etShopName = (EditText) findViewById(R.id.tv_shop_name);
        etDetailAdd = (EditText) findViewById(R.id.tv_detail_add);
        llLocation = (LinearLayout) findViewById(R.id.ll_location);
        edLinkman = (EditText) findViewById(R.id.tv_linkman);
        etPhone = (EditText) findViewById(R.id.tv_phone);
        llWorkTime = (LinearLayout) findViewById(R.id.ll_work_time);
        gridView = (MyGridView) findViewById(R.id.gridview);
        tvSava = (TextView) findViewById(R.id.tv_apply);
        tvLocation = (TextView) findViewById(R.id.tv_location);
        tvWorkTime = (TextView) findViewById(R.id.tv_work_time);
        mParent = (FrameLayout) findViewById(R.id.parent);
        mBg = (ImageView) findViewById(R.id.iv_bg);
        mPhotoView = (PhotoView) findViewById(R.id.photoview);
        pvLicense = (PhotoView) findViewById(R.id.pv_license);
        btnClean = (Button) findViewById(R.id.btn_clean);
    }

    private void setHead() {
        setHeadTitle("店铺信息",null,R.color.color_f5f5f5);
        setleftIvBack();
    }

    /**
     * Order matters: views are bound before the header and animations are set up, and both happen
     * before fillViews attaches listeners. getExtras() must be non-null here; a missing "shopInfo"
     * entry only skips the first fill.
     */
    @Override
    public void initView() {
        findViews();
        setHead();
        initAnim();
        // A ShopInfo passed under "shopInfo" fills the form at once. The shop data is also loaded
        // from the server, since the passed one may predate the last save.
        shopInfo = (ShopInfo) getIntent().getExtras().getSerializable("shopInfo");
        if (shopInfo != null) {
            shop = shopInfo.getShop();
            shopImgs = shopInfo.getShopImgs();
            fillViews(shop, shopImgs);
        }
        // The server result calls fillViews again, so the form can be filled twice, and each fill
        // replaces the adapter and the dialog.
        getShopInfo();
    }

    /**
     * The fade-in needs no listener because callers make mBg visible themselves; the fade-out
     * listener makes mBg INVISIBLE once it ends.
     */
    private void initAnim() {
        in.setDuration(300);
        out.setDuration(300);
        out.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                mBg.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
    }

    @Override
    public void initData() {

    }

    /**
     * A null response keeps the shop and images already held, and fillViews still runs, so
     * listeners are attached even when nothing was passed in or returned.
     */
    private void getShopInfo() {
        MTApi.shopInfoApi(new RenroDexResult<ShopInfo>(this) {

            @Override
            public void onResponse(ShopInfo response, String stateMessage) {
                if (response != null) {
                    shop = response.getShop();
                    shopImgs = response.getShopImgs();
                }
                fillViews(shop, shopImgs);
            }
        });
    }


    /**
     * Writes the two text formats that checkData later splits. For example, province "A", city "B"
     * and district "C" give "A,B,C", and hours "09:00" and "18:00" give "09:00~18:00".
     */
    public void fillViews(ShopInfo.ShopBean shop, List<ShopInfo.ShopImgsBean> shopImgs) {
        ArrayList<String> urls = new ArrayList<>();
        if (shop != null) {
            etShopName.setText(shop.getShopName());
            tvLocation.setText(shop.getProvince() + "," + shop.getCity() + "," + shop.getDistrict());
            etDetailAdd.setText(shop.getDetailedAddress());
            edLinkman.setText(shop.getShopContacts());
            etPhone.setText(shop.getPhone());
            tvWorkTime.setText(shop.getStartBusinessHours() + "~" + shop.getEndBusinessHours());
        }
        // When there is no license URL, the view is reset to the add icon, so a later fill without
        // a license clears an earlier one. urlLicense itself is left unchanged in that case.
        if (shop != null && !StringUtils.isEmpty(shop.getBusinessLicenseImg())) {
            urlLicense = shop.getBusinessLicenseImg();
            ImageUtils.displayImage(pvLicense, urlLicense);
        } else {
            pvLicense.setImageResource(R.mipmap.icon_add);
        }
        // Only non-empty image URLs reach the grid; for example, three images with one empty URL
        // give two entries.
        if (shopImgs != null && shopImgs.size() > 0) {
            for (ShopInfo.ShopImgsBean shopImg : shopImgs) {
                if (!StringUtils.isEmpty(shopImg.getImgUrl())) {
                    String url = shopImg.getImgUrl();
                    urls.add(url);
                }
            }

        }
        tvLocation.setOnClickListener(this);
        tvWorkTime.setOnClickListener(this);
        pvLicense.setOnClickListener(this);
        btnClean.setOnClickListener(this);
        // A fresh adapter on each call makes the grid show exactly the URLs gathered above.
        adapter = new GridShopInfoAdapter(this);
        gridView.setAdapter(adapter);
        adapter.setData(urls);
        // 选择图片弹出框
        dig = new Customdialog(this) {
            @Override
            public void onClick(View view) {
                switch (view.getId()) {
                    case R.id.tv_from_photo:
                        photo();
                        break;
                    case R.id.tv_from_album:
                        systemPhoto();
                        break;
                    default:
                        break;
                }
                dismiss();
            }

            @Override
            protected int getDialoglayout() {
                return R.layout.dialog_phont_select;
            }

            @Override
            protected void initDialog() {
                findViewById(R.id.tv_from_photo).setOnClickListener(this);
                findViewById(R.id.tv_from_album).setOnClickListener(this);
                findViewById(R.id.tv_cancle).setOnClickListener(this);
            }
        };

        llLocation.setOnClickListener(this);
        llWorkTime.setOnClickListener(this);
        tvSava.setOnClickListener(this);

        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // The click handler treats the cell at index equal to the list size as the add
                // tile. With nine photos that cell is index 9, so the limit toast shows instead of
                // the picker. With four photos, index 4 opens the picker.
                if (position == 9) {
                    ToastUtils.toast("最多只能添加9张图片！");
                } else {
                    if (position == adapter.getData().size()) {
                        // Cleared so the upload result is added to the grid and not to the
                        // license.
                        isUpLicense = false;
                        // The picker opens only when checkSDPermission() returns true.
                        if (checkSDPermission()) {
                            dig.show();
                        }
                    } else {
                        // The thumbnail's bitmap is copied into the overlay, and its Info is kept
                        // so the open and close animations start and end on the thumbnail. The
                        // cast expects the cell's drawable to be a BitmapDrawable.
                        PhotoView pv = (PhotoView) view;
                        mInfo = pv.getInfo();
                        mPhotoView.setImageBitmap(((BitmapDrawable) ((PhotoView) view).getDrawable()).getBitmap());

                        mBg.startAnimation(in);
                        mBg.setVisibility(View.VISIBLE);
                        mParent.setVisibility(View.VISIBLE);
                        mPhotoView.animaFrom(mInfo);
                    }
                }
            }
        });

        gridView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> adapterView, View view, int position, long id) {
                // Returning false on the add tile leaves the long press unconsumed. On a photo,
                // deletion happens only after tv_sure is tapped in the confirmation dialog.
                if (position == adapter.getData().size()) {
                    return false;
                } else {
                    Customdialog customdialog = new Customdialog(ShopInfoActivity.this, "gravity_center", "center_show",
                            "dia_wrap") {
                        @Override
                        public void onClick(View view) {
                            switch (view.getId()) {
                                case R.id.tv_sure:
                                    // Uses the position captured from the long press, so it
                                    // removes the entry that was pressed when the dialog opened.
                                    adapter.deleteData(position);
                                    break;
                                default:
                                    break;
                            }
                            dismiss();
                        }

                        @Override
                        protected int getDialoglayout() {
                            return R.layout.dialog_option;
                        }

                        @Override
                        protected void initDialog() {
                            TextView tvTitle = (TextView) findViewById(R.id.tv_title);
                            findViewById(R.id.tv_sure).setOnClickListener(this);
                            findViewById(R.id.tv_cancle).setOnClickListener(this);
                            tvTitle.setText("删除此图片？");
                        }
                    };
                    customdialog.show();
                    return true;
                }
            }
        });

        // The overlay is set up once per fill. Tapping it fades mBg out while animating the image
        // back to mInfo, and the overlay is hidden only when that animation ends.
        mPhotoView.setScaleType(ImageView.ScaleType.FIT_START);
        mPhotoView.enable();
        mPhotoView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mBg.startAnimation(out);
                mPhotoView.animaTo(mInfo, new Runnable() {
                    @Override
                    public void run() {
                        mParent.setVisibility(View.GONE);
                    }
                });
            }
        });
    }

    /**
     * While the overlay is showing, Back closes it the same way a tap does, instead of leaving the
     * screen.
     */
    @Override
    public void onBackPressed() {
        if (mParent.getVisibility() == View.VISIBLE) {
            mBg.startAnimation(out);
            mPhotoView.animaTo(mInfo, new Runnable() {
                @Override
                public void run() {
                    mParent.setVisibility(View.GONE);
                }
            });
        } else
            super.onBackPressed();
    }

    // 拍照
    public void photo() {
        // The camera path requires mounted external storage; otherwise only a toast is shown and
        // no camera is started.
        if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            Toast.makeText(this, "SD卡不可用！", Toast.LENGTH_SHORT).show();
        } else {
            // 启动拍照程序
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            // The file name comes from FileUtils.createFile(this, 2), and the file lives under a
            // fixed sdcard directory.
            tempFile = FileUtil.createFile("/sdcard/MytimeImg", FileUtils.createFile(this, 2));
            // 创建Uri，设置图片保存位置
            Uri uri = Uri.fromFile(tempFile);
            // 设置拍照所得图片uri
            intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
            // Request code 1 is the one onActivityResult handles as a camera result.
            startActivityForResult(intent, 1);
        }
    }

    // 调用系统图库进行选择图片
    private void systemPhoto() {
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        // Request code 0 is the one onActivityResult handles as an album result.
        startActivityForResult(intent, 0);
    }

    // 照片上传
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 0 is the album picker and 1 is the camera. A result for the grid is used
        // only when it holds fewer than 9 URLs; a license result is always used.
        String path = "";
        switch (requestCode) {
            case 0:
                // The album result's Uri is resolved to a file path by getImgPath, and that path
                // is what gets uploaded.
                if (isUpLicense || adapter.getData().size() < 9) {
                    if (resultCode == RESULT_OK) {
                        Uri uri = data.getData();
                        path = getImgPath(uri);
                        try {
                            MediaStore.Images.Media.getBitmap(this.getContentResolver(), uri);
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
                break;
            case 1:
                if (isUpLicense || adapter.getData().size() < 9) {
                    if (resultCode == RESULT_OK) {
                        if (data != null && data.getData() != null) {
                            Uri uri = data.getData();
                            path = getImgPath(uri);
                            try {
                                MediaStore.Images.Media.getBitmap(this.getContentResolver(), uri);
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        } else {
                            // The camera writes to tempFile through EXTRA_OUTPUT and may return no
                            // data Intent, or one without a Uri, so the path comes from the file
                            // created in photo().
                            path = tempFile.getPath();
                        }
                    }
                }
                break;
        }
        // An empty path (cancelled, grid already full, or an unknown request code) means nothing
        // is uploaded.
        if (!StringUtils.isEmpty(path)) {
            getUrlFromPath(path, isUpLicense);
        }
    }

    /**
     * tempFile and isUpLicense outlive the screen being recreated while the camera or album is open.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // File is Serializable, so it fits in the Bundle directly.
        outState.putSerializable("tempFile", tempFile);
        outState.putBoolean("isUpLicense", isUpLicense);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // Restored so a camera result that arrives after recreation still finds its output file
        // and destination.
        tempFile = (File) savedInstanceState.getSerializable("tempFile");
        isUpLicense = savedInstanceState.getBoolean("isUpLicense");
    }

    /**
     * islicense is captured when the upload starts, so changing isUpLicense while the upload runs
     * does not redirect the result.
     */
    private void getUrlFromPath(String path, final boolean islicense) {
        MTApi.PreUpImage(path, new RenroDexResult<String>(this) {
            @Override
            public void onResponse(String response, String stateMessage) {
                String url = response;
                if (islicense) {
                    urlLicense = url;
                    ImageUtils.displayImage(pvLicense, urlLicense);
                } else {
                    // Appends the returned URL as a new grid entry after the existing photos.
                    adapter.addData(url);
                }
            }
        });
    }

    /**
     * Shared click handler for the views registered in fillViews; ids not listed in the switch do
     * nothing.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_location:
                new AddressDialog(this).show();
                break;
            case R.id.tv_work_time:
                new WorkTimeDialog(this).show();
                break;
            case R.id.tv_apply:
                solveAndSubmit();
                break;
            case R.id.btn_clean:
                // Only the local URL is cleared; the next save then sends an empty license path.
                if (!StringUtils.isEmpty(urlLicense)) {
                    urlLicense = "";
                    pvLicense.setImageResource(R.mipmap.icon_add);
                    ToastUtils.toast("删除成功！");
                }else {
                    ToastUtils.toast("还未上传营业执照！");
                }
                break;
            case R.id.pv_license:
                // Set before both branches, so a pick started from here always routes its upload
                // to the license.
                isUpLicense = true;
                if (StringUtils.isEmpty(urlLicense)) {//无图则选择图片，有图则全屏显示
                    if (checkSDPermission()) {
                        dig.show();
                    }
                } else {
                    PhotoView pv = (PhotoView) view;
                    mInfo = pv.getInfo();
                    mPhotoView.setImageBitmap(((BitmapDrawable) ((PhotoView) view).getDrawable()).getBitmap());

                    mBg.startAnimation(in);
                    mBg.setVisibility(View.VISIBLE);
                    mParent.setVisibility(View.VISIBLE);
                    mPhotoView.animaFrom(mInfo);
                }
                break;
        }
    }

    private void solveAndSubmit() {
        checkData();
    }

    /**
     * The checks run in order and stop at the first empty field with a toast, so nothing is sent
     * until all pass. Text fields are trimmed first, so whitespace-only input counts as empty.
     */
    private void checkData() {
        String shopName = etShopName.getText().toString().trim();
        String detailAdd = etDetailAdd.getText().toString().trim();
        String linkman = edLinkman.getText().toString().trim();
        String phone = etPhone.getText().toString().trim();
        // The adapter's URLs are copied in grid order and become the images parameter below.
        ArrayList<String> urls = adapter.getData();
        String[] imgUrls = new String[urls.size()];
        for (int i = 0; i < urls.size(); i++) {
            imgUrls[i] = urls.get(i);
        }

        if (StringUtils.isEmpty(shopName)) {
            ToastUtils.toast("请填写店铺名称");
        } else if (StringUtils.isEmpty(detailAdd)) {
            ToastUtils.toast("请填写店铺详细地址");
        } else if (StringUtils.isEmpty(linkman)) {
            ToastUtils.toast("请填写联系人");
        } else if (StringUtils.isEmpty(phone)) {
            ToastUtils.toast("请填写联系电话");
        } else {
            String location = tvLocation.getText().toString().trim();
            String workTime = tvWorkTime.getText().toString().trim();
            if (StringUtils.isEmpty(location)) {
                ToastUtils.toast("请选择店铺所在地");
            } else if (StringUtils.isEmpty(workTime)) {
                ToastUtils.toast("请选择营业时间");
            } else {
                // These splits expect the formats written by fillViews: "province,city,district"
                // gives 3 parts and "start~end" gives 2, empty trailing parts included. Any other
                // text in these views changes the indexes read below.
                String[] locations = location.split(",", -1);
                // With the limit -1, "A,B," still gives three parts, the last one empty. Text with
                // fewer separators, such as "A,B", leaves too few parts for these indexes.
                String leftAdd = locations[0];
                String middleAdd = locations[1];
                String rightAdd = locations[2];
                String[] workTimes = workTime.split("~", -1);
                String startTime = workTimes[0];
                String endTime = workTimes[1];
                String shop_contacts = linkman;
                String url = "";
                // Each URL has the fixed server prefix removed before joining, so relative paths
                // are sent. For example, prefix+"a.jpg" and prefix+"b.jpg" give "a.jpg,b.jpg,",
                // and a URL without the prefix passes through unchanged.
                for (int i = 0; i < imgUrls.length; i++) {
                    url += imgUrls[i].replace("http://interface.shop-server.example:8082/mytime/", "") + ",";
                }
                // Removes the trailing comma. With no images, the string stays empty.
                if (!"".equals(url)) {
                    url = url.substring(0, url.length() - 1);
                }
                String lisenceUrl = "";
                // The license URL loses the same prefix; when there is no license, an empty string
                // is sent.
                if (!StringUtils.isEmpty(urlLicense)) {
                    lisenceUrl = urlLicense.replace("http://interface.shop-server.example:8082/mytime/", "");
                }
                // Arguments go in this order: name, province, city, district, detailed address,
                // opening time, closing time, contact, phone, license path, comma-joined image
                // paths.
                MTApi.shopInfoSet(shopName,
                        leftAdd,
                        middleAdd,
                        rightAdd,
                        detailAdd,
                        startTime,
                        endTime,
                        shop_contacts,
                        phone,
                        lisenceUrl,
                        url,
                        new RenroDexResult<String>(this) {
                            @Override
                            public void onResponse(String response, String stateMessage) {
                                // Only the success callback closes the screen, so on failure the
                                // user stays on the form with their edits.
                                LogUtils.i("000000000000000000000", "上传成功！");
                                ToastUtils.toast("上传成功！");
                                finish();
                            }
                        });
            }
        }
    }
}
