/*
 * Shows banner images in a ViewPager that changes page by itself every 3000 ms, bouncing between
 * the ends, plus left and right arrow images that move one page on a tap. A main-thread Handler
 * drives the auto-scroll: the runnable sends message 0, and the handler computes the next page,
 * stores it in the currentItem field and posts the runnable again. The arrow clicks read and
 * change that same field, so they continue from whatever page the last tick or arrow set. Tapping
 * any page opens PartnerRecomActivity, and any page selection hides the tv_banner text. Attaching
 * restarts the timer, and detaching clears all pending work.
 */
package com.renrodex.mytime.ui.widgets.banner;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renrodex.mytime.R;
import com.renrodex.mytime.activity.PartnerRecomActivity;
import com.renrodex.mytime.adapter.BannerAdapter;
import com.renrodex.mytime.common.BannerUrl;
import com.renrodex.mytime.utils.ActivityUtils;
import com.renrodex.mytime.utils.ImageUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 文字轮播
 */
public class BannerHomeTwo extends RelativeLayout implements View.OnClickListener {
    private BannerAdapter adapter;
    ViewPager viewPager;
    private List<View> views;
    /**
     * 0 moves toward higher indexes and -1 toward lower ones; the handler flips it at either end.
     */
    private int dircretion = 0; //0:forward,-1:backward
    private Handler pagerHandler;
    private Runnable runnable;
    private List<String> txtdatas;
    private TextView textView;
    /**
     * Shared by the auto-scroll handler and the arrow clicks; a manual swipe does not write it, so
     * it keeps the last value set by a tick or an arrow.
     */
    private int currentItem;
    private boolean isAuto;
    private ImageView ivLeftArr;
    private ImageView ivRightArr;
    private String jumpUrl;

    public BannerHomeTwo(Context context) {
        super(context);
        init();
    }

    public BannerHomeTwo(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public BannerHomeTwo(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }


    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public BannerHomeTwo(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    /**
     * opcl is a field initializer, so it exists before the constructor body calls init. This class
     * itself handles both arrow clicks through onClick.
     */
    private void init() {
        View view = inflate(getContext(), R.layout.layout_banner_two, this);
        viewPager = (ViewPager) view.findViewById(R.id.vp_bg);
        ivLeftArr = (ImageView) view.findViewById(R.id.iv_left_arr);
        ivRightArr = (ImageView) view.findViewById(R.id.iv_right_arr);
        textView = (TextView) view.findViewById(R.id.tv_banner);
        adapter = new BannerAdapter();
        views = new ArrayList<View>();
        adapter.setViews(views);
        isAuto = true;
        ivLeftArr.setOnClickListener(this);
        ivRightArr.setOnClickListener(this);
        viewPager.setAdapter(adapter);
        pagerHandler = new Handler(Looper.getMainLooper()) {
            public void handleMessage(Message msg) {

                if (msg.what == 0) {
                    int count = views.size();
                    // Writing to the field rather than a local is what lets the arrows start from
                    // the page the last tick chose.
                    currentItem = viewPager.getCurrentItem();
                    // Trace with 3 pages from 0: 1, 2, then turn and go 1, 0, then turn again and
                    // go 1.
                    if (dircretion == 0) {
                        if (currentItem == count - 1) {
                            dircretion = -1;
                            currentItem--;
                        } else {
                            currentItem++;
                        }
                    } else {
                        if (currentItem == 0) {
                            dircretion = 0;
                            currentItem++;
                        } else {
                            currentItem--;
                        }
                    }
                    viewPager.setCurrentItem(currentItem);
                    // Each tick schedules the next, keeping the loop alive until the callbacks are
                    // removed.
                    pagerHandler.postDelayed(runnable, 3000);
                }
            }
        };
        viewPager.addOnPageChangeListener(opcl);
        // runnable has no initializer and init runs once, so the first tick is always scheduled
        // here.
        if (runnable == null) {
            runnable = new Runnable() {
                @Override
                public void run() {
                    if (views != null) {
                        pagerHandler.sendEmptyMessage(0);
                    }
                }
            };
            pagerHandler.postDelayed(runnable, 3000);
        }
    }

    /**
     * Replaces the pages in the list shared with the adapter and keeps txtdatas; no dots are built
     * for this banner.
     */
    public void setData(List<BannerUrl> bannerUrls, List<String> txtdatas) {
        views.clear();
        this.txtdatas = txtdatas;
        int size = bannerUrls.size();
        for (int i = 0; i < size; i++) {
            views.add(initViewPageItem(bannerUrls.get(i)));
            // Because onPageSelected only hides textView, any non-empty list leaves the text
            // hidden after this call.
            opcl.onPageSelected(0);
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * Same rebuild as the two-argument setData, and it also stores jumpUrl.
     */
    public void setData(List<BannerUrl> bannerUrls, List<String> txtdatas, String jumpUrl) {
        views.clear();
        this.txtdatas = txtdatas;
        this.jumpUrl = jumpUrl;
        int size = bannerUrls.size();
        for (int i = 0; i < size; i++) {
            views.add(initViewPageItem(bannerUrls.get(i)));
            opcl.onPageSelected(0);
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * Inflates one page with no parent and loads its image through ImageUtils.
     */
    private View initViewPageItem(BannerUrl bannerUrls) {
        View v = LayoutInflater.from(getContext()).inflate(R.layout.banner_viewpage_item, null);
        ImageView iv = (ImageView) v.findViewById(R.id.viewpage_item_img);
        v.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Every page opens the same activity through ActivityUtils.switchTo, whatever its
                // position.
                ActivityUtils.switchTo(getContext(), PartnerRecomActivity.class);
            }
        });
        ImageUtils.displayImage(iv, bannerUrls.getUrl());
        return v;
    }

    ViewPager.OnPageChangeListener opcl = new ViewPager.OnPageChangeListener() {

        @Override
        public void onPageSelected(final int position) {
            textView.setVisibility(View.GONE);
        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {

        }

        @Override
        public void onPageScrollStateChanged(int arg0) {

        }
    };
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_left_arr:
                currentItem--;
                viewPager.setCurrentItem(currentItem);

                break;
            case R.id.iv_right_arr:
                currentItem++;
                viewPager.setCurrentItem(currentItem);
                break;
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Removing first keeps a single pending runnable even across repeated attaches.
        pagerHandler.removeCallbacks(runnable);
        pagerHandler.postDelayed(runnable, 3000);
    }

    @Override
    protected void onDetachedFromWindow() {
        // A null token removes every pending runnable and message, so neither ticks nor queued
        // page changes run while the view is detached.
        pagerHandler.removeCallbacksAndMessages(null);
        super.onDetachedFromWindow();
    }
}
