/*
 * Shows the merchant's own profile page and sends its menu taps to other screens. When the view is
 * built, the fragment registers with the default EventBus, looks up its views and fills them
 * according to whether UserUtils reports a login. A logged-in state starts a user-info request
 * whose response sets the cached fields headimgurl, sex, contactMobile and remainingAmount and the
 * header texts. The header and withdraw taps later read those cached fields, so both depend on
 * that request having returned. A LoginEvent repeats the fill, and onDestroy unregisters from
 * EventBus.
 */
package com.renrodex.mytime.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renrodex.mytime.R;
import com.renrodex.mytime.activity.AboutActivity;
import com.renrodex.mytime.activity.LoginMerchantActivity;
import com.renrodex.mytime.activity.MainActivity;
import com.renrodex.mytime.activity.MyEvaluateActivity;
import com.renrodex.mytime.activity.MyInfoActivity;
import com.renrodex.mytime.activity.MyOrderActivity;
import com.renrodex.mytime.activity.WithDrawActivity;
import com.renrodex.mytime.base.BaseFragment;
import com.renrodex.mytime.entity.all.eventbus.LoginEvent;
import com.renrodex.mytime.http.MTApi;
import com.renrodex.mytime.http.RenroDexResult;
import com.renrodex.mytime.ui.widgets.Customdialog;
import com.renrodex.mytime.ui.widgets.RoundImageView;
import com.renrodex.mytime.utils.ActivityUtils;
import com.renrodex.mytime.utils.ImageUtils;
import com.renrodex.mytime.utils.StringUtils;
import com.renrodex.mytime.utils.ToastUtils;
import com.renrodex.mytime.utils.UserUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的商家
 */
public class MineFragmentMerchant extends BaseFragment implements View.OnClickListener {
    private RelativeLayout rlHead;
    private LinearLayout llHead;
    private LinearLayout llLogin;
    private TextView tvAccount;
    private TextView tvLog;
    private RoundImageView roundImageView;
    private ImageView ivRoRight;
    private TextView tvMyOrder;
    private TextView tvMyGrade;
    private TextView tvWithdraw;
    private TextView tvClean;
    private TextView tvAbout;
    private TextView tvLoginOut;

    /**
     * Cached from the latest user-info response and passed on to MyInfoActivity or
     * WithDrawActivity; they stay null until that response arrives.
     */
    private String headimgurl;
    private String sex;
    private String contactMobile;
    private String remainingAmount;


    @Override
    protected int getLayout() {
        return R.layout.fragment_mine_merchant;
    }

    private void findViews() {

        rlHead = (RelativeLayout) rootView.findViewById(R.id.rl_head);
        llHead = (LinearLayout) rootView.findViewById(R.id.fl_head);
        llLogin = (LinearLayout) rootView.findViewById(R.id.ll_login);
        tvAccount = (TextView) rootView.findViewById(R.id.tv_account);
        tvLog = (TextView) rootView.findViewById(R.id.tv_log);
        roundImageView = (RoundImageView) rootView.findViewById(R.id.roundImageView);
        ivRoRight = (ImageView) rootView.findViewById(R.id.iv_ro_right);
        tvMyOrder = (TextView) rootView.findViewById(R.id.tv_my_order);
        tvMyGrade = (TextView) rootView.findViewById(R.id.tv_my_grade);
        tvWithdraw = (TextView) rootView.findViewById(R.id.tv_withdraw);
        tvClean = (TextView) rootView.findViewById(R.id.tv_clean);
        tvAbout = (TextView) rootView.findViewById(R.id.tv_about);
        tvLoginOut = (TextView) rootView.findViewById(R.id.btn_login_out);

    }

    @Override
    protected void initView() {
        // The isRegistered check keeps a repeated initView call from registering this subscriber
        // twice, which EventBus would reject with an exception.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        findViews();
        fillViews();


    }

    /**
     * Switches which header row accepts taps: with a login only the head row is clickable and user
     * info is fetched, otherwise only the login row is, with placeholder texts. The menu listeners
     * are set on every call, so repeated calls from RefreshEvent just rebind the same listener.
     */
    private void fillViews() {
        if (UserUtils.isLogin()) {
            llLogin.setClickable(false);
            llHead.setClickable(true);
            llHead.setOnClickListener(this);
            getUserInfo();
        } else {
            llHead.setClickable(false);
            tvAccount.setText("未登录");
            tvLog.setText("点击登录");
            llLogin.setClickable(true);
            llLogin.setOnClickListener(this);
        }


        tvMyOrder.setOnClickListener(MineFragmentMerchant.this);
        tvMyGrade.setOnClickListener(MineFragmentMerchant.this);
        tvWithdraw.setOnClickListener(MineFragmentMerchant.this);
        tvClean.setOnClickListener(MineFragmentMerchant.this);
        tvAbout.setOnClickListener(MineFragmentMerchant.this);
        tvLoginOut.setOnClickListener(MineFragmentMerchant.this);

    }

    /**
     * The response arrives as a JSON string read with optString, so a missing key gives an empty
     * string rather than an exception; only malformed JSON reaches the catch.
     */
    private void getUserInfo() {
        MTApi.userInfoApi(new RenroDexResult<String>(getActivity()) {

            @Override
            public void onResponse(String response, String state) {

                try {

                    JSONObject jsonObject = new JSONObject(response);
                    jsonObject.optString("userId");

                    headimgurl = jsonObject.optString("headimgurl");
                    sex = jsonObject.optString("sex");
                    contactMobile = jsonObject.optString("contactMobile");
                    remainingAmount = jsonObject.optString("shopRemainingAmount");


                    // The avatar is loaded only when a URL is present, so an empty value leaves
                    // whatever image the view already shows.
                    if (!StringUtils.isEmpty(headimgurl)) {
                        ImageUtils.displayImage(roundImageView, headimgurl);
                    }
                    tvAccount.setText(contactMobile);
                    // The balance follows a fixed label; a shopRemainingAmount of "12.50" shows as
                    // that label followed by 12.50.
                    tvLog.setText("余额(元)："+remainingAmount);


                } catch (JSONException e) {
                    e.printStackTrace();
                }


            }
        });
    }

    @Override
    public void initData() {

    }

    @Override
    public void onClick(View v) {
        // Every listener set in fillViews lands here and is dispatched by the clicked view's id.
        switch (v.getId()) {
            case R.id.fl_head:
                // An empty contactMobile means the info response has not arrived or carried no
                // phone, so the tap repeats the request instead of opening MyInfoActivity with
                // incomplete data.
                if (StringUtils.isEmpty(contactMobile)) {
                    getUserInfo();
                } else {
                    Bundle bundle = new Bundle();

                    bundle.putString("headimgurl", headimgurl);
                    bundle.putString("contactMobile", contactMobile);
                    bundle.putString("sex", sex);
                    bundle.putString("remainingAmount", remainingAmount);

                    ActivityUtils.switchTo(getActivity(), MyInfoActivity.class, bundle);


                }

                break;
            case R.id.tv_withdraw:
                // Withdraw opens only once a balance has been loaded; before that the tap does
                // nothing.
                if (!StringUtils.isEmpty(remainingAmount)) {

                    Bundle bundle = new Bundle();
                    bundle.putString("remainingAmount", remainingAmount);
                    ActivityUtils.switchTo(getContext(), WithDrawActivity.class, bundle);


                }
                break;
            case R.id.tv_clean:
                // Confirmation dialog for clearing the image caches; this anonymous dialog is also
                // the click listener for both of its buttons.
                new Customdialog(getActivity(), "gravity_center", "center_show", "dia_wrap") {

                    @Override
                    protected void initDialog() {

                        TextView tvTitle = (TextView) findViewById(R.id.tv_title);

                        findViewById(R.id.tv_sure).setOnClickListener(this);
                        findViewById(R.id.tv_cancle).setOnClickListener(this);
                        tvTitle.setText("确定清除缓存吗？");

                    }

                    @Override
                    protected int getDialoglayout() {
                        return R.layout.dialog_option;
                    }

                    @Override
                    public void onClick(View v) {

                        // Only the confirm button clears anything; dismiss runs after the switch,
                        // so either button closes the dialog.
                        switch (v.getId()) {

                            case R.id.tv_sure:
                                // Empties both the disk and the memory cache of the shared
                                // ImageLoader, so later images are loaded again from their source.
                                ImageLoader.getInstance().getDiskCache().clear();
                                ImageLoader.getInstance().getMemoryCache().clear();
                                ToastUtils.toast("清除缓存成功！");
                                break;
                        }
                        dismiss();
                    }
                }.show();
                break;

            case R.id.tv_about:
                ActivityUtils.switchTo(getActivity(), AboutActivity.class);

                break;
            case R.id.btn_login_out:
                // Clears the login through UserUtils before opening MainActivity.
                UserUtils.logout();
                ActivityUtils.switchTo(getActivity(), MainActivity.class);
                break;
            case R.id.ll_login:
                ActivityUtils.switchTo(getContext(), LoginMerchantActivity.class);
                break;
            case R.id.tv_my_order:
                ActivityUtils.switchTo(getContext(), MyOrderActivity.class);
                break;
            case R.id.tv_my_grade:
                ActivityUtils.switchTo(getContext(), MyEvaluateActivity.class);
                break;


        }


    }

    /**
     * Runs on the main thread whenever a LoginEvent is posted and re-runs fillViews, so the header
     * follows the new login state.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void RefreshEvent(LoginEvent message) {
        fillViews();

    }

    @Override
    public void onDestroy() {
        // Unregistering before super.onDestroy stops the default EventBus from holding this
        // fragment or delivering further events to it.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);

        }
        super.onDestroy();

    }
}
