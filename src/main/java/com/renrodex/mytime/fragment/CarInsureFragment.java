/*
 * Shows two insurance pages in a ViewPager below a two-button RadioGroup, with an image cursor
 * that slides under the selected tab. The type string is stored in the fragment's arguments, read
 * back in initView and passed to CarInsurePagerAdapter. InitImage computes the cursor width and
 * start offset before the page listener is created, because that listener fixes its step size from
 * them when it is constructed. Checking a button moves the pager; selecting a page animates the
 * cursor from the old tab to the new one and checks the matching button.
 */
package com.renrodex.mytime.fragment;

import android.annotation.SuppressLint;
import android.graphics.Matrix;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.renrodex.mytime.R;
import com.renrodex.mytime.adapter.pageradapter.CarInsurePagerAdapter;
import com.renrodex.mytime.base.BaseFragment;
import com.renrodex.mytime.utils.UIUtils;

@SuppressLint("ValidFragment")
public class CarInsureFragment extends BaseFragment implements
        RadioGroup.OnCheckedChangeListener {

    private String type;
    private ImageView ivCursor;
    private RadioGroup rgInsure;
    private RadioButton rbQuankuan;
    private RadioButton rbFenqi;
    private ViewPager viewpager;
    private CarInsurePagerAdapter adapter;

    private int bmpW; // 动画图片宽度
    private int offset; // 动画图片偏移量
    /**
     * Index of the page the cursor last moved to; the next selection's animation starts from this
     * tab.
     */
    private int currIndex = 0; // 当前页卡编号

    public CarInsureFragment() {
    }

    /**
     * Storing type in a Bundle lets a recreated fragment, built through the no-arg constructor,
     * get it back from getArguments().
     */
    public CarInsureFragment(String type) {
        this.type = type;
        setArguments(new Bundle());
        getArguments().putString("type", type);
    }

    @Override
    protected int getLayout() {
        return R.layout.fragment_car_insure;
    }

    private void findViews() {
        ivCursor = (ImageView) rootView.findViewById(R.id.iv_cursor);
        rgInsure = (RadioGroup) rootView.findViewById(R.id.rg_insure);
        rbQuankuan = (RadioButton) rootView.findViewById(R.id.rb_quankuan);
        rbFenqi = (RadioButton) rootView.findViewById(R.id.rb_fenqi);
        viewpager = (ViewPager) rootView.findViewById(R.id.viewpager);
    }

    @Override
    protected void initView() {
        // Reads type from the arguments rather than the field, so it still works after recreation;
        // a fragment made with the no-arg constructor needs arguments set first, or getArguments()
        // returns null here.
        type = getArguments().getString("type");
        findViews();
        initPart();
    }

    private void initPart() {
        rgInsure.setOnCheckedChangeListener(this);
        adapter = new CarInsurePagerAdapter(getChildFragmentManager(), type);
        viewpager.setAdapter(adapter);
        InitImage();
        // Must be created after InitImage: its field one is fixed from offset and bmpW at this
        // point and would be 0 if built earlier.
        viewpager.setOnPageChangeListener(new MyOnPageChangeListener());
        rgInsure.check(R.id.rb_quankuan);
    }

    public void InitImage() {
        bmpW = UIUtils.px2dip(80);
        DisplayMetrics dm = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        int screenW = dm.widthPixels;
        // Centres the cursor within the first half of the screen; with screenW 1080 and bmpW 100,
        // offset is (540 − 100) / 2 = 220.
        offset = (screenW / 2 - bmpW) / 2;
        Matrix matrix = new Matrix();
        matrix.postTranslate(offset, 0);
        ivCursor.setImageMatrix(matrix);// 设置动画初始位置

    }

    @Override
    protected void initData() {

    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        switch (checkedId) {
            case R.id.rb_quankuan:
                viewpager.setCurrentItem(0);
                break;
            case R.id.rb_fenqi:
                viewpager.setCurrentItem(1);
                break;
        }
    }

    private class MyOnPageChangeListener implements
            ViewPager.OnPageChangeListener {
        /**
         * The distance between the same spot in two neighbouring tabs; with offset 220 and bmpW
         * 100 it is 540, half of a 1080-pixel screen.
         */
        private int one = offset * 2 + bmpW;

        @Override
        public void onPageScrolled(int position, float positionOffset,
                                   int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {
            // 动画效果：两个参数分别是开始坐标和结束坐标
            Animation animation = new TranslateAnimation(one * currIndex, one
                    * position, 0, 0);
            // Updated only after the animation is built, so its start point still uses the old
            // index.
            currIndex = position;
            animation.setFillAfter(true);// True:图片停在动画结束位置
            animation.setDuration(200);
            ivCursor.startAnimation(animation);

            switch (position) {
                case 0:
                    rgInsure.check(R.id.rb_quankuan);
                    break;

                case 1:
                    rgInsure.check(R.id.rb_fenqi);
                    break;
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    }

}
