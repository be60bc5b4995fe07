/*
 * Shows a swipeable image banner built from HouseIndex.BannerBean entries, with a row of dot
 * indicators and automatic paging every 3000 ms. init inflates the layout, gives a BannerAdapter
 * one shared views list and creates a main-looper Handler. A Runnable sends message 0; the handler
 * moves the pager one step and posts the Runnable again, so the timer keeps itself going. setData
 * rebuilds pages and dots together, so page i and dot i stand for the same entry. The page-change
 * listener marks the dot at the selected index, and the attach and detach callbacks restart or
 * stop the timer.
 */
package com.renrodex.mytime.ui.widgets.banner;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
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
import com.renrodex.mytime.base.WebViewActivity;
import com.renrodex.mytime.entity.HouseIndex;
import com.renrodex.mytime.utils.ActivityUtils;
import com.renrodex.mytime.utils.ImageUtils;

import java.util.ArrayList;
import java.util.List;

public class BannerHouse extends RelativeLayout {
    ViewPager viewPager;
    LinearLayout ll_dot;
    private BannerAdapter adapter;
    private List<View> views;
    /**
     * Auto-scroll direction: 0 steps forward and -1 steps backward. The handler flips it when the
     * pager reaches either end.
     */
    private int dircretion = 0;
    private List<HouseIndex.BannerBean> bannerDatas;
    private ArrayList<Integer> mPoints = new ArrayList<>();
    private Handler pagerHandler;
    private Runnable runnable;

    public BannerHouse(Context context) {
        super(context);
        init();
    }

    public BannerHouse(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public BannerHouse(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public BannerHouse(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    private void init() {
        // Inflates the layout into this view itself, so viewPager and ll_dot are looked up among
        // its own children.
        View view = inflate(getContext(), R.layout.layout_banner_shop, this);
        viewPager = (ViewPager) view.findViewById(R.id.viewPager);
        ll_dot = (LinearLayout) view.findViewById(R.id.ll_dot);
        adapter = new BannerAdapter();
        // The same list object goes to adapter.setViews and is later cleared and refilled by
        // setData, never reassigned.
        views = new ArrayList<>();
        adapter.setViews(views);
        viewPager.setAdapter(adapter);
        // Bound to the main looper, so setCurrentItem and the dot updates run on the UI thread.
        pagerHandler = new Handler(Looper.getMainLooper()) {
            public void handleMessage(Message msg) {
                // Bounces between the ends instead of wrapping. With 3 pages, starting at page 0,
                // the sequence is 0→1→2→1→0→1. The current item is read from the pager on each
                // tick, so after a manual swipe the next step starts from the swiped-to page and
                // keeps the stored direction.
                if (msg.what == 0) {
                    final int count = views.size();
                    int currentItrm = viewPager.getCurrentItem();
                    if (dircretion == 0) {
                        if (currentItrm == count - 1) {
                            dircretion = -1;
                            currentItrm--;
                        } else {
                            currentItrm++;
                        }
                    } else {
                        if (currentItrm == 0) {
                            dircretion = 0;
                            currentItrm++;
                        } else {
                            currentItrm--;
                        }
                    }
                    viewPager.setCurrentItem(currentItrm);
                    // getChildAt returns null when no dot exists at that index, for example before
                    // setData has added any dots.
                    if (ll_dot.getChildAt(viewPager.getCurrentItem()) != null) {
                        ll_dot.getChildAt(viewPager.getCurrentItem()).setSelected(true);
                    }
                    // Posting the runnable again here is what keeps auto-scroll alive; each tick
                    // schedules the next one 3000 ms later.
                    pagerHandler.postDelayed(runnable, 3000);
                }
            }
        };
        // ViewPager calls onPageSelected both for swipes and for setCurrentItem changes, so timed
        // steps also update the dots.
        viewPager.addOnPageChangeListener(opcl);
        // First tick fires 3000 ms after construction, and again after each attach to a window;
        // detaching stops the cycle. The runnable only sends message 0; the handler does the paging.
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
     * Replaces all pages and dots with one of each per entry. The list must be non-null because
     * size() is called on it directly; an empty list leaves no pages and no dots.
     */
    public void setData(List<HouseIndex.BannerBean> bannerDatas) {
        mPoints.clear();
        views.clear();
        ll_dot.removeAllViews();
        this.bannerDatas = bannerDatas;
        final int size = bannerDatas.size();
        // 10 dp converted to pixels for each dot's width and height; at density 3.0 this gives 30
        // px. The leftMargin set below is in raw pixels, not dp.
        int dotwithd = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, getResources().getDisplayMetrics());
        // One LayoutParams object is shared by every dot added in the loop.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(dotwithd, dotwithd);
        for (int i = 0; i < size; i++) {
            View view = new View(getContext());
            view.setBackgroundResource(R.drawable.banner_light_dot);
            // Dot ids run from 0 to size-1, matching the page indexes.
            view.setId(i);
            mPoints.add(i);
            params.leftMargin = 10;
            ll_dot.addView(view, params);
            views.add(initViewPageItem(bannerDatas.get(i)));
            // Selects dot 0 to match the pager's first page; repeating the call on each pass still
            // leaves only dot 0 selected.
            opcl.onPageSelected(0);
        }
        // Tells the pager that the shared views list has changed so it rebuilds its pages.
        adapter.notifyDataSetChanged();
    }

    /**
     * Builds one page: inflates the item layout with no parent and loads the image from
     * getImgPath. A tap opens WebViewActivity with the entry's title under car_house_title and its
     * link under url.
     */
    private View initViewPageItem(final HouseIndex.BannerBean bannerData) {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.banner_viewpage_item, null);
        ImageView imageView = (ImageView) view.findViewById(R.id.viewpage_item_img);
        view.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putString("car_house_title",bannerData.getTitle());
                bundle.putString("url",bannerData.getUrl());
                ActivityUtils.switchTo(getContext(),WebViewActivity.class,bundle);
            }
        });
        ImageUtils.displayImage(imageView, bannerData.getImgPath());
        return view;
    }

    /**
     * Selects only the dot whose index equals the new page; the two other callbacks are left
     * empty.
     */
    ViewPager.OnPageChangeListener opcl = new ViewPager.OnPageChangeListener() {

        @Override
        public void onPageSelected(int position) {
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

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Removing first keeps a single timer chain, because init has already posted the runnable
        // before the view was attached.
        pagerHandler.removeCallbacks(runnable);
        pagerHandler.postDelayed(runnable, 3000);
    }

    @Override
    protected void onDetachedFromWindow() {
        // A null token clears every pending callback and message on this handler, including a
        // queued message 0, so no paging happens while detached.
        pagerHandler.removeCallbacksAndMessages(null);
        super.onDetachedFromWindow();
    }
}
