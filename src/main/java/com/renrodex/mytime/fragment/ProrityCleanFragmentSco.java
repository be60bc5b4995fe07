/*
 * Shows a paged, pull-to-refresh list of shops loaded from MTApi.shopListApi for the city and
 * coordinates held in CarServeActivity's static fields. initView finds the views, builds the
 * adapter and click handling, then loads page 1. The refresh and load-more gestures set
 * refrashState and currentPage before calling getdata. The response callback reads refrashState to
 * decide whether to replace or append the rows and which spinner to stop. Row taps can dial the
 * shop, open PayActivity or LoginActivity, or open ShopServeActivity with the current coordinates.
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

/**
 * Implements both CanRefreshLayout listener interfaces, and setPart registers this fragment for
 * both, so the layout's gestures arrive at onRefresh and onLoadMore.
 */
@SuppressLint("ValidFragment")
public class ProrityCleanFragmentSco extends BaseFragment implements CanRefreshLayout.OnLoadMoreListener,
       CanRefreshLayout.OnRefreshListener {
    CanRefreshLayout refresh;
    private ListView mListview;
    private CanAdapter adapter;

    /**
     * Stays 0 until the first gesture. onRefresh sets it to 260 and onLoadMore sets it to 261, and
     * nothing resets it, so later responses take the branch of the last gesture.
     */
    int refrashState;
    /**
     * One-based page index. onLoadMore raises it before the request is sent, and a failed parse
     * during load-more lowers it again.
     */
    private int currentPage;

    @Override
    protected int getLayout() {
        return R.layout.fragment_pre;
    }

    @Override
    protected void initView() {
        // The order matters: setPart uses refresh and mListview, which findViews sets, and
        // fillViews starts a request whose callback writes into the adapter that setPart creates.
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

        // Rows are recycled, so each branch below sets the image, the visibility, the selected
        // state and the background both ways, and no row keeps the state of the shop it showed
        // before.
        adapter = new CanAdapter<ShopSearchInfo>(getContext(), R.layout.item_shop_basic_info) {
            @Override
            protected void setView(CanHolderHelper viewHelper, int position, ShopSearchInfo model) {
                // Certification is compared as the string "1" with the literal first, so a null
                // value counts as not certified instead of throwing.
                if ("1".equals(model.getIsCertification())) {
                    viewHelper.setImageResource(R.id.iv_img, R.mipmap.icon_sign);
                    viewHelper.getView(R.id.tv_certify).setVisibility(View.VISIBLE);
                } else {
                    viewHelper.setImageResource(R.id.iv_img, R.mipmap.icon_shop);
                    viewHelper.getView(R.id.tv_certify).setVisibility(View.GONE);
                }
                if (1 == model.getBusinessState()) {                //设置是否营业中
                    viewHelper.getView(R.id.tv_shop_state).setSelected(true);
                    viewHelper.setText(R.id.tv_shop_state, "营业中");
                } else {
                    viewHelper.getView(R.id.tv_shop_state).setSelected(false);
                    viewHelper.setText(R.id.tv_shop_state, "休息中");
                }
                // The button gets the yellow background only when the shop is certified and its
                // business state is 1. These are the same two checks the btn_pay click makes
                // before it opens payment.
                if ("1".equals(model.getIsCertification()) && 1 == model.getBusinessState()) {            //设置预约按钮样式
                    viewHelper.setBackgroundRes(R.id.btn_pay, R.drawable.round_frame_black_yellow);
                } else {
                    viewHelper.setBackgroundRes(R.id.btn_pay, R.drawable.round_frame_black_gray);
                }
                viewHelper.setText(R.id.tv_shop_name, model.getShopName());
                ImageUtils.displayImage(viewHelper.getImageView(R.id.iv_shop_icon), model.getShopImgUrl());
                viewHelper.setText(R.id.tv_address, model.getShopAddress());
                // For example, an order count of 12 and a distance of 3.5 give "12人已付款  3.5km".
                viewHelper.setText(R.id.tv_shop_info, model.getOrderCount() + "人已付款" + "  " + model.getDistance() + "km");
                viewHelper.setText(R.id.tv_star_num, model.getScore() + "分");
                ((StarShowView) viewHelper.getView(R.id.ssv_shop)).setStar(model.getScore());
                viewHelper.setText(R.id.tv_shop_type, model.getItemName());
                viewHelper.setText(R.id.tv_false_price, "¥" + model.getOldPrice());
                ((TextView) viewHelper.getView(R.id.tv_false_price)).getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
                viewHelper.setText(R.id.tv_true_price, "¥" + model.getCurPrice());
                // The pay block shows only when the shop has an item name; an empty or null name
                // hides it.
                if (!StringUtils.isEmpty(model.getItemName())) {
                    viewHelper.setVisibility(R.id.ll_pay, View.VISIBLE);
                } else {
                    viewHelper.setVisibility(R.id.ll_pay, View.GONE);
                }
            }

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
            public void onItemChildClick(View view, int position) {
                switch (view.getId()) {
                    case R.id.iv_phone:
                        // If CALL_PHONE is not granted, the click asks for it with request code 3
                        // on API 23 and up, then returns without dialing, so the user has to tap
                        // again after granting. Below API 23 nothing is asked for.
                        if (ActivityCompat.checkSelfPermission(getContext(), Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                requestPermissions(
                                        new String[]{Manifest.permission.CALL_PHONE},
                                        3);
                            }
                            return;
                        }
                        TDevice.openDial(UIUtils.getContext(), ((ShopSearchInfo) adapter.getItem(position)).getMobilePhone());
                        break;

                    case R.id.btn_pay:
                        // A user who is not logged in goes to LoginActivity, and the payment is
                        // not resumed afterwards.
                        if (UserUtils.isLogin()) {
                            final ShopSearchInfo item = (ShopSearchInfo) adapter.getItem(position);
                            // Each failed check shows a NoticeDialog, and break leaves the switch
                            // before the Bundle is built.
                            if (!"1".equals(item.getIsCertification())) {
                                new NoticeDialog(getActivity(), "该商户还未认证！").show();
                                break;
                            }
                            if (1 != item.getBusinessState()) {
                                new NoticeDialog(getActivity(), "该商户正在休息中！").show();
                                break;
                            }
                            Bundle bund = new Bundle();
                            bund.putString("shopItemId", item.getShopItemId());
                            bund.putString("itemName", item.getItemName());
                            bund.putString("shopName", item.getShopName());
                            bund.putString("shopImageUrl", item.getShopImgUrl());
                            // The price is sent as a double parsed from getCurPrice, while the row
                            // text shows that value as it is.
                            bund.putDouble("price", Double.valueOf(item.getCurPrice()));
                            ActivityUtils.switchTo(UIUtils.getContext(), PayActivity.class, bund);

                        } else {
                            ActivityUtils.switchTo(getContext(), LoginActivity.class);
                        }

                        break;
                    case R.id.parent:
                        // Opening the shop needs a two-element location and a non-null list.
                        // Otherwise the click only calls refreshLocation, and the user has to tap
                        // again.
                        if (CarServeActivity.mLocation == null || CarServeActivity.mLocation.length != 2 || adapter.getList() == null) {
                            refreshLocation();
                            break;
                        }
                        Bundle bundle = new Bundle();
                        String shopId =  ((ShopSearchInfo) adapter.getItem(position)).getShopId()+"";
                        bundle.putString("shopId", shopId);
                        // Element 0 is sent as "lat" and element 1 as "lng". The list request
                        // passes them in the reverse order, [1] before [0].
                        bundle.putDouble("lat", CarServeActivity.mLocation[0]);
                        bundle.putDouble("lng", CarServeActivity.mLocation[1]);
                        ActivityUtils.switchTo(getActivity(), ShopServeActivity.class, bundle);

                        break;
                }
            }
        });
    }

    @Override
    public void initData() {

    }

    private void fillViews() {
        currentPage = 1;
        getdata(currentPage);
    }
    /**
     * Each call creates a new list that the callback fills, so a response never mixes its rows
     * with rows from another request.
     */
    private void getdata(int page) {
        final ArrayList<ShopSearchInfo> searchData = new ArrayList<>();

        // Only a null location stops the request here. Its length is not checked before [0] and
        // [1] are read.
        if (isNonLocation()) {
            // The relocation toast shows only when ToastUtils.checkNetworkNoNToast() returns
            // false.
            if (!ToastUtils.checkNetworkNoNToast()) {
                ToastUtils.toast("定位失败，正在重新定位！");
            }
        } else {
            // Arguments in order: page, city, mLocation[1], mLocation[0], an empty string, then
            // "2", "1", "1".
            MTApi.shopListApi(page, CarServeActivity.cityName, CarServeActivity.mLocation[1], CarServeActivity.mLocation[0], "", "2", "1", "1", new RenroDexResult<String>(getActivity()) {
                @Override
                public void onResponse(String response, String stateMessage) {
                    try {
                        Log.i("清洗价格价格价格", response);
                        // The response must be the text of a JSON array. Anything else jumps to
                        // the catch, and the adapter keeps its current rows.
                        JSONArray jsonArray = new JSONArray(response);

                        for (int i = 0; i < jsonArray.length(); i++) {

                            // Each element is turned back into JSON text and mapped by Gson. An
                            // element that is not an object throws a JSONException and drops the
                            // whole page, including rows already parsed.
                            ShopSearchInfo shopSearchInfo = GsonUtil.getInstance().fromJson(jsonArray.getJSONObject(i).toString(), ShopSearchInfo.class);
                            searchData.add(shopSearchInfo);

                        }
                        // Example: after a pull, state 260 replaces the rows and ends the refresh
                        // spinner. After a load-more, state 261 appends the rows and ends the
                        // load-more spinner. On the first load, state 0 replaces the rows and
                        // leaves both spinners alone.
                        if (refrashState == 260) {
                            adapter.setList(searchData);
                            refresh.refreshComplete();
                        } else if(refrashState == 261){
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
                            // For example, if page 3 fails, currentPage goes back to 2 and the
                            // next load-more asks for page 3 again.
                            currentPage--;
                            refresh.loadMoreComplete();
                        }
                    }
                }
            });
        }
    }

    @Override
    public void onRefresh() {
        // refreshLocation is called first, but getdata runs at once with whatever mLocation holds
        // at that moment.
        refreshLocation();
        refrashState = 260;
        // The refresh replaces the list, so paging starts again from 1 and the next load-more asks
        // for page 2.
        currentPage = 1;
        getdata(currentPage);
    }

    @Override
    public void onLoadMore() {
        refrashState = 261;
        // Pre-increment: with page 1 showing, this requests page 2 and currentPage stays at 2.
        getdata(++currentPage);
    }

    /**
     * Returns true only when mLocation is null. It ends the pending gesture's spinner, because no
     * response will arrive to end it, and calls refreshLocation.
     */
    private boolean isNonLocation() {
        boolean fail = false;
        if (CarServeActivity.mLocation == null) {
            fail = true;
            if (refrashState == 260) {
                refresh.refreshComplete();
            } else if (refrashState == 261) {
                refresh.loadMoreComplete();
            }
            refreshLocation();
        }
        return fail;
    }


}
