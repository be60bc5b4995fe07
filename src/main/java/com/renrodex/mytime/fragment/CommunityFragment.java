/*
 * Shows a two-tab community screen: a ViewPager with the dynamic feed at page 0 and the activity
 * list at page 1, two tab labels, and an indicator bar under them. Tapping a label moves the
 * pager. Swiping recolours the labels through onPageSelected and slides the indicator through
 * onPageScrolled, so updateTabs is reached from both paths. The write button opens the screen for
 * posting a new entry.
 */
package com.renrodex.mytime.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.renrodex.mytime.R;
import com.renrodex.mytime.activity.DynamicMessageActivity;
import com.renrodex.mytime.adapter.MyViewPageraDapter;
import com.renrodex.mytime.base.BaseFragment;
import com.nineoldandroids.view.ViewHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * 社区
 */
public class CommunityFragment extends BaseFragment implements View.OnClickListener {
    private View view;
    private ViewPager vpCommunity;
    private TextView tvActivity, tvdynamic;
    private ImageView ivWrite;
    private View view1;
    private FrameLayout mFrameLayout;
    private final int JS_CALL = 2000;
    boolean fristDown = false;

    @Override
    protected int getLayout() {
        return R.layout.fragment_community;
    }

    @Override
    protected void initView() {
        view = rootView.findViewById(R.id.view_indictor);
        vpCommunity = (ViewPager) rootView.findViewById(R.id.vp_community_fragment);
        tvActivity = (TextView) rootView.findViewById(R.id.tv_activity);
        tvdynamic = (TextView) rootView.findViewById(R.id.tv_dynamic);
        ivWrite = (ImageView) rootView.findViewById(R.id.iv_write);
        view1 = rootView.findViewById(R.id.v_1);
        mFrameLayout = (FrameLayout) rootView.findViewById(R.id.framelayout);

        WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        int width = wm.getDefaultDisplay().getWidth();

        // 指示器宽度为屏幕一半
        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        // Half the screen width makes the indicator cover exactly one of the two tabs; the params
        // are changed in place before the first layout.
        layoutParams.width = width / 2;


        tvActivity.setOnClickListener(this);
        tvdynamic.setOnClickListener(this);
        ivWrite.setOnClickListener(this);
        view1.setOnClickListener(this);
        vpCommunity.setOnPageChangeListener(new PlayerListPageChangeListener());

        List<BaseFragment> list = new ArrayList<>();
        // 动态
        list.add(new DynamicFragment());
        list.add(new ActivityFrament());
        MyViewPageraDapter myViewPageraDapter = new MyViewPageraDapter(getChildFragmentManager(), list);
        vpCommunity.setAdapter(myViewPageraDapter);
        // Colours the labels for the starting page, since no page-selected event fires for the
        // initial item.
        updateTabs(0);
    }

    @Override
    public void initData() {

    }

    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_dynamic:
                switchTabs(0);
                break;
            case R.id.tv_activity:
                switchTabs(1);
                break;
            case R.id.v_1:// 返回
                BackTween();
                break;
            case R.id.iv_write:// 发布动态
                BackTween();
                Intent intent = new Intent(getActivity(), DynamicMessageActivity.class);
                startActivity(intent);
                break;
        }
    }

    private void BackTween() {
    }

    /**
     * 切换TABS
     */
    private void switchTabs(int position) {
        // Colours are updated at once rather than waiting for onPageSelected, which does not fire
        // when the page tapped is already current.
        updateTabs(position);
        vpCommunity.setCurrentItem(position);
    }

    /**
     * 跟新TABS 状态
     */
    private void updateTabs(int position) {
        if (position == 0) {
            // The selected tab is shown in #ffc953 and the other in black.
            tvdynamic.setTextColor(Color.parseColor("#ffc953"));
            tvActivity.setTextColor(Color.parseColor("#000000"));
        } else {
            tvActivity.setTextColor(Color.parseColor("#ffc953"));
            tvdynamic.setTextColor(Color.parseColor("#000000"));
        }

    }

    private class PlayerListPageChangeListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            // The indicator moves by whole indicator widths: with width 540, position 0 and offset
            // 0.5, it is translated 0 + 0.5 × 540 = 270 px.
            int width = view.getWidth();
            float tranlastX = positionOffset * width;
            int startIdex = position * width;
            int offsetX = (int) (startIdex + tranlastX);
            ViewHelper.setTranslationX(view, offsetX);
        }

        @Override
        public void onPageSelected(int position) {
            updateTabs(position);
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    }
}
