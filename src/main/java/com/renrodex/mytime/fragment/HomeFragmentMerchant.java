/*
 * Merchant home screen: it fills a banner with images fetched from MTApi, loads the merchant's
 * shop record, and sends taps on four image buttons to the shop info, application, project
 * selection and shop management screens. initView binds the views and listeners first and then
 * starts the banner and shop-info requests; each response arrives in a callback that either feeds
 * the banner or stores shopInfo and runs solveApply. solveApply turns the shop's review status
 * into the "is_apply" and "had_pass" flags in AppConfig and may show a result dialog. The shopInfo
 * field is shared by that callback and onClick, which passes it to the next screen or checks it
 * before opening management.
 */
package com.renrodex.mytime.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.renrodex.mytime.R;
import com.renrodex.mytime.activity.ProjectSelectorActivity;
import com.renrodex.mytime.activity.ShopManageActivity;
import com.renrodex.mytime.activity.photoactivity.ShopApplyActivity;
import com.renrodex.mytime.activity.photoactivity.ShopInfoActivity;
import com.renrodex.mytime.base.BaseFragment;
import com.renrodex.mytime.common.AppConfig;
import com.renrodex.mytime.common.BannerUrl;
import com.renrodex.mytime.entity.all.home.BannerOne;
import com.renrodex.mytime.entity.all.user.ShopInfo;
import com.renrodex.mytime.http.MTApi;
import com.renrodex.mytime.http.RenroDexResult;
import com.renrodex.mytime.ui.widgets.Customdialog;
import com.renrodex.mytime.ui.widgets.banner.BannerHomeMerchant;
import com.renrodex.mytime.utils.ActivityUtils;
import com.renrodex.mytime.utils.GsonUtil;
import com.renrodex.mytime.utils.NetworkUtils;
import com.renrodex.mytime.utils.ToastUtils;
import com.renrodex.mytime.utils.UIUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class HomeFragmentMerchant extends BaseFragment implements View.OnClickListener {


    private BannerHomeMerchant bhtBanner;
    private ImageView ivShopInfo;
    private ImageView ivApply;
    private ImageView ivItemSel;
    private ImageView ivManager;

    private void findViews() {
        bhtBanner = (BannerHomeMerchant) rootView.findViewById(R.id.bht_banner);
        ivShopInfo = (ImageView) rootView.findViewById(R.id.iv_shop_info);
        ivApply = (ImageView) rootView.findViewById(R.id.iv_apply);
        ivItemSel = (ImageView) rootView.findViewById(R.id.iv_item_sel);
        ivManager = (ImageView) rootView.findViewById(R.id.iv_manager);

    }

    /**
     * Entries parsed from the last banner response; recreated empty on each getBannerData call so
     * a repeat request does not append to old entries.
     */
    private List<BannerOne> bannerOnes;

    @Override
    protected int getLayout() {
        return R.layout.fragment_home_merchant;
    }

    @Override
    protected void initView() {
        // findViews must run first, because intiPart and both response callbacks use the fields it
        // fills.
        findViews();
        intiPart();
        getBannerData();
        getShopInfo();
    }

    private void getBannerData() {
        bannerOnes = new ArrayList<>();
        MTApi.bannerApi(new RenroDexResult<String>(getActivity()) {
            @Override
            public void onResponse(String response, String stateMessage) {
                try {
                    // The response must be a JSON array; each element is turned back into a string
                    // and mapped to a BannerOne through Gson.
                    JSONArray jsonArray = new JSONArray(response);
                    for (int i = 0; i < jsonArray.length(); i++) {
                        BannerOne bannerOne = GsonUtil.getInstance().fromJson(jsonArray.getJSONObject(i).toString(), BannerOne.class);
                        bannerOnes.add(bannerOne);
                    }
                    // Only each entry's image path reaches the banner, in response order, e.g.
                    // three array elements give three BannerUrl items.
                    List<BannerUrl> banner1Urls = new ArrayList<>();
                    for (BannerOne bannerOne : bannerOnes) {
                        banner1Urls.add(new BannerUrl(bannerOne.getImgPath()));
                    }
                    bhtBanner.setData(banner1Urls);
                } catch (JSONException e) {
                    // On a parse error the banner is never given data, even when some entries were
                    // already added to bannerOnes.
                    e.printStackTrace();
                }
            }
        });
    }

    private void intiPart() {
        ivShopInfo.setOnClickListener(this);
        ivApply.setOnClickListener(this);
        ivItemSel.setOnClickListener(this);
        ivManager.setOnClickListener(this);
    }

    @Override
    public void initData() {
    }

    /**
     * Last non-null shop record; null until a response carries one, and a null response keeps the
     * earlier value.
     */
    private ShopInfo shopInfo;

    private void getShopInfo() {
        MTApi.shopInfoApi(new RenroDexResult<ShopInfo>(getActivity()) {
            @Override
            public void onResponse(ShopInfo response, String stateMessage) {
                if (response != null) {
                    shopInfo = response;
                }
                // Runs even for a null response, so solveApply still decides is_apply when no
                // record has arrived.
                fillViews();
            }
        });
    }

    private void fillViews() {
        solveApply();

    }

    // 处理提交商铺后的状态
    private void solveApply() {
        // Once status 2 has been seen, "had_pass" is true and every later call falls to the final
        // else. So the pass dialog shows at most once per stored config.
        final Boolean hadPass = AppConfig.getAppConfig(UIUtils.getContext()).getBoolean("had_pass");
        // A null shopInfo, or a pass already recorded, skips all status handling and only clears
        // is_apply in the final else.
        if (!hadPass && shopInfo != null) {
            // Status 2 stores had_pass and clears is_apply before the dialog opens, so both flags
            // are set whether or not the dialog is closed.
            if (2 == shopInfo.getShop().getReviewStatus()) {
                // 通过（审核成功显示这个）
                AppConfig.getAppConfig(UIUtils.getContext()).putBoolean("had_pass", true);
                AppConfig.getAppConfig(UIUtils.getContext()).putBoolean("is_apply", false);
                new Customdialog(getActivity(), "gravity_center", "center_show", "dia_wrap") {
                    @Override
                    public void onClick(View view) {
                        switch (view.getId()) {
                            case R.id.iv_closs:
                                // The close icon is the only view this dialog listens to.
                                dismiss();
                                break;
                        }
                    }

                    @Override
                    protected int getDialoglayout() {
                        return R.layout.dialog_apply_success;
                    }

                    @Override
                    protected void initDialog() {
                        findViewById(R.id.iv_closs).setOnClickListener(this);
                    }
                }.show();
            } else {
                // Status 1 only sets is_apply to true and shows no dialog.
                if (1 == shopInfo.getShop().getReviewStatus()) {
                    // 提交了信息未审核(审核前显示这个)
                    AppConfig.getAppConfig(UIUtils.getContext()).putBoolean("is_apply", true);
                } else {
                    // Status 3 clears is_apply and shows a dialog whose iv_jump view opens
                    // ShopApplyActivity; that click does not dismiss the dialog.
                    if (3 == shopInfo.getShop().getReviewStatus()) {
                        // 审核不通过(显示这个)
                        AppConfig.getAppConfig(UIUtils.getContext()).putBoolean("is_apply", false);
                        new Customdialog(getActivity(), "gravity_center", "center_show", "dia_wrap") {
                            @Override
                            public void onClick(View view) {
                                switch (view.getId()) {
                                    case R.id.iv_jump:
                                        ActivityUtils.switchTo(HomeFragmentMerchant.this.getActivity(), ShopApplyActivity.class);
                                        break;
                                }
                            }

                            @Override
                            protected int getDialoglayout() {
                                return R.layout.dialog_apply_fail;
                            }

                            @Override
                            protected void initDialog() {
                                findViewById(R.id.iv_jump).setOnClickListener(this);
                            }
                        }.show();
                    } else {
                        // Any other status value also clears is_apply.
                        AppConfig.getAppConfig(UIUtils.getContext()).putBoolean("is_apply", false);
                    }
                }
            }
        } else {
            AppConfig.getAppConfig(UIUtils.getContext()).putBoolean("is_apply", false);

        }
    }


    @Override
    public void onClick(View v) {
        // Without a network the tap is dropped with no message.
        if (NetworkUtils.isNetworkAvailable(getContext())) {
            switch (v.getId()) {
                case R.id.iv_shop_info:
                    Bundle bundle1 = new Bundle();
                    // shopInfo may still be null here if no shop response has arrived yet.
                    bundle1.putSerializable("shopInfo", shopInfo);
                    ActivityUtils.switchTo(getActivity(), ShopInfoActivity.class, bundle1);
                    break;
                case R.id.iv_item_sel:
                    ActivityUtils.switchTo(getActivity(), ProjectSelectorActivity.class);
                    break;
                case R.id.iv_apply:
                    ActivityUtils.switchTo(getActivity(), ShopApplyActivity.class);
                    break;
                case R.id.iv_manager:
                    // The refresh writes to shopInfo only when its callback runs; the check below
                    // reads shopInfo as it stands at this point, e.g. after a status change from 1
                    // to 2 on the server the first tap can still show the toast.
                    getShopInfo();
                    if (shopInfo != null && shopInfo.getShop().getReviewStatus() == 2) {
                        Bundle bundle2 = new Bundle();
                        bundle2.putSerializable("shopInfo", shopInfo);
                        ActivityUtils.switchTo(getActivity(), ShopManageActivity.class, bundle2);
                    } else {
                        ToastUtils.toast("您的店铺未通过审核，审核通过后请重试");
                    }
                    break;
            }
        }
    }
}
