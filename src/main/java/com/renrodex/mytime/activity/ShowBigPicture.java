/*
 * Reads the image url list and start index from the intent. One zoomable PhotoView per page is
 * created in instantiateItem and removed in destroyItem. The counter text is refreshed on each
 * selection.
 */
package com.renrodex.mytime.activity;

import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.renrodex.mytime.R;
import com.renrodex.mytime.base.BaseActivity;
import com.renrodex.mytime.ui.widgets.photoview.PhotoView;
import com.renrodex.mytime.utils.ImageUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Full-screen pager over the complete image URLs in the extra "list", opened at "index". A tap on
 * the picture closes it.
 */
public class ShowBigPicture extends BaseActivity {

    private ViewPager viewPager;
    private TextView tvIndex;
    private List<String> urls = new ArrayList<>();

    @Override
    protected int getLayoutId() {
        return R.layout.activity_show_big_picture;
    }

    @Override
    public void initView() {
        hideHeaderView();
        viewPager = (ViewPager) findViewById(R.id.vp_big_picture);
        tvIndex = (TextView) findViewById(R.id.tv_big_index);
    }

    @Override
    public void initData() {
        ArrayList<String> list = getIntent().getStringArrayListExtra("list");
        if (list != null) {
            // Without the extra the list stays empty: no pages and an empty counter.
            urls = list;
        }
        int index = getIntent().getIntExtra("index", 0);
        viewPager.setAdapter(new BigPictureAdapter());
        viewPager.setPageMargin((int) (getResources().getDisplayMetrics().density * 15));
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showIndex(position);
            }
        });
        // ViewPager keeps the item within range, so the counter reads getCurrentItem.
        // onPageSelected does not fire when the index is already current (index 0), hence the
        // explicit call.
        viewPager.setCurrentItem(index);
        showIndex(viewPager.getCurrentItem());
    }

    private void showIndex(int position) {
        // Example: position 2 of 5 shows 3/5.
        tvIndex.setText(urls.size() > 0 ? (position + 1) + "/" + urls.size() : "");
    }

    private class BigPictureAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return urls.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Each page's object is its view.
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            PhotoView view = new PhotoView(ShowBigPicture.this);
            view.enable();
            view.setScaleType(ImageView.ScaleType.FIT_CENTER);
            ImageUtils.displayImage(view, urls.get(position), true);
            view.setTag(position);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
            container.addView(view);
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }
}
