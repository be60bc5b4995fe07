/*
 * Shows a paged list of shops from MTApi.shopListApi in a pull-to-refresh ListView, and sends taps
 * on a row to payment, shop detail or the phone dialer. initView finds the views, builds the
 * adapter and its click listener, then loads page 1. onRefresh and onLoadMore set refrashState and
 * currentPage before calling getdata, and the asynchronous response reads refrashState to decide
 * whether to replace or append rows and which spinner to stop. Location and city come from the
 * static CarServeActivity.mLocation and cityName, which are shared with that activity, so no
 * request is sent while mLocation is null.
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
public class ProrityCleanFragmentDis extends BaseFragment implements CanRefreshLayout.OnLoadMoreListener, CanRefreshLayout.OnRefreshListener {
    /**
     * Raw CanAdapter holding ShopSearchInfo rows, so items are cast back to ShopSearchInfo
     * wherever they are read.
     */
    private CanAdapter adapter;
    /**
     * Page of the last request, starting at 1. It is reset to 1 on the first load and on refresh,
     * pre-incremented on load-more, and decremented again when a load-more response fails to
     * parse.
     */
    private int currentPage;
    private ListView mListview;
    /**
     * 260 after onRefresh, 261 after onLoadMore, and 0 until either runs. It is never cleared
     * after a response, so it always holds the last gesture.
     */
    int refrashState;
    CanRefreshLayout refresh;

    @Override
    protected int getLayout() {
        return R.layout.fragment_pre;
    }

    @Override
    protected void initView() {
        // The order is required: setPart uses the views found by findViews, and fillViews needs
        // the adapter that setPart builds.
        findViews();
        setPart();
        fillViews();
    }

    private void findViews() {
        refresh = (CanRefreshLayout) this.rootView.findViewById(R.id.refresh);
        mListview = (ListView) rootView.findViewById(R.id.can_content_view);
    }


    private void setPart() {
        refresh.setOnRefreshListener(this);
        refresh.setOnLoadMoreListener(this);
        // Binds each ShopSearchInfo to item_shop_basic_info. Row views are reused, so each branch
        // sets both the shown and the hidden state, not just one of them.
        this.adapter = new CanAdapter<ShopSearchInfo>(getContext(), R.layout.item_shop_basic_info) {
            
            protected void setView(CanHolderHelper viewHelper, int position, ShopSearchInfo s) {
                if ("1".equals(s.getIsCertification())) {
                    viewHelper.setImageResource(R.id.iv_img, R.mipmap.icon_sign);
                    viewHelper.getView(R.id.tv_certify).setVisibility(View.VISIBLE);
                } else {
                    viewHelper.setImageResource(R.id.iv_img, R.mipmap.icon_shop);
                    viewHelper.getView(R.id.tv_certify).setVisibility(View.GONE);
                }
                // Only a business state of 1 selects the label and shows the open text; any other
                // value shows the resting text.
                if (1 == s.getBusinessState()) {
                    viewHelper.getView(R.id.tv_shop_state).setSelected(true);
                    viewHelper.setText(R.id.tv_shop_state, "营业中");
                } else {
                    viewHelper.getView(R.id.tv_shop_state).setSelected(false);
                    viewHelper.setText(R.id.tv_shop_state, "休息中");
                }
                // The pay button looks active only when both checks above pass, which are the same
                // checks the btn_pay click enforces before opening PayActivity.
                if ("1".equals(s.getIsCertification()) && 1 == s.getBusinessState()) {
                    viewHelper.setBackgroundRes(R.id.btn_pay, R.drawable.round_frame_black_yellow);
                } else {
                    viewHelper.setBackgroundRes(R.id.btn_pay, R.drawable.round_frame_black_gray);
                }
                viewHelper.setText(R.id.tv_shop_name, s.getShopName());
                ImageUtils.displayImage(viewHelper.getImageView(R.id.iv_shop_icon), s.getShopImgUrl());
                viewHelper.setText(R.id.tv_address, s.getShopAddress());
                // For example, an order count of 12 and a distance of 1.5 give "12人已付款  1.5km".
                viewHelper.setText(R.id.tv_shop_info, s.getOrderCount() + "人已付款  " + s.getDistance() + "km");
                viewHelper.setText(R.id.tv_star_num, s.getScore() + "分");
                StarShowView starView = (StarShowView) viewHelper.getView(R.id.ssv_shop);
                starView.setStar(s.getScore());
                viewHelper.setText(R.id.tv_shop_type, s.getItemName());
                viewHelper.setText(R.id.tv_false_price, "¥" + s.getOldPrice());
                ((TextView) viewHelper.getView(R.id.tv_false_price)).getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
                viewHelper.setText(R.id.tv_true_price, "¥" + s.getCurPrice());
                // A row with no item name hides the whole pay block, because there is nothing to
                // price.
                if (!StringUtils.isEmpty(s.getItemName())) {
                    viewHelper.setVisibility(R.id.ll_pay, View.VISIBLE);
                } else {
                    viewHelper.setVisibility(R.id.ll_pay, View.GONE);
                }
            }

            
            // Only these three child ids reach onItemChildClick below; taps on any other view in
            // the row are not delivered there.
            protected void setItemListener(CanHolderHelper viewHelper) {
                viewHelper.setItemChildClickListener(R.id.iv_phone);
                viewHelper.setItemChildClickListener(R.id.btn_pay);
                viewHelper.setItemChildClickListener(R.id.parent);
            }
        };
        mListview.setAdapter(adapter);
        this.adapter.setOnItemListener(new CanOnItemListener() {

            
            // Dispatches on the tapped child's id; positon indexes the adapter's current list.
            public void onItemChildClick(View view, int positon) {
                switch (view.getId()) {
                    case R.id.btn_pay:
                        // A logged-out user is sent to login and nothing else happens. The shop
                        // checks run only for a logged-in user.
                        if (!UserUtils.isLogin()) {
                            ActivityUtils.switchTo(getContext(), LoginActivity.class);
                        } else {
                            ShopSearchInfo ssd = (ShopSearchInfo) adapter.getItem(positon);
                            if (!"1".equals(ssd.getIsCertification())) {
                                new NoticeDialog(getActivity(), "该商户还未认证！").show();
                                return;
                            }
                            if (1 != ssd.getBusinessState()) {
                                new NoticeDialog(getActivity(), "该商户正在休息中！").show();
                                return;
                            }
                            Bundle bund = new Bundle();
                            bund.putString("shopItemId", ssd.getShopItemId());
                            bund.putString("itemName", ssd.getItemName());
                            bund.putString("shopName", ssd.getShopName());
                            bund.putString("shopImageUrl", ssd.getShopImgUrl());
                            // The price goes out as a double built by Double.valueOf from
                            // getCurPrice.
                            bund.putDouble("price", Double.valueOf(ssd.getCurPrice()));
                            ActivityUtils.switchTo(UIUtils.getContext(), PayActivity.class, bund);
                        }
                        break;
                    case R.id.parent:
                        // The detail screen needs both coordinates, so a null or wrongly sized
                        // location asks for a new fix instead of opening the shop.
                        if (CarServeActivity.mLocation == null || CarServeActivity.mLocation.length != 2) {
                            refreshLocation();
                        } else {
                            if (adapter.getList() == null) {
                                refreshLocation();
                                return;
                            }
                            Bundle bundle = new Bundle();
                            // Concatenating onto "" turns whatever getShopId returns into a String
                            // for the bundle.
                            String shopId = "" + ((ShopSearchInfo) adapter.getItem(positon)).getShopId();
                            bundle.putString("shopId", shopId);
                            // Index 0 is sent as lat and index 1 as lng, the same layout getdata
                            // uses when it passes them to the API.
                            bundle.putDouble("lat", CarServeActivity.mLocation[0]);
                            bundle.putDouble("lng", CarServeActivity.mLocation[1]);
                            ActivityUtils.switchTo(getActivity(), ShopServeActivity.class, bundle);
                        }
                        break;
                    case R.id.iv_phone:
                        // Dials only when CALL_PHONE is granted. Otherwise, on Android 6.0 and
                        // later, it requests the permission with request code 3; on older versions
                        // nothing happens.
                        if (ActivityCompat.checkSelfPermission(getContext(), Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED) {
                            TDevice.openDial(UIUtils.getContext(), ((ShopSearchInfo) adapter.getItem(positon)).getMobilePhone());
                        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            requestPermissions(new String[]{Manifest.permission.CALL_PHONE}, 3);
                        }
                        break;
                }
            }
        });
    }

    private void fillViews() {
        // On the first load refrashState is still 0, so the response takes the plain setList
        // branch and no spinner is stopped.
        currentPage = 1;
        getdata(currentPage);
    }

    private void getdata(int page) {
        // A new list is built for each call and filled inside the callback; it is final so the
        // anonymous class can reach it.
        final ArrayList<ShopSearchInfo> searchData = new ArrayList<>();
        // When there is no location, isNonLocation has already stopped the spinner and called
        // refreshLocation, so only the toast is left. The toast shows only when
        // checkNetworkNoNToast returns false.
        if (isNonLocation()) {
            if (!ToastUtils.checkNetworkNoNToast()) {
                ToastUtils.toast("定位失败，正在重新定位！");
            }
        } else {
            //lng longitude lat latitude
            MTApi.shopListApi(page, CarServeActivity.cityName, CarServeActivity.mLocation[1], CarServeActivity.mLocation[0], "", "0", "0", "1", new RenroDexResult<String>(getActivity()) {

                public void onResponse(String response, String stateMessage) {
                    try {
                        Log.i("清洗价格价格价格", response);
                        // The body must be a JSON array. Each element is turned back into a string
                        // and parsed by Gson into a ShopSearchInfo, and a malformed body falls
                        // into the catch below.
                        JSONArray jsonArray = new JSONArray(response);
                        for (int i = 0; i < jsonArray.length(); i++) {
                            ShopSearchInfo shopSearchInfo = GsonUtil.getInstance().fromJson(jsonArray.getJSONObject(i).toString(), ShopSearchInfo.class);
                            searchData.add(shopSearchInfo);
                        }
                        // Refresh replaces the rows, load-more appends them, and the first load
                        // replaces them without a spinner. An empty array therefore clears the
                        // list on refresh but leaves it unchanged on load-more.
                        if (refrashState == 260) {
                            adapter.setList(searchData);
                            refresh.refreshComplete();
                        } else if (refrashState == 261) {
                            adapter.addMoreList(searchData);
                            refresh.loadMoreComplete();
                        } else {
                            adapter.setList(searchData);
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                        // The spinner of the gesture ends, and a load-more gives its page back.
                        if (refrashState == 260) {
                            refresh.refreshComplete();
                        } else if (refrashState == 261) {
                            currentPage--;
                            refresh.loadMoreComplete();
                        }
                    }
                }

            });
        }
    }

    @Override
    public void initData() {

    }


    /**
     * 下拉刷新
     */
    public void onRefresh() {
        // 刷新数据
        refreshLocation();
        // The state is set before getdata so that its callback and isNonLocation treat this as a
        // refresh. Paging restarts at 1, so the next load-more asks for page 2.
        refrashState = 260;
        currentPage = 1;
        getdata(currentPage);

    }

    /**
     * 上拉刷新
     */

    public void onLoadMore() {
        // The state must be set before the request so the callback appends rows and stops the
        // load-more spinner.
        refrashState = 261;

        // The pre-increment stores and requests page N+1 before any response arrives; the
        // parse-failure path undoes it.
        getdata(++currentPage);

    }


    private boolean isNonLocation() {
        // Only null counts as missing here. It stops whichever spinner the current gesture
        // started, so the layout is not left spinning, and calls refreshLocation.
        if (CarServeActivity.mLocation == null) {
            if (refrashState == 260) {
                refresh.refreshComplete();
            } else if (refrashState == 261) {
                refresh.loadMoreComplete();
            }
            refreshLocation();
            return true;
        } else {
            return false;
        }

    }
}
