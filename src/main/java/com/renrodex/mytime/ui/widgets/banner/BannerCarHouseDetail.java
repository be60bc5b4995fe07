/*
 * Auto-advancing ViewPager of image URLs that shows a page counter such as 2/5 instead of dots.
 * init sets up the pager and a main-looper Handler. Every 3000 ms a Runnable sends message 0, and
 * handleMessage steps the index back and forth, updates the counter and reposts the Runnable.
 * setData stores the page count in size, which both the handler and opcl use to format the
 * counter. Attaching restarts the timer, and detaching cancels it.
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
import com.renrodex.mytime.adapter.BannerAdapter;
import com.renrodex.mytime.utils.ImageUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 自动切換图片的轮播
 */
public class BannerCarHouseDetail extends RelativeLayout {
    ViewPager viewPager;

    TextView tvPage;
    private BannerAdapter adapter;
    private List<View> views;
    private int dircretion = 0;
    private Handler pagerHandler;
    private Runnable runnable;
    /**
     * Number of pages from the last setData; 0 hides the counter.
     */
    private int size;

    public BannerCarHouseDetail(Context context) {
        super(context);
        init();
    }


    public BannerCarHouseDetail(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public BannerCarHouseDetail(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public BannerCarHouseDetail(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    private void init() {
        // The layout must supply viewPager and tv_page, since both are used without null checks.
        View view = inflate(getContext(), R.layout.layout_banner_car_detail, this);
        viewPager = (ViewPager) view.findViewById(R.id.viewPager);
        tvPage = (TextView) view.findViewById(R.id.tv_page);
        adapter = new BannerAdapter();
        views = new ArrayList<>();
        adapter.setViews(views);
        viewPager.setAdapter(adapter);

        pagerHandler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == 0) {
                    int count = views.size();
                    int index = viewPager.getCurrentItem();

                    // Pages bounce between the ends: with 2 pages the item alternates 0, 1, 0, 1
                    // as the direction flips at each end.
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
                    // The text comes from the computed index. Index 2 with size 4 gives 3/4, since
                    // index + 1 is summed before the string is joined.
                    if (size > 0) {
                        tvPage.setText(index + 1 + "/" + size);
                    } else {
                        // An empty list hides the counter with GONE.
                        tvPage.setVisibility(GONE);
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

    public void setData(List<String> bannerUrls) {
        mPoints.clear();
        views.clear();
        // Set before the loop so the onPageSelected calls below already see the new count.
        size = bannerUrls.size();

        for (int i = 0; i < size; i++) {
            views.add(initViewPageItem(bannerUrls.get(i)));
            // Each pass writes 1/size to the counter. With no URLs the loop is skipped, and hiding
            // waits for the next tick.
            opcl.onPageSelected(0);
        }
        adapter.notifyDataSetChanged();
    }

    private View initViewPageItem(final String bannerUrl) {
        View rootView = LayoutInflater.from(getContext()).inflate(R.layout.banner_viewpage_item, null);
        ImageView imageView = ((ImageView) rootView.findViewById(R.id.viewpage_item_img));
        rootView.setOnClickListener(new OnClickListener() {
                                        @Override
                                        public void onClick(View view) {

                                        }
                                    }
        );
        // Loads the URL string into the page image through ImageUtils.
        ImageUtils.displayImage(imageView, bannerUrl);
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
            // Called by the pager on a page change and by setData with 0; index 0 of 3 shows 1/3.
            if (size > 0) {
                tvPage.setText(index + 1 + "/" + size);
            } else {
                tvPage.setVisibility(GONE);
            }
        }
    };

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Clearing before posting leaves only one pending tick after attach.
        pagerHandler.removeCallbacks(runnable);
        pagerHandler.postDelayed(runnable, 3000);
    }

    @Override
    protected void onDetachedFromWindow() {
        // Cancels every pending Runnable and message on this handler, pausing the carousel until
        // it is reattached.
        pagerHandler.removeCallbacksAndMessages(null);
        super.onDetachedFromWindow();
    }
}
