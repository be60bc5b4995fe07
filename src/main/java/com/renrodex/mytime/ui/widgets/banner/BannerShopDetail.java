/*
 * Auto-scrolling image banner for a list of BannerUrl entries, inflated from
 * layout_banner_shop_detail, with one dot indicator per page. A main-looper Handler moves the
 * ViewPager one step on each message 0 and posts the shared Runnable again for 3000 ms later. This
 * forms a self-sustaining cycle that stops on detach and restarts on attach. setData rebuilds
 * pages and dots in step, and the page-change listener keeps the dot at the selected index marked.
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
import com.renrodex.mytime.utils.ImageUtils;

import java.util.ArrayList;
import java.util.List;

public class BannerShopDetail extends RelativeLayout {
    ViewPager viewPager;
    LinearLayout ll_dot;
    private BannerAdapter adapter;
    private List<View> views;
    /**
     * 0 means stepping forward and -1 stepping backward; the handler reverses it at the first and
     * last page.
     */
    private int dircretion = 0;
    private ArrayList<Integer> mPoints = new ArrayList<>();
    private Handler pagerHandler;
    private Runnable runnable;

    public BannerShopDetail(Context context) {
        super(context);
        init();
    }

    public BannerShopDetail(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public BannerShopDetail(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public BannerShopDetail(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    private void init() {
        // Inflated with this view as parent, so both child views below come from this banner's own
        // hierarchy.
        View view = inflate(getContext(), R.layout.layout_banner_shop_detail, this);
        viewPager = (ViewPager) view.findViewById(R.id.viewPager);
        ll_dot = (LinearLayout) view.findViewById(R.id.ll_dot);
        adapter = new BannerAdapter();
        // The list handed to the adapter; setData clears and refills this same object instead of
        // replacing it.
        views = new ArrayList<>();
        adapter.setViews(views);
        viewPager.setAdapter(adapter);
        // Main-looper handler, so page changes and dot updates happen on the UI thread.
        pagerHandler = new Handler(Looper.getMainLooper()) {
            public void handleMessage(Message msg) {
                // Ping-pong stepping: with 4 pages starting at 0, the pages go 0→1→2→3→2→1→0→1.
                // The start point is the pager's current item, so a swipe moves where the next
                // step begins.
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
                    // Guards against a missing dot, as when no data has been set yet.
                    if (ll_dot.getChildAt(viewPager.getCurrentItem()) != null) {
                        ll_dot.getChildAt(viewPager.getCurrentItem()).setSelected(true);
                    }
                    // Each handled tick schedules the next; nothing else keeps paging going after
                    // the first tick.
                    pagerHandler.postDelayed(runnable, 3000);
                }
            }
        };
        // Also fires for programmatic setCurrentItem calls, so timed steps keep the dots in sync.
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
            // First tick is 3000 ms after construction and after each attach to a window; later ticks
            // are posted by the handler until the banner is detached.
            pagerHandler.postDelayed(runnable, 3000);
        }
    }

    /**
     * Rebuilds one page and one dot per URL entry. bannerUrls must be non-null because size() is
     * called directly; an empty list leaves the banner empty.
     */
    public void setData(List<BannerUrl> bannerUrls) {
        mPoints.clear();
        views.clear();
        ll_dot.removeAllViews();
        final int size = bannerUrls.size();
        // Dot size is 10 dp in pixels, for example 20 px at density 2.0; the leftMargin below is
        // 10 raw pixels.
        int dotwithd = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, getResources().getDisplayMetrics());
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(dotwithd, dotwithd);
        for (int i = 0; i < size; i++) {
            View view = new View(getContext());
            view.setBackgroundResource(R.drawable.banner_light_dot);
            // Dot ids equal their page index, 0 to size-1.
            view.setId(i);
            mPoints.add(i);
            params.leftMargin = 10;
            ll_dot.addView(view, params);
            views.add(initViewPageItem(bannerUrls.get(i)));
            // Marks dot 0 as selected to match page 0; the repeated calls in the loop give the
            // same final state.
            opcl.onPageSelected(0);
        }
        // Makes the adapter pick up the refilled shared views list.
        adapter.notifyDataSetChanged();
    }

    /**
     * Inflates one page without a parent and loads its image from the entry's getUrl value.
     */
    private View initViewPageItem(final BannerUrl bannerUrl) {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.banner_viewpage_item, null);
        ImageView imageView = (ImageView) view.findViewById(R.id.viewpage_item_img);
        view.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
       ImageUtils.displayImage(imageView, bannerUrl.getUrl());
        return view;
    }

    /**
     * Marks only the dot at the selected position; the scroll callbacks do nothing.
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
        // Clears the runnable posted in init before reposting, so attaching never starts a second
        // timer chain.
        pagerHandler.removeCallbacks(runnable);
        pagerHandler.postDelayed(runnable, 3000);
    }

    @Override
    protected void onDetachedFromWindow() {
        // The null token drops all queued callbacks and messages, ending auto-scroll while the
        // view is off-window.
        pagerHandler.removeCallbacksAndMessages(null);
        super.onDetachedFromWindow();
    }
}
