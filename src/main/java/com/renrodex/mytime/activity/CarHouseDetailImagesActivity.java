/*
 * Shows a full-screen pager of detail images with a save button. getBundleData picks whichever of
 * the two id extras, cdid or hdid, is set, along with a matching type flag, and requests the image
 * list. The response is parsed as a JSON array, and each element becomes a URL passed to the inner
 * BannerImageAdapter. Each page is a zoomable PhotoView tagged with its position. The save handler
 * uses that tag to find the current page's view, then writes its rendered bitmap after a
 * permission check.
 */
package com.renrodex.mytime.activity;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.renrodex.mytime.R;
import com.renrodex.mytime.base.BaseActivity;
import com.renrodex.mytime.http.MTApi;
import com.renrodex.mytime.http.RenroDexResult;
import com.renrodex.mytime.ui.widgets.photoview.PhotoView;
import com.renrodex.mytime.utils.ImageUtils;
import com.renrodex.mytime.utils.StringUtils;
import com.renrodex.mytime.utils.ToastUtils;
import com.renrodex.mytime.utils.UIUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class CarHouseDetailImagesActivity extends BaseActivity implements View.OnClickListener{

    private ViewPager viewPager;
    private BannerImageAdapter adapter;
    private TextView tvSave;
    /**
     * Together with type, this is set from whichever id extra is present and sent with the image
     * request.
     */
    private String id;
    private String type;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_car_images;
    }

    @Override
    public void initView() {
        findViews();
        hideHeaderView();
        initPart();
        getBundleData();
    }

    private void findViews() {
        viewPager = (ViewPager) findViewById(R.id.viewpager);
        tvSave = (TextView) findViewById(R.id.tv_save);
    }

    private void initPart() {
        adapter = new BannerImageAdapter();
        viewPager.setAdapter(adapter);
        // The 15 is scaled by screen density into pixels, for example 30 pixels at density 2.0.
        viewPager.setPageMargin((int) (getResources().getDisplayMetrics().density * 15));
        tvSave.setOnClickListener(this);
    }
    private List<String> imgUrls;
    /**
     * 获取数据
     */
    private void getBundleData() {
        Bundle bundle = getIntent().getExtras();
        String cdid = bundle.getString("cdid");
        String hdid = bundle.getString("hdid");
        // If both extras are present cdid wins with type "0"; if neither is, id and type stay
        // null.
        if (!StringUtils.isEmpty(cdid)){
            id = cdid;
            type="0";
        }else if (!StringUtils.isEmpty(hdid)){
            id = hdid;
            type="1";
        }
        // A new list is made for each request, and the adapter keeps this same reference.
        imgUrls = new ArrayList<>();
        MTApi.DetailsImgApi(id, type, new RenroDexResult<String>(this) {
            @Override
            public void onResponse(String response, String stateMessage) {
                Log.i("汽车图片详情房子图片详情",response);
                try {
                    JSONArray jsonArray = new JSONArray(response);
                    // Each array element is turned into its text form, so plain string entries
                    // pass through as URLs.
                    for (int i = 0;i<jsonArray.length();i++){
                        imgUrls.add(jsonArray.get(i).toString());
                    }
                    adapter.setData(imgUrls);
                } catch (JSONException e) {
                    e.printStackTrace();
                }


            }
        });
    }

    @Override
    public void initData() {
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.tv_save:
                //保存图片，按当前页的位置找到对应的图片视图
                PhotoView photo = (PhotoView) viewPager.findViewWithTag(viewPager.getCurrentItem());
                // findViewWithTag matches the Integer tag set in instantiateItem against the
                // current index. A null bitmap leads to the failure toast below.
                Bitmap bitmap = UIUtils.convertViewToBitmap(photo);
                if (bitmap==null){
                    ToastUtils.toast("图片加载失败，无法保存!");
                }else {
                    // The image is written only when the permission check returns true.
                    if (checkSDPermission()){
                        File file = ImageUtils.writeImage(bitmap);
                        // A null file means nothing is shown, so the user only hears back on
                        // success.
                        if (file!=null){
                            ToastUtils.toast("图片保存成功！");
                        }
                    }
                }
                break;
        }
    }


    private class BannerImageAdapter extends PagerAdapter {

        private List<String> urls = new ArrayList<>();

        public void setData(List<String> urls){
            // Stores the caller's list itself, then tells the pager to rebuild its pages.
            this.urls = urls;
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            // A null or empty list reports zero pages.
            return urls!=null && urls.size()>0 ? urls.size() : 0;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Each page's key object is its view, as returned by instantiateItem.
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // A fresh PhotoView is built for every page shown, and destroyItem removes it when the
            // pager drops it.
            PhotoView view = new PhotoView(CarHouseDetailImagesActivity.this);
            view.enable();
            view.setScaleType(ImageView.ScaleType.FIT_CENTER);
            ImageUtils.displayImage(view, urls.get(position));
            // The position tag is what the save handler looks up to find the visible page.
            view.setTag(position);
            container.addView(view);
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

    }

}
