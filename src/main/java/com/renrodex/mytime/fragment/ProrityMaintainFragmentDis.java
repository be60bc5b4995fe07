/*
 * Lists shops page by page from MTApi.shopListApi, using the city name and coordinates stored
 * statically in CarServeActivity, with pull-to-refresh and load-more. initView looks up the views,
 * sets up the adapter and the child-click handling, then requests page 1. onRefresh and onLoadMore
 * record the gesture in refrashState and set currentPage before calling getdata. The callback uses
 * that state to replace or append the rows and to stop the right spinner. Row taps dial the shop,
 * start payment or login, or open ShopServeActivity with the coordinates.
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
 * Registers itself with the refresh layout as both its refresh listener and its load-more
 * listener, in setPart.
 */
@SuppressLint("ValidFragment")
public class ProrityMaintainFragmentDis extends BaseFragment implements CanRefreshLayout.OnLoadMoreListener,
        CanRefreshLayout.OnRefreshListener {
    CanRefreshLayout refresh;
    private ListView mListview;
    private CanAdapter adapter;


    /**
     * Holds 0 until a gesture happens, then 260 after onRefresh or 261 after onLoadMore. It is
     * never cleared, so every later response follows the last gesture.
     */
    int refrashState ;
    /**
     * Page counter starting at 1. onLoadMore increments it before requesting, and it is
     * decremented if that load-more response fails to parse.
     */
    private int currentPage;

    @Override
    protected int getLayout() {
        return R.layout.fragment_pre;
    }

    @Override
    protected void initView() {
        // findViews must run before setPart, which uses refresh and mListview. setPart must run
        // before fillViews, whose response callback writes into the adapter.
        findViews() ;
        setPart() ;
        fillViews();
    }

    private void findViews() {
        refresh = (CanRefreshLayout) rootView.findViewById(R.id.refresh);
        mListview = (ListView) rootView.findViewById(R.id.can_content_view);
    }

    private void setPart() {
        refresh.setOnRefreshListener(this);
        refresh.setOnLoadMoreListener(this);

        // Recycled rows keep their old view state, so every conditional below sets its views in
        // both branches.
        adapter=new CanAdapter<ShopSearchInfo>(getContext(), R.layout.item_shop_basic_info)
        {
            @Override
            protected void setView(CanHolderHelper viewHelper, int position, ShopSearchInfo model) {
                // The literal "1" is compared first, so a null certification value means not
                // certified rather than an exception.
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
                // The yellow style marks a row that passes both checks the btn_pay click makes,
                // certified and business state 1. Every other row gets the gray style.
                if ("1".equals(model.getIsCertification()) && 1 == model.getBusinessState()) {            //设置预约按钮样式
                    viewHelper.setBackgroundRes(R.id.btn_pay, R.drawable.round_frame_black_yellow);
                } else {
                    viewHelper.setBackgroundRes(R.id.btn_pay, R.drawable.round_frame_black_gray);
                }
                viewHelper.setText(R.id.tv_shop_name, model.getShopName());
                ImageUtils.displayImage(viewHelper.getImageView(R.id.iv_shop_icon), model.getShopImgUrl());
                viewHelper.setText(R.id.tv_address, model.getShopAddress());
                // For example, an order count of 40 and a distance of 1.2 show "40人已付款  1.2km".
                viewHelper.setText(R.id.tv_shop_info, model.getOrderCount() + "人已付款" + "  " + model.getDistance() + "km");
                viewHelper.setText(R.id.tv_star_num, model.getScore() + "分");
                ( (StarShowView) viewHelper.getView(R.id.ssv_shop)).setStar(model.getScore());
                viewHelper.setText(R.id.tv_shop_type, model.getItemName());
                viewHelper.setText(R.id.tv_false_price, "¥" + model.getOldPrice());
                ((TextView)viewHelper.getView(R.id.tv_false_price)).getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
                viewHelper.setText(R.id.tv_true_price, "¥" + model.getCurPrice());
                // The pay block shows only for rows whose item name is non-empty.
                if (!StringUtils.isEmpty(model.getItemName())) {
                    viewHelper.setVisibility(R.id.ll_pay, View.VISIBLE);
                } else {
                    viewHelper.setVisibility(R.id.ll_pay, View.GONE);
                }
            }

            @Override
            protected void setItemListener(CanHolderHelper viewHelper) {
                // These ids are the only child views whose clicks reach onItemChildClick.
                viewHelper.setItemChildClickListener(R.id.iv_phone);
                viewHelper.setItemChildClickListener(R.id.btn_pay);
                viewHelper.setItemChildClickListener(R.id.parent);
            }
        };
        mListview.setAdapter(adapter);
        adapter.setOnItemListener(new CanOnItemListener() {
            @Override
            public void onItemChildClick(View view, int position) {
                switch(view.getId()){
                    case R.id.iv_phone:
                        // Without CALL_PHONE, the click requests it with request code 3 on API 23
                        // and above and returns without dialing, so the user must tap again. On
                        // older versions it only returns.
                        if (ActivityCompat.checkSelfPermission(getContext(), Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                requestPermissions(
                                        new String[]{Manifest.permission.CALL_PHONE},
                                        3);
                            }
                            return;
                        }
                        TDevice.openDial(UIUtils.getContext(), ((ShopSearchInfo)adapter.getItem(position)).getMobilePhone());
                        break ;

                    case R.id.btn_pay:
                        // If the user is not logged in, LoginActivity opens and nothing continues
                        // the payment afterwards.
                        if (UserUtils.isLogin()) {

                            ShopSearchInfo item = (ShopSearchInfo) adapter.getItem(position);
                            // A failed check shows a NoticeDialog, and break skips the rest of
                            // this case.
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
                            // PayActivity receives the price as a double parsed from getCurPrice.
                            bund.putDouble("price", Double.valueOf(item.getCurPrice()));
                            ActivityUtils.switchTo(UIUtils.getContext(), PayActivity.class, bund);

                        } else  {
                            ActivityUtils.switchTo(getContext(), LoginActivity.class);
                        }

                    break ;
                    case R.id.parent:
                        // The row needs a two-element location and a non-null list. Otherwise the
                        // click just calls refreshLocation and navigates nowhere.
                        if (CarServeActivity.mLocation == null|| CarServeActivity.mLocation.length != 2 || adapter.getList() == null) {
                            refreshLocation();
                            break;
                        }
                        Bundle bundle = new Bundle();
                        String shopId =  ((ShopSearchInfo) adapter.getItem(position)).getShopId()+"";
                            bundle.putString("shopId", shopId);
                            // Index 0 goes out as "lat" and index 1 as "lng". The list request
                            // sends [1] before [0].
                            bundle.putDouble("lat", CarServeActivity.mLocation[0]);
                            bundle.putDouble("lng", CarServeActivity.mLocation[1]);
                            ActivityUtils.switchTo(getActivity(), ShopServeActivity.class,bundle);

                    break ;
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
     * A new list is created on each call and filled only by its own callback.
     */
    private void getdata(int page) {
        final ArrayList<ShopSearchInfo> searchData = new ArrayList<>();

        // Only a null mLocation blocks the request; its length is not checked before indexing.
        if (isNonLocation()) {
            // The toast appears only when ToastUtils.checkNetworkNoNToast() returns false.
            if (!ToastUtils.checkNetworkNoNToast()) {
                ToastUtils.toast("定位失败，正在重新定位！");
            }
        } else {
            // Arguments in order: page, city, mLocation[1], mLocation[0], an empty string, then
            // "0", "0", "0".
            MTApi.shopListApi(page, CarServeActivity.cityName, CarServeActivity.mLocation[1], CarServeActivity.mLocation[0], "", "0", "0", "0", new RenroDexResult<String>(getActivity()) {
                @Override
                public void onResponse(String response, String stateMessage) {
                    try {
                        Log.i("清洗价格价格价格", response);
                        // A response that is not a JSON array goes to the catch, and the rows
                        // already shown stay unchanged.
                        JSONArray jsonArray = new JSONArray(response);

                        for (int i = 0; i < jsonArray.length(); i++) {

                            // Each array element is turned back into JSON text and converted by
                            // Gson. One element that is not an object aborts the whole page
                            // through the catch.
                            ShopSearchInfo shopSearchInfo = GsonUtil.getInstance().fromJson(jsonArray.getJSONObject(i).toString(), ShopSearchInfo.class);
                            searchData.add(shopSearchInfo);

                        }
                        // Example: state 260 after a pull replaces the rows and stops the refresh
                        // spinner. State 261 after a load-more appends the rows and stops the
                        // load-more spinner. State 0 on the first load replaces the rows and
                        // touches neither spinner.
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
                            // For example, a failed page 4 puts currentPage back at 3, so the next
                            // load-more asks for page 4 again.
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
        // getdata runs straight after refreshLocation, using whatever mLocation holds at that
        // moment.
        refreshLocation();
        refrashState = 260;
        // The refreshed rows replace the list, so paging restarts and the next load-more requests
        // page 2.
        currentPage = 1;
        getdata(currentPage);
    }

    @Override
    public void onLoadMore() {
        refrashState = 261;
        // The increment happens first: with page 2 showing, this requests page 3 and leaves
        // currentPage at 3.
        getdata(++currentPage);
    }

    /**
     * True only for a null mLocation. It then stops the pending gesture's spinner, since no
     * response will come to stop it, and calls refreshLocation.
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
