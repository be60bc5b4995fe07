/*
 * Hosts the main tab screen, where three radio buttons switch one container between home,
 * community and mine fragments. Each tap builds one transaction in initFragment. That transaction
 * first hides every known fragment, including detail, write and message fragments found by tag. It
 * then adds the chosen tab fragment on first use and only shows it after that. Tab fragments are
 * kept in fields, so each is created once and reused. The activity also needs two back presses no
 * more than 1500 ms apart to exit, passes matching activity results to
 * Tencent.onActivityResultData, and calls unRegisterBDmap on pause.
 */
package com.renrodex.mytime.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.renrodex.mytime.R;
import com.renrodex.mytime.base.BaseActivity;
import com.renrodex.mytime.fragment.CommunityFragment;
import com.renrodex.mytime.fragment.DynamicDetailFragment;
import com.renrodex.mytime.fragment.DynamicFragment;
import com.renrodex.mytime.fragment.HomeFragment;
import com.renrodex.mytime.fragment.MineFragment;
import com.renrodex.mytime.fragment.WriteFragment;
import com.renrodex.mytime.utils.ToastUtils;
import com.renrodex.mytime.utils.UIUtils;
import com.renrodex.mytime.utils.share.ShareQQ;
import com.tencent.tauth.Tencent;

import org.greenrobot.eventbus.EventBus;

public class MainActivity extends BaseActivity implements View.OnClickListener {

        @Override
        protected int getLayoutId() {
            return R.layout.activity_main;
        }

        private RadioButton rbHome;
        private FrameLayout flView;
        private RadioGroup mRadioGroup;
        private Fragment homefragment;
        private Fragment communityfragment;
        private Fragment minefragment;
        /**
         * Set to the community fragment found by tag when the community tab is chosen, and set to
         * null for the other tabs.
         */
        private Fragment fragment;
        private RadioButton rbFragmentClub;
        private RadioButton rbMine;

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
        }

        /**
         * Time of the last back press that showed the exit hint; it starts at 0, so the first
         * press always shows the hint.
         */
        private long mFirstTime;

        @Override
        public void onBackPressed() {
            if (fragment instanceof CommunityFragment) {
            }
            long secondTime = System.currentTimeMillis();
            // Example: a press at 10000 ms shows the hint and stores 10000. A press at 11200 ms
            // differs by 1200, which is not over 1500, so the app exits. A press at 11600 ms
            // instead would show the hint again.
            if (secondTime - mFirstTime > 1500) {
                ToastUtils.toast("再次点击退出mytime");
                mFirstTime = secondTime;
            } else {
                UIUtils.exitApp();
            }

        }

        @Override
        public void initView() {
            hideLeftImage();
            findViews();
            hideHeaderView();
            fillViews();
        }

        private void findViews() {
            flView = (FrameLayout) findViewById(R.id.fl_view);
            mRadioGroup = (RadioGroup) findViewById(R.id.rg_main_m);
            rbHome = (RadioButton) findViewById(R.id.rb_home_m);
            rbFragmentClub = (RadioButton) findViewById(R.id.rb_fragment_club);
            rbMine = (RadioButton) findViewById(R.id.rb_mine_m);
        }

        private void fillViews() {
            rbHome.setOnClickListener(this);
            rbFragmentClub.setOnClickListener(this);
            rbMine.setOnClickListener(this);
            // performClick runs onClick for the home button, so the home fragment is added and
            // shown when the screen starts.
            rbHome.performClick();
        }

        @Override
        public void initData() {

        }

        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.rb_home_m:
                    initFragment(0);
                    fragment = null;
                    break;
                case R.id.rb_fragment_club:
                    initFragment(1);
                    // initFragment(1) has just created communityfragment if needed, so it is
                    // non-null here; the tab fragment was tagged with its full class name, which
                    // is the tag looked up.
                    fragment = this.getSupportFragmentManager().findFragmentByTag(communityfragment.getClass().getName());
                    break;
                case R.id.rb_mine_m:
                    initFragment(2);
                    fragment = null;
                    break;
                default:
                    break;
            }
        }

        private void initFragment(int i) {
            FragmentManager fragmentManager = this.getSupportFragmentManager();
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            // Hiding everything first in the same transaction leaves only the fragments shown
            // below visible once it commits.
            hideFragment(transaction);
            switch (i) {
                case 0:
                    if (homefragment == null) {
                        homefragment = new HomeFragment();
                        // Tagged with the full class name, unlike the detail, write and dynamic
                        // fragments, which hideFragment finds by simple class name.
                        transaction.add(R.id.fl_view, homefragment, homefragment.getClass().getName());
                    } else {
                        transaction.show(homefragment);
                    }
                    break;
                case 1:
                    if (communityfragment == null) {
                        communityfragment = new CommunityFragment();
                        transaction.add(R.id.fl_view, communityfragment, communityfragment.getClass().getName());
                    } else {
                        transaction.show(communityfragment);
                    }
                    // Re-shows the tagged message and invitation fragments that hideFragment just
                    // hid, so they stay visible along with the community tab.
                    ShowWriteAndQuaryFragment(transaction);
                    // Posts the string to the default EventBus each time this tab is selected, not
                    // only when it is first created.
                    EventBus.getDefault().post("community_event");
                    break;
                case 2:
                    if (minefragment == null) {
                        minefragment = new MineFragment();
                        transaction.add(R.id.fl_view, minefragment, minefragment.getClass().getName());
                    } else {
                        transaction.show(minefragment);
                    }
                    break;
                default:
                    break;
            }
            // commitAllowingStateLoss lets the switch commit even after the activity state has
            // been saved, at the cost that the change may be lost if that state is restored.
            transaction.commitAllowingStateLoss();
        }

        /**
         * 显示发表文章和我的相关邀约
         *
         * @param transaction
         */
        private void ShowWriteAndQuaryFragment(FragmentTransaction transaction) {
            // 显示发表文章
            Fragment dynamicMessageFagment = getSupportFragmentManager().findFragmentByTag("dynamicMessageFagment");
            if (dynamicMessageFagment != null)
                transaction.show(dynamicMessageFagment);
            // 显示消息列表
            Fragment myInvitationFragment = getSupportFragmentManager().findFragmentByTag("myInvitationFragment");
            if (myInvitationFragment != null)
                transaction.show(myInvitationFragment);
        }

        /**
         * 隐藏Fragment
         *
         * @param transaction
         */
        private void hideFragment(FragmentTransaction transaction) {
            // Tab fields stay null until their tab is first selected, and tag lookups return null
            // for fragments never added, hence each null check.
            if (homefragment != null) {
                transaction.hide(homefragment);
            }
            if (communityfragment != null) {
                transaction.hide(communityfragment);
            }
            if (minefragment != null) {
                transaction.hide(minefragment);
            }
            Fragment dynamicDetailFragment = getSupportFragmentManager().findFragmentByTag(DynamicDetailFragment.class.getSimpleName());
            if (dynamicDetailFragment != null)
                transaction.hide(dynamicDetailFragment);

            Fragment writeFragment = getSupportFragmentManager().findFragmentByTag(WriteFragment.class.getSimpleName());
            if (writeFragment != null)
                transaction.hide(writeFragment);
            Fragment dynamicFragment = getSupportFragmentManager().findFragmentByTag(DynamicFragment.class.getSimpleName());
            if (dynamicFragment != null)
                transaction.hide(dynamicFragment);
            // 发表评论
            Fragment dynamicMessageFagment = getSupportFragmentManager().findFragmentByTag("dynamicMessageFagment");
            if (dynamicMessageFagment != null)
                transaction.hide(dynamicMessageFagment);
            // 消息提醒列表
            Fragment myInvitationFragment = getSupportFragmentManager().findFragmentByTag("myInvitationFragment");
            if (myInvitationFragment != null)
                transaction.hide(myInvitationFragment);
        }

        @Override
        public void onActivityResult(int requestCode, int resultCode, Intent data) {
            super.onActivityResult(requestCode, resultCode, data);
            // 10104: QQ share request code
            if (ShareQQ.tencent != null && requestCode == 10104) {
                // Only in this case are results passed to the Tencent SDK with the shared ShareQQ
                // listener; all other results go only to the superclass.
                Tencent.onActivityResultData(requestCode, resultCode, data,
                        ShareQQ.listener);
            }
        }

        //   释放定位服务
        @Override
        protected void onPause() {
            // Runs on every pause, before the superclass handler.
            unRegisterBDmap();
            super.onPause();
        }

}
