/*
 * User profile screen: for a logged-in user it fetches the profile from MTApi, keeps its values in
 * fields and shows nickname with a member-level suffix, ID, referrer, score, team count, avatar
 * and unread-message badge; for a logged-out user it shows placeholders. fillViews is the single
 * refresh path: initView calls it after registering with EventBus, a successful sign-in calls it,
 * and both RefreshEvent handlers call it on a LoginEvent or MessageEvent. onClick sends each row
 * to its screen, or to LoginActivity when no one is logged in, and passes the stored profile
 * strings in Bundles where a screen needs them. onDestroy undoes the EventBus registration.
 */
package com.renrodex.mytime.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renrodex.mytime.R;
import com.renrodex.mytime.activity.AboutActivity;
import com.renrodex.mytime.activity.CardActivity;
import com.renrodex.mytime.activity.LoginActivity;
import com.renrodex.mytime.activity.LoginMerchantActivity;
import com.renrodex.mytime.activity.MyExpenseActivity;
import com.renrodex.mytime.activity.MyIncomeActivity;
import com.renrodex.mytime.activity.MyInfoActivity;
import com.renrodex.mytime.activity.MyMessageActivity;
import com.renrodex.mytime.activity.MyScoreActivity;
import com.renrodex.mytime.activity.ShareActivity;
import com.renrodex.mytime.activity.TeamActivity;
import com.renrodex.mytime.base.BaseFragment;
import com.renrodex.mytime.entity.all.eventbus.LoginEvent;
import com.renrodex.mytime.entity.all.eventbus.MessageEvent;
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
import com.squareup.okhttp.Request;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

public class MineFragment extends BaseFragment implements View.OnClickListener {


    private TextView tvTeam;
    private TextView tvId;
    private TextView tvReferees;
    private TextView tvMyExpense;
    private TextView tvIncome;
    private TextView tvInfos;

    /**
     * Profile values from the last parsed user-info response; null until one arrives and never
     * cleared by this class, so after logout the Bundles built in onClick still carry whatever was
     * last loaded.
     */
    private String nickname;
    private String userId;
    private String referees;
    private String sex;
    private String shouji;
    private String contactMobile;
    private String jifen;
    private String headimgurl;
    private String team;
    private String remainingAmount;
    /**
     * Unread-message count from the profile; 0 by default and when the key is missing.
     */
    private int messageCount;
    private TextView tvSignIn;
    private RoundImageView roundImageView;
    private TextView tvNickName;
    private LinearLayout llHead;
    private LinearLayout llScore;
    private TextView tvCard;
    private TextView tvShare;
    private TextView tvRedPoint;
    private TextView tvScore;
    private LinearLayout llTeam;
    private TextView tvJoin;
    private TextView tvClean;
    private TextView tvAbout;
    private Button tvLoginOut;

    @Override
    protected int getLayout() {
        return R.layout.fragment_mine;
    }

    private void findViews() {
        llHead = (LinearLayout) rootView.findViewById(R.id.ll_head);
        roundImageView = (RoundImageView) rootView.findViewById(R.id.roundImageView);
        tvNickName = (TextView) rootView.findViewById(R.id.tv_nickname);
        tvId = (TextView) rootView.findViewById(R.id.tv_id);
        tvReferees = (TextView) rootView.findViewById(R.id.tv_referees);
        llScore = (LinearLayout) rootView.findViewById(R.id.ll_score);
        tvScore = (TextView) rootView.findViewById(R.id.tv_score);
        llTeam = (LinearLayout) rootView.findViewById(R.id.ll_team);
        tvTeam = (TextView) rootView.findViewById(R.id.tv_team);
        tvMyExpense = (TextView) rootView.findViewById(R.id.tv_my_expense);
        tvIncome = (TextView) rootView.findViewById(R.id.tv_income);
        tvInfos = (TextView) rootView.findViewById(R.id.tv_infos);
        tvRedPoint = (TextView) rootView.findViewById(R.id.tv_red_point);
        tvSignIn = (TextView) rootView.findViewById(R.id.tv_sign_in);
        tvShare = (TextView) rootView.findViewById(R.id.tv_share);
        tvCard = (TextView) rootView.findViewById(R.id.tv_card);
        tvJoin = (TextView) rootView.findViewById(R.id.tv_join);
        tvClean = (TextView) rootView.findViewById(R.id.tv_clean);
        tvAbout = (TextView) rootView.findViewById(R.id.tv_about);
        tvLoginOut = (Button) rootView.findViewById(R.id.btn_login_out);
    }

    @Override
    protected void initView() {
        // The check keeps a repeated initView from registering twice, which EventBus rejects with
        // an exception.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        findViews();
        fillViews();
    }

    private void fillViews() {
        // The login check is made on every call, so one refresh path serves the logged-in and
        // logged-out states after login, logout or sign-in.
        if (UserUtils.isLogin()) {
            tvId.setVisibility(View.VISIBLE);
            tvLoginOut.setVisibility(View.VISIBLE);
            // Referrer visibility and the texts for this branch are set later, in the getUserInfo
            // callback.
            getUserInfo();
        } else {
            // The avatar and the message badge are cleared as well, so an earlier session's do
            // not stay.
            roundImageView.setImageResource(R.mipmap.icon_null_bg);
            tvRedPoint.setVisibility(View.GONE);
            tvNickName.setText("立即登录");
            tvId.setVisibility(View.GONE);
            tvReferees.setVisibility(View.GONE);
            tvLoginOut.setVisibility(View.GONE);
            tvScore.setText("——");
            tvTeam.setText("——");
        }
        // Listeners are set again on each refresh; setting the same listener again only replaces
        // it, so repeated calls are harmless. llScore and llTeam get theirs only after a profile
        // loads.
        llHead.setOnClickListener(this);
        tvMyExpense.setOnClickListener(this);
        tvIncome.setOnClickListener(this);
        tvInfos.setOnClickListener(this);
        tvSignIn.setOnClickListener(this);
        tvShare.setOnClickListener(this);
        tvCard.setOnClickListener(this);
        tvJoin.setOnClickListener(this);
        tvClean.setOnClickListener(this);
        tvAbout.setOnClickListener(this);
        tvLoginOut.setOnClickListener(this);
    }

    private void getUserInfo() {
        MTApi.userInfoApi(new RenroDexResult<String>(getActivity()) {
            @Override
            public void onResponse(String response, String stateMessage) {
                try {
                    // optString gives "" and optInt gives 0 for a missing key, so absent fields
                    // never throw; only a body that is not a JSON object reaches the catch.
                    JSONObject jsonObject = new JSONObject(response);
                    nickname = jsonObject.optString("nickname");
                    userId = jsonObject.optString("userId");
                    referees = jsonObject.optString("referees");
                    int ifhuiyuan = jsonObject.optInt("ifhuiyuan");
                    headimgurl = jsonObject.optString("headimgurl");
                    sex = jsonObject.optString("sex");
                    shouji = jsonObject.optString("shouji");
                    contactMobile = jsonObject.optString("contactMobile");
                    jifen = jsonObject.optString("jifen");
                    messageCount = jsonObject.optInt("messageCount");
                    team = jsonObject.optString("teamNumber");
                    remainingAmount = jsonObject.optString("remainingAmount");
                    // An empty avatar URL leaves the current image, which may be the logged-out
                    // placeholder or an earlier user's avatar.
                    if (!StringUtils.isEmpty(headimgurl)) {
                        // Any URL containing "http" uses the three-argument overload with true;
                        // other paths use the two-argument one.
                        if (headimgurl.contains("http")) {
                            ImageUtils.displayImage(roundImageView, headimgurl, true);
                        } else {
                            ImageUtils.displayImage(roundImageView, headimgurl);

                        }
                    }
                    // The suffix follows the member level 1, 2 or 3; any other value, including 0
                    // when the key is missing, leaves the nickname text as it was, e.g. the
                    // logged-out placeholder.
                    if (ifhuiyuan == 1) {
                        if (!StringUtils.isEmpty(nickname)) {
                            tvNickName.setText(nickname + "(董事长)");
                        } else {
                            tvNickName.setText("未设置昵称(董事长)");
                        }
                    } else if (ifhuiyuan == 2) {
                        if (!StringUtils.isEmpty(nickname)) {
                            tvNickName.setText(nickname + "(粉丝)");
                        } else {
                            tvNickName.setText("未设置昵称(会员)");
                        }
                    } else if (ifhuiyuan == 3) {
                        if (!StringUtils.isEmpty(nickname)) {
                            tvNickName.setText(nickname + "(合伙人)");
                        } else {
                            tvNickName.setText("未设置昵称(合伙人)");
                        }
                    }
                    // The badge shows the raw count, e.g. 3 shows "3"; zero or a negative count
                    // hides it.
                    if (messageCount > 0) {
                        tvRedPoint.setVisibility(View.VISIBLE);
                        tvRedPoint.setText(messageCount + "");
                    } else {
                        tvRedPoint.setVisibility(View.GONE);
                    }
                    // A missing userId still shows the bare prefix "ID:".
                    tvId.setText("ID:" + userId);
                    if (!StringUtils.isEmpty(referees)) {
                        tvReferees.setVisibility(View.VISIBLE);
                        tvReferees.setText("推荐人:" + referees);
                    } else {
                        tvReferees.setVisibility(View.GONE);
                    }
                    // The score and team count are shown as the server sends them; a missing key
                    // shows an empty text in place of the "——" placeholder.
                    tvScore.setText(jifen);
                    // These two rows become clickable only after a profile has been parsed once;
                    // the listeners stay after logout, and a tap then leads to LoginActivity.
                    llScore.setOnClickListener(MineFragment.this);
                    tvTeam.setText(team);
                    llTeam.setOnClickListener(MineFragment.this);
                } catch (JSONException e) {
                    // On a parse error every view keeps its earlier content.
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public void initData() {

    }

    @Override
    public void onClick(View view) {
        // Every case except clear cache and about checks login on each tap and sends a logged-out
        // user to LoginActivity.
        switch (view.getId()) {
            case R.id.tv_income:
                // 我的收入
                if (UserUtils.isLogin()) {
                    ActivityUtils.switchTo(getContext(), MyIncomeActivity.class);
                } else {
                    ActivityUtils.switchTo(getContext(), LoginActivity.class);
                }
                break;
            case R.id.ll_score:
                // 我的积分
                if (UserUtils.isLogin()) {
                    Bundle bundle = new Bundle();
                    // jifen is the score from the last profile response and is null if none has
                    // loaded.
                    bundle.putString("jifen", jifen);
                    ActivityUtils.switchTo(getContext(), MyScoreActivity.class, bundle);
                } else {
                    ActivityUtils.switchTo(getContext(), LoginActivity.class);
                }
                break;
            case R.id.tv_clean:
                // 清除缓存
                new Customdialog(getActivity(), "gravity_center", "center_show", "dia_wrap") {
                    @Override
                    public void onClick(View view) {
                        switch (view.getId()) {
                            case R.id.tv_sure:
                                ImageLoader.getInstance().getDiskCache().clear();
                                ImageLoader.getInstance().getMemoryCache().clear();
                                ToastUtils.toast("清除缓存成功！");
                                break;
                        }
                        // Dismiss runs after any click, so cancel only closes the dialog.
                        dismiss();
                    }

                    @Override
                    protected int getDialoglayout() {
                        return R.layout.dialog_option;
                    }

                    @Override
                    protected void initDialog() {
                        TextView tvTitle = (TextView) findViewById(R.id.tv_title);
                        findViewById(R.id.tv_sure).setOnClickListener(this);
                        findViewById(R.id.tv_cancle).setOnClickListener(this);
                        tvTitle.setText("确定清除缓存吗？");

                    }
                }.show();
                break;
            case R.id.tv_share:
                // 分享
                if (UserUtils.isLogin()) {
                    // The share screen gets the avatar URL and nickname from the last profile,
                    // either of which may be null.
                    Bundle bundle = new Bundle();
                    bundle.putString("headimgurl", headimgurl);
                    bundle.putString("nickname", nickname);
                    ActivityUtils.switchTo(getContext(), ShareActivity.class, bundle);
                } else {
                    ActivityUtils.switchTo(getContext(), LoginActivity.class);
                }
                break;
            case R.id.ll_head:
                //点击头像
                if (UserUtils.isLogin()) {
                    // The info screen receives all seven stored profile strings; any not yet
                    // loaded are passed as null.
                    Bundle bundle = new Bundle();
                    bundle.putString("headimgurl", headimgurl);
                    bundle.putString("shouji", shouji);
                    bundle.putString("contactMobile", contactMobile);
                    bundle.putString("sex", sex);
                    bundle.putString("jifen", jifen);
                    bundle.putString("nickname", nickname);
                    bundle.putString("userId", userId);
                    ActivityUtils.switchTo(getActivity(), MyInfoActivity.class, bundle);
                } else {
                    ActivityUtils.switchTo(getContext(), LoginActivity.class);
                }
                break;
            case R.id.ll_team:
                // 我的团队
                if (UserUtils.isLogin()) {
                    ActivityUtils.switchTo(getContext(), TeamActivity.class);
                } else {
                    ActivityUtils.switchTo(getContext(), LoginActivity.class);
                }
                break;
            case R.id.tv_my_expense:
                // 我的缴费
                if (UserUtils.isLogin()) {
                    ActivityUtils.switchTo(getContext(), MyExpenseActivity.class);
                } else {
                    ActivityUtils.switchTo(getContext(), LoginActivity.class);
                }
                break;
            case R.id.tv_infos:
                // 我的消息
                if (UserUtils.isLogin()) {
                    ActivityUtils.switchTo(getActivity(), MyMessageActivity.class);
                } else {
                    ActivityUtils.switchTo(getContext(), LoginActivity.class);
                }
                break;
            case R.id.tv_sign_in:
                // 签到
                if (UserUtils.isLogin()) {
                    MTApi.userSignInApi(new RenroDexResult<String>(getActivity()) {
                        @Override
                        public void onResponse(String response, String stateMessage) {
                            // Refreshing reloads the profile, so the score shown picks up the
                            // result of the sign-in.
                            fillViews();
                            ToastUtils.toast("签到成功！");
                        }

                        @Override
                        public void onFilet(Request request, int code, String message) {
                            // Code 250 is the only failure given a message here; other codes
                            // produce no toast from this override.
                            if (code == 250) {
                                ToastUtils.toast("您今天已经签过到了");
                            }
                        }
                    });
                } else {
                    ActivityUtils.switchTo(getContext(), LoginActivity.class);
                }
                break;
            case R.id.tv_card:
                // 我的卡券
                if (UserUtils.isLogin()) {
                    ActivityUtils.switchTo(getContext(), CardActivity.class);
                } else {
                    ActivityUtils.switchTo(getContext(), LoginActivity.class);
                }
                break;
            case R.id.tv_join:
                // 立即加入
                if (!UserUtils.isLogin()) {
                    ActivityUtils.switchTo(getContext(), LoginMerchantActivity.class);
                } else {
                    // A logged-in user must confirm first, because opening the merchant login logs
                    // the current user out.
                    new Customdialog(getActivity(), "gravity_center", "center_show", "dia_wrap") {
                        @Override
                        public void onClick(View view) {
                            switch (view.getId()) {
                                case R.id.tv_sure:
                                    // The merchant login screen is started before logout runs;
                                    // cancel only closes the dialog.
                                    ActivityUtils.switchTo(getContext(), LoginMerchantActivity.class);
                                    UserUtils.logout();
                                    break;
                            }
                            dismiss();
                        }

                        @Override
                        protected int getDialoglayout() {
                            return R.layout.dialog_option;
                        }

                        @Override
                        protected void initDialog() {
                            TextView tvTitle = (TextView) findViewById(R.id.tv_title);
                            findViewById(R.id.tv_sure).setOnClickListener(this);
                            findViewById(R.id.tv_cancle).setOnClickListener(this);
                            tvTitle.setText("登录商户账号需要退出当前用户账号");
                        }
                    }.show();
                }
                break;
            case R.id.tv_about:
                // 关于
                ActivityUtils.switchTo(getActivity(), AboutActivity.class);
                break;
            case R.id.btn_login_out:
                // 退出登录
                UserUtils.logout();
                ActivityUtils.switchTo(getContext(), LoginActivity.class);
                break;
        }
    }

    /**
     * ThreadMode.MAIN delivers the event on the main thread, so fillViews can touch views even
     * when the event is posted from elsewhere.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void RefreshEvent(LoginEvent message) {
        fillViews();
    }

    /**
     * A MessageEvent triggers the same full refresh, which reloads the profile and with it the
     * unread badge.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void RefreshEvent(MessageEvent message) {
        fillViews();
    }

    @Override
    public void onDestroy() {
        // Unregistering before super.onDestroy stops events from reaching a destroyed fragment and
        // its views.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        super.onDestroy();
    }
}
