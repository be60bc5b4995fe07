/*
 * Lists nearby shops from the shop-list API in a ListView inside a refresh layout that supports
 * pull-to-refresh and load-more, and turns taps on a row into paying, opening the shop page or
 * dialing. initView wires the views, the adapter and the listeners, then loads page 1. onRefresh
 * and onLoadMore set refrashState and currentPage before calling getdata, and the response
 * callback reads refrashState to choose between replacing or appending rows and to pick which
 * spinner to stop. Requests and shop-page launches read the static location and city held by
 * CarServeActivity; while the location is null, no request is sent and refreshLocation is called
 * instead.
 */
package com.renrodex.mytime.fragment;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.pm.PackageManager;
import android.graphics.Paint;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.util.Log;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.canyinghao.canadapter.CanAdapter;
import com.canyinghao.canadapter.CanHolderHelper;
import com.canyinghao.canadapter.CanOnItemListener;
import com.renrodex.mylibrary.CanRefreshLayout;
import com.renrodex.mytime.R;
import com.renrodex.mytime.activity.CarServeActivity;
import com.renrodex.mytime.activity.LoginActivity;
import com.renrodex.mytime.activity.PayActivity;
import com.renrodex.mytime.activity.ShopServeActivity;
import com.renrodex.mytime.base.BaseFragment;
import com.renrodex.mytime.dialog.NoticeDialog;
import com.renrodex.mytime.entity.all.shop.ShopSearchInfo;
import com.renrodex.mytime.http.MTApi;
import com.renrodex.mytime.http.RenroDexResult;
import com.renrodex.mytime.ui.widgets.StarShowView;
import com.renrodex.mytime.utils.ActivityUtils;
import com.renrodex.mytime.utils.GsonUtil;
import com.renrodex.mytime.utils.ImageUtils;
import com.renrodex.mytime.utils.StringUtils;
import com.renrodex.mytime.utils.TDevice;
import com.renrodex.mytime.utils.ToastUtils;
import com.renrodex.mytime.utils.UIUtils;
import com.renrodex.mytime.utils.UserUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;

@SuppressLint("ValidFragment")
public class ProrityMaintainFragmentPri extends BaseFragment implements CanRefreshLayout.OnLoadMoreListener, CanRefreshLayout.OnRefreshListener {

    /**
     * Raw-typed adapter of ShopSearchInfo rows, created in setPart and used by the click listener
     * and the response callback, so setPart must run before any response arrives.
     */
    private CanAdapter adapter;


    CanRefreshLayout refresh;

    private ListView mListview;

    /**
     * Page last requested: fillViews and onRefresh set it to 1, onLoadMore raises it, and a
     * load-more whose response cannot be parsed lowers it again.
     */
    private int currentPage;

    /**
     * Only onRefresh and onLoadMore write it, and nothing sets it back to 0, so after the first
     * gesture the initial-load branch in getdata is no longer taken.
     */
    int refrashState = 0;//0代表普通情况  260代表刷新 261代表加载更多


    @Override
    protected int getLayout() {
        return R.layout.fragment_pre;
    }

    /**
     * The order matters: setPart needs the views found by findViews, and fillViews starts a
     * request whose callback uses the adapter built in setPart.
     */
    @Override
    protected void initView() {
        findViews();
        setPart();
        fillViews();
    }


    private void findViews() {
        refresh = (CanRefreshLayout) rootView.findViewById(R.id.refresh);
        mListview = (ListView) rootView.findViewById(R.id.can_content_view);
    }

    private void setPart() {

        refresh.setOnRefreshListener(this);

        refresh.setOnLoadMoreListener(this);

        adapter = new CanAdapter<ShopSearchInfo>(getContext(), R.layout.item_shop_basic_info) {

            // Each condition sets its views in both branches, so a recycled row keeps nothing from
            // the shop it showed before.
            @Override
            protected void setView(CanHolderHelper viewHelper, int position, ShopSearchInfo model) {


                if ("1".equals(model.getIsCertification())) {
                    viewHelper.setImageResource(R.id.iv_img, R.mipmap.icon_sign);
                    viewHelper.getView(R.id.tv_certify).setVisibility(View.VISIBLE);
                } else {
                    viewHelper.setImageResource(R.id.iv_img, R.mipmap.icon_shop);
                    viewHelper.getView(R.id.tv_certify).setVisibility(View.GONE);
                }
                if (1 == model.getBusinessState()) {
                    viewHelper.getView(R.id.tv_shop_state).setSelected(true);
                    viewHelper.setText(R.id.tv_shop_state, "营业中");
                } else {
                    viewHelper.getView(R.id.tv_shop_state).setSelected(false);
                    viewHelper.setText(R.id.tv_shop_state, "休息中");
                }
                // The pay button gets the yellow background only when the shop is certified ("1")
                // and open (state 1), the same two checks the btn_pay click applies.
                if ("1".equals(model.getIsCertification()) && 1 == model.getBusinessState()) {
                    viewHelper.setBackgroundRes(R.id.btn_pay, R.drawable.round_frame_black_yellow);

                } else {
                    viewHelper.setBackgroundRes(R.id.btn_pay, R.drawable.round_frame_black_gray);
                }
                viewHelper.setText(R.id.tv_shop_name, model.getShopName());
                ImageUtils.displayImage(viewHelper.getImageView(R.id.iv_shop_icon), model.getShopImgUrl());
                viewHelper.setText(R.id.tv_address, model.getShopAddress());
                // With 12 orders and a distance of 3.5, the text is 12, the fixed paid label, two
                // spaces and "3.5km"; the distance is not rounded.
                viewHelper.setText(R.id.tv_shop_info, model.getOrderCount() + "人已付款  " + model.getDistance() + "km");
                viewHelper.setText(R.id.tv_star_num, model.getScore() + "分");
                ((StarShowView) viewHelper.getView(R.id.ssv_shop)).setStar(model.getScore());
                viewHelper.setText(R.id.tv_shop_type, model.getItemName());
                // The old price gets a currency sign, and the next line sets the paint flags to
                // strike-through so it shows crossed out.
                viewHelper.setText(R.id.tv_false_price, "¥" + model.getOldPrice());
                ((TextView) viewHelper.getView(R.id.tv_false_price)).getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
                viewHelper.setText(R.id.tv_true_price, "¥" + model.getCurPrice());
                // The price and pay area is shown only when the item name is not empty.
                if (!StringUtils.isEmpty(model.getItemName())) {
                    viewHelper.setVisibility(R.id.ll_pay, View.VISIBLE);
                } else {
                    viewHelper.setVisibility(R.id.ll_pay, View.GONE);
                }

            }

            // Only these three child ids reach onItemChildClick; taps on any other view of the row
            // do nothing here.
            @Override
            protected void setItemListener(CanHolderHelper viewHelper) {
                viewHelper.setItemChildClickListener(R.id.iv_phone);
                viewHelper.setItemChildClickListener(R.id.btn_pay);
                viewHelper.setItemChildClickListener(R.id.parent);


            }
        };

        mListview.setAdapter(adapter);

        adapter.setOnItemListener(new CanOnItemListener() {
            @Override
            public void onItemChildClick(View child, int position) {

                switch (child.getId()) {

                    // A guest is sent to login. A logged-in user passes only if the shop is
                    // certified and open; otherwise a notice dialog names the check that failed.
                    case R.id.btn_pay:
                        if (!UserUtils.isLogin()) {
                            ActivityUtils.switchTo(getContext(), LoginActivity.class);
                        } else {
                            ShopSearchInfo info = (ShopSearchInfo) adapter.getItem(position);
                            if (!"1".equals(info.getIsCertification())) {
                                new NoticeDialog(getActivity(), "该商户还未认证！").show();
                            } else if (1 != info.getBusinessState()) {
                                new NoticeDialog(getActivity(), "该商户正在休息中！").show();
                            } else {
                                Bundle bund = new Bundle();
                                bund.putString("shopItemId", info.getShopItemId());
                                bund.putString("itemName", info.getItemName());
                                bund.putString("shopName", info.getShopName());
                                bund.putString("shopImageUrl", info.getShopImgUrl());
                                // Double.valueOf turns the current price into the double that
                                // PayActivity receives under "price".
                                bund.putDouble("price", Double.valueOf(info.getCurPrice()));
                                ActivityUtils.switchTo(UIUtils.getContext(), PayActivity.class, bund);

                            }


                        }

                        break;
                    case R.id.parent:
                        // Opening a shop needs a two-element location; without one, the tap only
                        // asks for a new location and nothing opens.
                        if (CarServeActivity.mLocation != null && CarServeActivity.mLocation.length == 2 && adapter.getList() != null) {
                            Bundle bundle = new Bundle();
                            String shopId = "" + ((ShopSearchInfo) adapter.getItem(position)).getShopId();
                            bundle.putString("shopId", shopId);
                            // Index 0 is sent as lat and index 1 as lng.
                            bundle.putDouble("lat", CarServeActivity.mLocation[0]);
                            bundle.putDouble("lng", CarServeActivity.mLocation[1]);
                            ActivityUtils.switchTo(getActivity(), ShopServeActivity.class, bundle);
                        } else {
                            refreshLocation();
                        }

                        break;
                    case R.id.iv_phone:
                        // Without CALL_PHONE the handler returns without dialing. On API 23 and up
                        // it requests the permission with code 3; below that it requests nothing.
                        // Either way the user must tap again.
                        if (ActivityCompat.checkSelfPermission(getContext(), Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                requestPermissions(new String[]{Manifest.permission.CALL_PHONE}, 3);

                            }
                            return;
                        }
                        TDevice.openDial(UIUtils.getContext(), ((ShopSearchInfo) adapter.getItem(position)).getMobilePhone());
                        break;


                }

            }

        });

    }


    /**
     * On first use refrashState is still 0, so the response replaces the list and stops no
     * spinner.
     */
    private void fillViews() {
        currentPage = 1;
        getdata(currentPage);
    }

    /**
     * The parameter shadows the field, so the catch block below reaches the field through the
     * outer instance.
     */
    private void getdata(int currentPage) {

        final ArrayList<ShopSearchInfo> searchData = new ArrayList<>();

        // With no location, isNonLocation has already stopped the spinner and asked for a
        // location; the toast appears only when checkNetworkNoNToast returns false.
        if (isNonLocation()) {
            if (!ToastUtils.checkNetworkNoNToast()) {
                ToastUtils.toast("定位失败，正在重新定位！");
            }
            return;
        }

        // The coordinates go index 1 first, then index 0; the remaining arguments are fixed query
        // values for this list.
        MTApi.shopListApi(currentPage, CarServeActivity.cityName, CarServeActivity.mLocation[1]
                , CarServeActivity.mLocation[0], "", "1", "0"
                , "0", new RenroDexResult<String>(getActivity()) {
                    @Override
                    public void onResponse(String response, String stateMessage) {
                        try {
                            Log.i("清洗价格价格价格", response);
                            // Each array element is turned back into a string and mapped to
                            // ShopSearchInfo by Gson.
                            JSONArray jsonArray = new JSONArray(response);
                            for (int i = 0; i < jsonArray.length(); i++) {
                                ShopSearchInfo info = GsonUtil.getInstance().fromJson(jsonArray.getJSONObject(i).toString(), ShopSearchInfo.class);
                                searchData.add(info);
                            }

                            if (refrashState == 260) {
                                adapter.setList(searchData);
                                refresh.refreshComplete();

                            } else if (refrashState == 261) {

                                // An empty page appends nothing, yet the load-more still ends and
                                // currentPage keeps its raised value.
                                adapter.addMoreList(searchData);
                                refresh.loadMoreComplete();
                            } else {
                                adapter.setList(searchData);
                            }

                        } catch (JSONException e) {
                            // A response that is not a JSON array is logged, and the list keeps
                            // its rows. The spinner of the gesture ends, and a load-more gives its
                            // page back.
                            e.printStackTrace();
                            if (refrashState == 260) {
                                refresh.refreshComplete();
                            } else if (refrashState == 261) {
                                ProrityMaintainFragmentPri.this.currentPage--;
                                refresh.loadMoreComplete();
                            }
                        }

                    }

                });


    }

    @Override
    public void initData() {

    }

    /**
     * The request reads CarServeActivity.mLocation as it stands when getdata runs, right after
     * refreshLocation is called.
     */
    @Override
    public void onRefresh() {
        refreshLocation();
        refrashState = 260;
        currentPage = 1;
        getdata(currentPage);

    }

    @Override
    public void onLoadMore() {
        refrashState = 261;
        // The page is raised before the request; only a JSON parse failure lowers it again.
        currentPage++;
        getdata(currentPage);


    }

    /**
     * Returns true only for a null location, after ending the current gesture's spinner and asking
     * for a location. A non-null array of any length returns false.
     */
    private boolean isNonLocation() {
        if (CarServeActivity.mLocation == null) {
            if (refrashState == 260) {
                refresh.refreshComplete();

            } else if (refrashState == 261) {

                refresh.loadMoreComplete();
            }
            refreshLocation();
            return true;
        } else return false;

    }

}
