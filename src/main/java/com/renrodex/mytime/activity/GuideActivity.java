/*
 * Shows a three-page image walkthrough with a row of grey dots and a separate red dot that slides
 * across them as the pages move, then opens MainActivity and finishes. initView resets stored app
 * settings, builds the pages and dots through initPoints, and measures the dot spacing once layout
 * is done. The page listener uses that spacing to place the red dot and decides when to leave. The
 * screen is left from the button on the last page or by swiping past the last page.
 */
package com.renrodex.mytime.activity;

import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.renrodex.mytime.R;
import com.renrodex.mytime.base.BaseActivity;
import com.renrodex.mytime.common.AppConfig;
import com.renrodex.mytime.utils.ActivityUtils;
import com.renrodex.mytime.utils.UIUtils;
import com.renrodex.mytime.utils.VersionUtils;
import com.renrodex.mytime.utils.photo.FileUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 功能描述：引导界面
 */
public class GuideActivity extends BaseActivity implements View.OnClickListener {


    /**
     * Page views are built once in initPoints and reused by the adapter; the list's size also sets
     * the page count and the last-page index.
     */
    private List<ImageView> imageViewList;
    private ViewPager mViewPager;
    private LinearLayout llPointGroup;
    private View redPointView;
    /**
     * The red dot's step in pixels per page; it stays 0 until the layout callback runs, so the red
     * dot does not move before then.
     */
    private int basicWidth;//两个小圆点间距
    private Button btnStartExperience;

    @Override
    public void initView() {
        // Runs first on every launch of this screen, so earlier saved settings and files are wiped
        // before the guide is shown.
        clearAppConfig();
        hideHeaderView();
        mViewPager = (ViewPager) findViewById(R.id.vp_guide);
        btnStartExperience = (Button) findViewById(R.id.btn_start_experience);
        llPointGroup = (LinearLayout) findViewById(R.id.ll_guide_point_group);
        redPointView = findViewById(R.id.view_guide_red_point);
        btnStartExperience.setOnClickListener(this);

        // Must run before the adapter is set, since getCount reads imageViewList and the layout
        // callback reads the dots added here.
        initPoints();
        GuidePagerAdapter mAdapter = new GuidePagerAdapter();
        mViewPager.setAdapter(mAdapter);
        mViewPager.setOnPageChangeListener(new MyOnPageChangeListener());

        // Child positions are 0 until layout has run, so the spacing is read in a one-shot global
        // layout callback.
        redPointView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override//视图布局完成后回调
            public void onGlobalLayout() {
                redPointView.getViewTreeObserver().removeGlobalOnLayoutListener(this);//不需要回调该方法了
                // With 10dp dots and a 10dp left margin on every dot after the first, this step is
                // 20dp in pixels; it needs at least two dots, which the three images provide.
                basicWidth = llPointGroup.getChildAt(1).getLeft() - llPointGroup.getChildAt(0).getLeft();//圆点间距
                System.out.println("红点间距: " + basicWidth);
            }
        });

    }

    @Override
    public void initData() {
    }

    /**
     * 初始化底部小圆点
     */
    public void initPoints() {
        // Each entry gives one page and one dot, so adding an image here adds both.
        int[] imageResIDs = new int[]{
                R.mipmap.page1,
                R.mipmap.page2,
                R.mipmap.page3};
        imageViewList = new ArrayList<>();

        for (int i = 0; i < imageResIDs.length; i++) {
            //引导界面图片
            ImageView iv = new ImageView(this);
            iv.setBackgroundResource(imageResIDs[i]);//循环引导界面集合添加相应数据
            imageViewList.add(iv);

            //引导界面小原点
            View view = new View(this);
            view.setBackgroundResource(R.drawable.point_normal);//循环添加默认小圆点
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(UIUtils.dip2px(10), UIUtils.dip2px(10));//注意参数是父控件父控件布局参数
            // The margin is added only from the second dot on, so the first dot sits at the
            // group's left edge.
            if (i != 0) {
                params.leftMargin = UIUtils.dip2px(10);//设置左侧距离
            }
            view.setLayoutParams(params);//设置布局参数
            llPointGroup.addView(view);//添加到小圆点直接容器中
        }
    }

    /**
     * Serves the same ImageView instances from imageViewList, so each page view is added to and
     * removed from the pager rather than created again.
     */
    class GuidePagerAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            return imageViewList.size();
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            // instantiateItem returns the view itself as the page key, so identity is the match.
            return arg0 == arg1;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View)object);
        }

        /**
         * 初始化显示条目内容
         */
        @Override
        public Object instantiateItem(ViewGroup container, int position) {

            ImageView iv = imageViewList.get(position);

            container.addView(iv);//将页面添加到容器中
            return iv;//返回被加入的视图
        }
    }

    /**
     * 引导界面回调页面切换监听
     */
    class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {
        /**
         * False while the user is dragging, true after a settle or an idle state; lets the idle
         * handler tell a drag that ended without settling from a normal page change.
         */
        boolean misScroll = false;
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            // For example, position 1, offset 0.25 and basicWidth 40 give leftMargin 50px, a
            // quarter of the way from the second dot to the third. The cast needs the red dot's
            // parent to be a RelativeLayout.
            int leftMargin = (int) (basicWidth * (position + positionOffset));//时刻获取最新的左边距值
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) redPointView.getLayoutParams();//获取布局对象
            lp.leftMargin = leftMargin;//重新赋值（加号代表从左向右滑动）
            redPointView.setLayoutParams(lp);//重新赋值
        }

        @Override
        public void onPageSelected(int position) {
            // With three pages the button shows only at index 2.
            if (position == imageViewList.size()-1) {
                btnStartExperience.setVisibility(View.VISIBLE);
            } else {
                btnStartExperience.setVisibility(View.GONE);
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            switch (state) {
                case ViewPager.SCROLL_STATE_IDLE:
                    // Dragging followed by idle with no settling in between means the drag did not
                    // change the page; on the last page that is a swipe past the end, which opens
                    // MainActivity. Reaching the last page by a settle leaves misScroll true, so
                    // arrival alone does not exit.
                    if((mViewPager.getCurrentItem()==mViewPager.getAdapter().getCount()-1)&&!misScroll){
                        ActivityUtils.switchTo(GuideActivity.this, MainActivity.class);
                        finish();
                    }
                    // Also set after idle, so a later idle without a new drag does not trigger the
                    // exit.
                    misScroll = true;
                    break;
                case ViewPager.SCROLL_STATE_DRAGGING:
                    misScroll = false;
                    break;
                case ViewPager.SCROLL_STATE_SETTLING:
                    misScroll = true;
                    break;
            }
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.guide;
    }

    /**
     * Clears every AppConfig value and the files FileUtils.clear removes, then writes back the
     * current version code under "versionCode" and sets "check_first_use" to true.
     */
    void clearAppConfig() {
        AppConfig appConfig = AppConfig.getAppConfig(getApplicationContext());
        appConfig.clear();
        FileUtils.clear(this);
        int versionCode = VersionUtils.getCurrentVersionCode(this);
        appConfig.putInt("versionCode", versionCode);
        clearFirstUse();
    }
    void clearFirstUse(){
        AppConfig.getAppConfig(UIUtils.getContext()).putBoolean("check_first_use", true);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Only reachable from the last page, where the button is visible.
            case R.id.btn_start_experience:
                ActivityUtils.switchTo(this, MainActivity.class);
                finish();
                break;
        }
    }
}
