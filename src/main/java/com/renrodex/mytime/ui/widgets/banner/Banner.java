/*
 * Shows image pages in a ViewPager that advances by itself every 3000 ms, with a row of dot views
 * marking the current page. init builds the pager and a main-looper Handler. A Runnable sends
 * message 0, and handleMessage picks the next index, moves the pager and reposts the Runnable, so
 * each tick schedules the next. setData refills the page list handed to the adapter and builds one
 * dot per page. Attaching to a window restarts the timer, and detaching stops it.
 */
package com.renrodex.mytime.ui.widgets.banner;

import android.content.Context;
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
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * 自动切換图片的轮播
 */
public class Banner extends RelativeLayout {
    ViewPager viewPager;

    LinearLayout ll_dot;
    private BannerAdapter adapter;
    private List<View> views;
    /**
     * Bounce direction: 0 steps forward and -1 steps back. setData resets neither this value nor
     * the current item.
     */
    private int dircretion = 0;
    private Handler pagerHandler;
    private Runnable runnable;

    public Banner(Context context) {
        super(context);
        init();
    }


    public Banner(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public Banner(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        // The layout must contain viewPager and ll_dot, since both are used below without null
        // checks.
        View view = inflate(getContext(), R.layout.layout_banner_one, this);
        viewPager = (ViewPager) view.findViewById(R.id.viewPager);
        ll_dot = (LinearLayout) view.findViewById(R.id.ll_dot);
        adapter = new BannerAdapter();
        views = new ArrayList<>();
        adapter.setViews(views);
        viewPager.setAdapter(adapter);

        // Bound to the main looper so pager and dot changes run on the UI thread.
        pagerHandler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == 0) {
                    int count = views.size();
                    int index = viewPager.getCurrentItem();

                    // With 3 pages the item goes 0, 1, 2, 1, 0, 1. At the last index the direction
                    // flips to -1 and the item steps back; at 0 it flips to 0 and steps forward.
                    if (dircretion == 0) {
                        if (index == (count - 1)) {
                            dircretion = -1;
                            index--;
                        } else {
                            index++;
                        }
                    } else {
                        if (index == 0) {
                            dircretion = 0;
                            index++;
                        } else {
                            index--;
                        }
                    }
                    viewPager.setCurrentItem(index);
                    // Only marks the new dot. Clearing the others is done by opcl.onPageSelected,
                    // which the pager calls when its page changes.
                    if (ll_dot.getChildAt(viewPager.getCurrentItem()) != null) {
                        ll_dot.getChildAt(viewPager.getCurrentItem()).setSelected(true);
                    }
                    pagerHandler.postDelayed(runnable, 3000);
                }
            }
        };
        viewPager.addOnPageChangeListener(opcl);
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

    public void setData(List<BannerUrl> bannerUrls) {
        mPoints.clear();
        views.clear();
        ll_dot.removeAllViews();
        int size = bannerUrls.size();

        // 10 dp in pixels, for example 30 px at density 3, used as both the width and the height
        // of each dot.
        int dotwithd = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, getResources().getDisplayMetrics());
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(dotwithd, dotwithd);
        for (int i = 0; i < size; i++) {
            View view = new View(getContext());
            view.setBackgroundResource(R.drawable.banner_light_dot);
            view.setId(i);
            mPoints.add(i);
            // Margins are in pixels, so dots are 10 px apart whatever the density.
            lp.leftMargin = 10;//设置位置
            ll_dot.addView(view, lp);
            views.add(initViewPageItem(bannerUrls.get(i)));
            // Called on every pass, so after the loop dot 0 is the one selected.
            opcl.onPageSelected(0);
        }
        adapter.notifyDataSetChanged();
    }

    private View initViewPageItem(final BannerUrl bannerUrl) {
        View rootView = LayoutInflater.from(getContext()).inflate(R.layout.banner_viewpage_item, null);
        ImageView imageView = ((ImageView) rootView.findViewById(R.id.viewpage_item_img));
        rootView.setOnClickListener(new OnClickListener() {
                                        @Override
                                        public void onClick(View view) {
                                        }
                                    }
        );
        ImageLoader imageLoader = ImageLoader.getInstance();
        // Loads the URL into this page's image view with the shared Universal Image Loader
        // instance.
        imageLoader.displayImage(bannerUrl.getUrl(), imageView);
        return rootView;
    }

    private ArrayList<Integer> mPoints = new ArrayList<>();

    ViewPager.OnPageChangeListener opcl = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {

        }

        @Override
        public void onPageScrollStateChanged(int arg0) {

        }

        @Override
        public void onPageSelected(int index) {
            for (int i = 0; i < ll_dot.getChildCount(); i++) {
                ll_dot.getChildAt(i).setSelected((i == index));
            }
        }
    };

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Removing first leaves one pending tick, so the chain posted in init is not doubled on
        // attach.
        pagerHandler.removeCallbacks(runnable);
        pagerHandler.postDelayed(runnable, 3000);
    }

    @Override
    protected void onDetachedFromWindow() {
        // Passing null matches every pending Runnable and message of this handler, which stops
        // rotation until the next attach.
        pagerHandler.removeCallbacksAndMessages(null);
        super.onDetachedFromWindow();
    }
}
