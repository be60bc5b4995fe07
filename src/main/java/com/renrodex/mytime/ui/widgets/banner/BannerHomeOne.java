/*
 * Shows banner images in a ViewPager that changes page by itself every 3000 ms, bouncing between
 * the first and last page, with a row of 10 dp dots marking the current page. init builds the
 * pager and a main-thread Handler loop: the runnable sends message 0, and the handler moves one
 * page and posts the runnable again. setData rebuilds the pages and dots together through the list
 * shared with the BannerAdapter, and the page-change listener marks only the dot at the selected
 * index. Attaching to a window restarts the 3 s timer, and detaching drops every pending callback
 * and message, which stops the loop.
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
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.renrodex.mytime.R;
import com.renrodex.mytime.adapter.BannerAdapter;
import com.renrodex.mytime.common.BannerUrl;
import com.renrodex.mytime.entity.HomeGoods;
import com.renrodex.mytime.utils.ImageUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 小轮播
 */
public class BannerHomeOne extends RelativeLayout {
    private BannerAdapter adapter;
    ViewPager viewPager;
    private List<View> views;
    /**
     * A value of 0 moves pages toward higher indexes and -1 toward lower ones; the handler flips
     * it when it reaches either end.
     */
    private int dircretion = 0; //0:forward,-1:backward
    private Handler pagerHandler;
    private Runnable runnable;
    LinearLayout ll_dot;
    private HomeGoods homeGoods;
    private String[] jumpUrl;

    public BannerHomeOne(Context context) {
        super(context);
        init();
    }

    public BannerHomeOne(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public BannerHomeOne(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public BannerHomeOne(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    /**
     * Every constructor calls this. opcl is a field initializer, and those run before the
     * constructor body, so opcl is already set when it is registered below.
     */
    private void init() {
        View view = inflate(getContext(), R.layout.layout_banner_one, this);
        viewPager = (ViewPager) view.findViewById(R.id.viewPager);
        ll_dot = (LinearLayout) view.findViewById(R.id.ll_dot);
        adapter = new BannerAdapter();
        views = new ArrayList<View>();
        adapter.setViews(views);
        viewPager.setAdapter(adapter);
        // Bound to the main looper, so page changes always run on the UI thread.
        pagerHandler = new Handler(Looper.getMainLooper()) {
            public void handleMessage(Message msg) {
                if (msg.what == 0) {
                    int count = views.size();
                    int currentItem = viewPager.getCurrentItem();
                    // Ping-pong trace with 3 pages starting at 0: 1, 2, then at 2 the direction
                    // turns to -1 and the pages go 1, 0, then it turns to 0 again and goes to 1.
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
                    // getChildAt returns null when no dot exists at that index, for example before
                    // setData has added any.
                    if (ll_dot.getChildAt(viewPager.getCurrentItem()) != null){
                        ll_dot.getChildAt(viewPager.getCurrentItem()).setSelected(true);
                    }
                    // Each handled tick schedules the next one, so this repost is what keeps the
                    // auto-scroll running.
                    pagerHandler.postDelayed(runnable, 3000);
                }
            }
        };
        viewPager.addOnPageChangeListener(opcl);
        // init runs once per instance and runnable has no initializer, so this branch always runs
        // and schedules the first tick 3000 ms after construction.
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
     * views is the same list handed to the adapter in init, so clearing and refilling it and then
     * calling notifyDataSetChanged is how the pager picks up the new pages.
     */
    public void setData(List<BannerUrl> bannerUrls) {
        mPoints.clear();
        views.clear();
        ll_dot.removeAllViews();
        int size = bannerUrls.size();
        // 10 dp converted to pixels for the screen density, e.g. 20 px at density 2.0.
        int dotwithd = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                10, getResources().getDisplayMetrics());
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(dotwithd, dotwithd);
        for (int i = 0; i < size; i++) {
            View view = new View(getContext());
            view.setBackgroundResource(R.drawable.banner_light_dot);
            // Dot ids equal their index, 0 to size - 1.
            view.setId(i);
            mPoints.add(i);
            // This margin is in raw pixels, not dp.
            params.leftMargin = 10;
            ll_dot.addView(view, params);
            views.add(initViewPageItem(bannerUrls.get(i),i));
            // Called on every pass, so after the loop only dot 0 is selected; with an empty list
            // no dots exist and nothing is selected.
            opcl.onPageSelected(0);
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * Same rebuild as the one-argument setData, and it also keeps homeGoods and jumpUrl in fields.
     */
    public void setData(List<BannerUrl> bannerUrls,HomeGoods homeGoods,String[] jumpUrl) {
        mPoints.clear();
        views.clear();
        ll_dot.removeAllViews();
        this.homeGoods = homeGoods;
        this.jumpUrl = jumpUrl;
        int size = bannerUrls.size();
        int dotwithd = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                10, getResources().getDisplayMetrics());
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(dotwithd, dotwithd);
        for (int i = 0; i < size; i++) {
            View view = new View(getContext());
            view.setBackgroundResource(R.drawable.banner_light_dot);
            view.setId(i);
            mPoints.add(i);
            params.leftMargin = 10;
            ll_dot.addView(view, params);
            views.add(initViewPageItem(bannerUrls.get(i),i));
            opcl.onPageSelected(0);
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * Inflates one page with no parent, loads the banner URL into its image through ImageUtils,
     * and gives the page a click listener with an empty body.
     */
    private View initViewPageItem(BannerUrl bannerUrl, int posion) {
        View v = LayoutInflater.from(getContext()).inflate(R.layout.banner_viewpage_item, null);
        ImageView iv = (ImageView) v.findViewById(R.id.viewpage_item_img);
        v.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
            }
        });
        ImageUtils.displayImage(iv, bannerUrl.getUrl());
        return v;
    }

    /**
     * ViewPager calls this when the page changes, and setData also calls onPageSelected(0)
     * directly.
     */
    ViewPager.OnPageChangeListener opcl = new ViewPager.OnPageChangeListener() {

        @Override
        public void onPageSelected(int position) {
            // Selects the dot whose index equals position and clears all the others; a position
            // past the last dot leaves every dot unselected.
            for (int i = 0; i < ll_dot.getChildCount(); i++) {
                ll_dot.getChildAt(i).setSelected(i == position);
            }
        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {

        }

        @Override
        public void onPageScrollStateChanged(int arg0) {

        }
    };

    private ArrayList<Integer> mPoints = new ArrayList<Integer>();

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Removing first makes sure that attaching more than once still leaves a single pending
        // runnable, rather than two that would double the pace.
        pagerHandler.removeCallbacks(runnable);
        pagerHandler.postDelayed(runnable, 3000);
    }

    @Override
    protected void onDetachedFromWindow() {
        // A null token removes every pending runnable and message, including message 0, so no page
        // change fires while the view is detached.
        pagerHandler.removeCallbacksAndMessages(null);
        super.onDetachedFromWindow();
    }
}
