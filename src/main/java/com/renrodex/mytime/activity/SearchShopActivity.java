/*
 * Shows a shop search screen that opens on a list of past search terms kept in a local file. A
 * search swaps that panel for a pull-to-refresh list of shops fetched from the server, or for an
 * empty-result panel when the first page comes back empty. Requests need the location array
 * mLocation, which LocationEvent messages delivered through EventBus fill in; without it the
 * request is skipped and a new location lookup starts. refrashState and pageNo are shared by the
 * search, refresh and load-more entry points and the network callback, which reads them to choose
 * between replacing and appending rows and which spinner to stop.
 */
package com.renrodex.mytime.activity;

import android.Manifest;
import android.content.pm.PackageManager;
import android.graphics.Paint;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v7.widget.ListViewCompat;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.canyinghao.canadapter.CanAdapter;
import com.canyinghao.canadapter.CanHolderHelper;
import com.canyinghao.canadapter.CanOnItemListener;
import com.renrodex.mylibrary.CanRefreshLayout;
import com.renrodex.mytime.R;
import com.renrodex.mytime.adapter.listviewadapter.SearchHisAdapter;
import com.renrodex.mytime.base.BaseActivity;
import com.renrodex.mytime.dialog.NoticeDialog;
import com.renrodex.mytime.entity.all.eventbus.LocationEvent;
import com.renrodex.mytime.entity.all.shop.SearchHistory;
import com.renrodex.mytime.entity.all.shop.ShopSearchInfo;
import com.renrodex.mytime.http.MTApi;
import com.renrodex.mytime.http.RenroDexResult;
import com.renrodex.mytime.ui.widgets.Customdialog;
import com.renrodex.mytime.ui.widgets.StarShowView;
import com.renrodex.mytime.utils.ActivityUtils;
import com.renrodex.mytime.utils.FileUtil;
import com.renrodex.mytime.utils.GsonUtil;
import com.renrodex.mytime.utils.ImageUtils;
import com.renrodex.mytime.utils.StringUtils;
import com.renrodex.mytime.utils.TDevice;
import com.renrodex.mytime.utils.ToastUtils;
import com.renrodex.mytime.utils.UIUtils;
import com.renrodex.mytime.utils.UserUtils;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;

/**
 * 类功能：搜索门店页面
 */
public class SearchShopActivity extends BaseActivity implements View.OnClickListener, CanRefreshLayout.OnLoadMoreListener, CanRefreshLayout.OnRefreshListener {


    private ImageView ivBack;
    private ImageView ivSearch;
    private CanRefreshLayout refresh;
    private EditText etSearch;
    private LinearLayout llSearchHis;

    private ListView lvSearchHis;
    private SearchHisAdapter searchHisAdapter;
    private List<SearchHistory> hisData;
    private TextView tvClean;


    private LinearLayout llNoData;
    private TextView tvBackHome;
    private ListViewCompat lvRefresh;

    // 260：下拉刷新，261：上拉加载更多
    int refrashState;
    /**
     * Page to request. A new search and a pull-down refresh reset it to 1, and each load-more adds
     * one. ShowSearchOrNot reads this field, not the argument of the request, to decide whether an
     * empty reply means there are no results at all.
     */
    private int pageNo;
    private CanAdapter adapter;
    /**
     * Type filter sent with every shop list request. It comes from the "searchType" extra, or is
     * "2" when the activity starts with no extras; extras without that key leave it null.
     */
    private String searchType;
    String searchTxt;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_search_shop;
    }

    private void findViews() {
        refresh = (CanRefreshLayout) findViewById(R.id.refresh);
        llSearchHis = (LinearLayout) findViewById(R.id.ll_search_his);

        ivBack = (ImageView) findViewById(R.id.iv_back);
        etSearch = (EditText) findViewById(R.id.et_search);
        ivSearch = (ImageView) findViewById(R.id.iv_search);

        tvClean = (TextView) findViewById(R.id.tv_clean);
        lvSearchHis = (ListView) findViewById(R.id.lv_search_his);

        llNoData = (LinearLayout) findViewById(R.id.ll_no_data);
        tvBackHome = (TextView) findViewById(R.id.tv_back_home);

        lvRefresh = (ListViewCompat) findViewById(R.id.can_content_view);


    }

    @Override
    public void initView() {
        hideHeaderView();
        // Views are looked up first because fillViews and every listener use them. EventBus
        // registration comes before the location request, so this screen is already subscribed
        // when a LocationEvent arrives.
        findViews();
        getBundle();
        // 注册EventBus
        initEventBus();
        // 获取定位信息
        getBDLocation();

        fillViews();
    }

    /**
     * 初始化EventBus
     */
    private void initEventBus() {
        // EventBus throws if the same subscriber registers twice, so this check keeps a repeated
        // initView harmless.
        if (!EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().register(this);
    }

    /**
     * EventBus回调此方法
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void RefreshEvent(LocationEvent message) {
        // Runs on the main thread, so mLocation is written on the same thread that the clicks and
        // getSearchData read it from. A null message keeps the previous location.
        if (message != null)
            mLocation = message.getLoc();
    }

    private void fillViews() {
        //设置搜索历史数据显示
        setHisShow();
        //填充数据
        setPart();
        ivBack.setOnClickListener(this);
        ivSearch.setOnClickListener(this);

    }

    private void getBundle() {
        Bundle bundle =getIntent().getExtras();
        if (bundle!=null){
            searchType=bundle.getString("searchType");
        }else
            searchType="2";

    }

    private void setPart() {
        refresh.setOnRefreshListener(this);
        refresh.setOnLoadMoreListener(this);
        adapter = new CanAdapter<ShopSearchInfo>(this, R.layout.item_shop_basic_info) {
            @Override
            protected void setView(CanHolderHelper viewHelper, int position, ShopSearchInfo model) {
                // 已认证的设置签章
                if ("1".equals(model.getIsCertification())) {
                    // Only the string "1" counts as certified and gets the seal icon and certified
                    // label. Any other value, null included, gets the plain shop icon.
                    viewHelper.setImageResource(R.id.iv_img, R.mipmap.icon_sign);
                    viewHelper.getView(R.id.tv_certify).setVisibility(View.VISIBLE);
                } else {
                    viewHelper.setImageResource(R.id.iv_img, R.mipmap.icon_shop);
                    viewHelper.getView(R.id.tv_certify).setVisibility(View.GONE);
                }
//                商户营业状态
                if (1 == model.getBusinessState()) {
                    // The label is marked selected only for business state 1 (open), so it can
                    // look different from the resting state shown for every other value.
                    viewHelper.getView(R.id.tv_shop_state).setSelected(true);
                    viewHelper.setText(R.id.tv_shop_state, "营业中");
                } else {
                    viewHelper.getView(R.id.tv_shop_state).setSelected(false);
                    viewHelper.setText(R.id.tv_shop_state, "休息中");
                }
                // 商家认证且营业中才能付款
                if ("1".equals(model.getIsCertification()) && 1 == model.getBusinessState()) {
                    // The pay button looks active only under the same two conditions that the
                    // btn_pay click handler checks before opening payment.
                    viewHelper.setBackgroundRes(R.id.btn_pay, R.drawable.round_frame_black_yellow);
                } else {
                    viewHelper.setBackgroundRes(R.id.btn_pay, R.drawable.round_frame_black_gray);
                }

                viewHelper.setText(R.id.tv_shop_name, model.getShopName());
                ImageUtils.displayImage(viewHelper.getImageView(R.id.iv_shop_icon), model.getShopImgUrl());
                viewHelper.setText(R.id.tv_address, model.getShopAddress());
                viewHelper.setText(R.id.tv_shop_info, model.getOrderCount() + "人已付款  " + model.getDistance() + "km");
                viewHelper.setText(R.id.tv_star_num, model.getScore() + "分");
                ((StarShowView) viewHelper.getView(R.id.ssv_shop)).setStar(model.getScore());
                viewHelper.setText(R.id.tv_shop_type, model.getItemName());
                viewHelper.setText(R.id.tv_false_price, "¥" + model.getOldPrice());
                ((TextView)viewHelper.getView(R.id.tv_false_price)).getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
                viewHelper.setText(R.id.tv_true_price, "¥" + model.getCurPrice());
                // Rows without an item name hide the whole pay area, so there is nothing to buy
                // from that row.
                if (!StringUtils.isEmpty(model.getItemName())) {
                    viewHelper.setVisibility(R.id.ll_pay, View.VISIBLE);
                } else {
                    viewHelper.setVisibility(R.id.ll_pay, View.GONE);
                }
            }

            @Override
            protected void setItemListener(CanHolderHelper viewHelper) {
                //点击电话进行拨号
                viewHelper.setItemChildClickListener(R.id.iv_phone);
                // 点击付款
                viewHelper.setItemChildClickListener(R.id.btn_pay);
                //点击进入门店服务详情
                viewHelper.setItemChildClickListener(R.id.parent);
            }
        };
        lvRefresh.setAdapter(adapter);
        adapter.setOnItemListener(new CanOnItemListener() {
            @Override
            public void onItemChildClick(View v, int position) {
                switch (v.getId()) {
                    case R.id.iv_phone://拨打电话
                            // The call permission is checked on each tap. On API 23 and above it
                            // is requested with code 3, which onRequestPermissionsResult handles.
                            if (ActivityCompat.checkSelfPermission(SearchShopActivity.this, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                    requestPermissions(new String[]{Manifest.permission.CALL_PHONE}, 3);
                                }
                                // Returning here means no dial happens on this tap. After
                                // granting, the user has to tap the phone icon again.
                                return;
                            }
                            TDevice.openDial(UIUtils.getContext(), ((ShopSearchInfo) adapter.getItem(position)).getMobilePhone());
                            break;
                    case R.id.btn_pay: {//付款
                        // Payment needs a logged-in user, a certified shop and business state 1. A
                        // failed condition shows a login screen or a notice dialog instead.
                        if (!UserUtils.isLogin()) {
                           ActivityUtils.switchTo(UIUtils.getContext(), LoginActivity.class);
                        }else {
                            ShopSearchInfo item = (ShopSearchInfo) adapter.getItem(position);
                            if (!"1".equals(item.getIsCertification())) {
                                new NoticeDialog(SearchShopActivity.this, "该商户还未认证！").show();
                            } else if (1 != item.getBusinessState()) {
                                new NoticeDialog(SearchShopActivity.this, "该商户正在休息中！").show();
                            }else {
                                Bundle bund=new Bundle();
                                bund.putString("shopItemId",item.getShopItemId());
                                bund.putString("itemName",item.getItemName());
                                bund.putString("shopName",item.getShopName());
                                bund.putString("shopImageUrl",item.getShopImgUrl());
                                // PayActivity receives the item id, item name, shop name, shop
                                // image and the current price converted to a double.
                                bund.putDouble("price",Double.valueOf(item.getCurPrice()));
                              ActivityUtils.switchTo(UIUtils.getContext(), PayActivity.class,bund);
                            }
                        }
                    }
                    break;
                    case R.id.parent://进入门店服务详情
                        // Opening details needs a two-element location, read as latitude at index
                        // 0 and longitude at index 1. Otherwise the tap only starts a new location
                        // lookup and nothing opens.
                        if (mLocation!=null&&mLocation.length == 2&& adapter.getList()!=null) {
                            Bundle bundle = new Bundle();
                            String shopId = "" + ((ShopSearchInfo) adapter.getItem(position)).getShopId();
                            bundle.putString("shopId", shopId);
                            bundle.putDouble("lat",mLocation[0]);
                            bundle.putDouble("lng",mLocation[1]);
                            ActivityUtils.switchTo(SearchShopActivity.this, ShopServeActivity.class, bundle);
                        } else {
                            getBDLocation();
                        }

                        break;
                }

            }
        });
    }

    private void setHisShow() {
        //先拿到历史记录
        String[] his = FileUtil.read(UIUtils.getContext(), "history.txt").split("&#&");
        // The history panel is shown on its own; search results and the no-data panel stay hidden
        // until a search reply arrives.
        llSearchHis.setVisibility(View.VISIBLE);
        refresh.setVisibility(View.GONE);
        llNoData.setVisibility(View.GONE);
        //设置显示
        hisData = new ArrayList<>();
        //先把格式设置对，去除空的
        for (int i = 0; i < his.length; i++) {
           if (!StringUtils.isEmpty(his[i])){
               SearchHistory data = new SearchHistory();
               data.setHis_shop_name(his[i]);
               hisData.add(data);
           }

        }


        if (hisData == null || his.length == 0) {
            //一条记录都没有
            return;
        } else {

            //如果有历史记录
            searchHisAdapter = new SearchHisAdapter(this, hisData);
            // Tapping a past term fills the box and simulates a search tap. It therefore takes the
            // same onClick path, where the duplicate check keeps the term from being stored twice.
            lvSearchHis.setAdapter(searchHisAdapter);
            lvSearchHis.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    etSearch.setText(searchHisAdapter.getItem(position).getHis_shop_name());
                    ivSearch.performClick();
                }
            });
            //点击清除：
            tvClean.setOnClickListener(this);
        }
    }

    /**
     * Builds a fresh list for each reply. Failure to have a location ends here with a possible
     * toast, and no request is sent.
     */
    private void getSearchData(int pageNo, final String search_txt) {
        final ArrayList<ShopSearchInfo> searchData = new ArrayList<>();
            //在定位
            if (isNonLocation()) {
                // The relocation toast appears only when ToastUtils.checkNetworkNoNToast() returns
                // false.
                if (!ToastUtils.checkNetworkNoNToast()) {
                    ToastUtils.toast("定位失败，正在重新定位！");
                }

            } else {
                // Longitude (index 1) is passed before latitude (index 0), together with the
                // static city name from CarServeActivity and this screen's searchType.
                MTApi.shopListApi(pageNo, CarServeActivity.cityName, mLocation[1], mLocation[0], search_txt, "0", "0", searchType, new RenroDexResult<String>(this) {
                    @Override
                    public void onResponse(String response,String mess) {
                        try {
                            Log.i("SerachSerachSerach", response);
                            // The reply is a JSON array. Each object is turned back into text and
                            // mapped to ShopSearchInfo with Gson.
                            JSONArray jsonArray = new JSONArray(response);
                            for (int i = 0; i < jsonArray.length(); i++) {
                                ShopSearchInfo shopSearchInfo = GsonUtil.getInstance().fromJson(jsonArray.getJSONObject(i).toString(), ShopSearchInfo.class);
                                searchData.add(shopSearchInfo);

                            }
                            //如果下拉刷新
                            if (refrashState == 260) {
                                // State 260 (pull-down) replaces the rows and stops the refresh
                                // spinner. State 261 (load more) appends the rows, stops the
                                // load-more spinner and moves to 262, so a later plain search
                                // replaces the list instead of appending. The first search (state
                                // 0) and state 262 also replace the list.
                                adapter.setList(searchData);
                                refresh.refreshComplete();
                            } else if (refrashState == 261) {
                                adapter.addMoreList(searchData);
                                refresh.loadMoreComplete();
                                refrashState = 262;
                            } else {
                                adapter.setList(searchData);
                            }
                            //该方法用令切换没有数据的显示；
                            ShowSearchOrNot(searchData);
                        } catch (JSONException e) {
                            // On a parse error only the trace is printed. Rows, spinners and panel
                            // visibility stay as they were.
                            e.printStackTrace();
                        }
                    }
                });
            }

    }

    @Override
    public void initData() {


    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.iv_search:
                // A tap on the search icon, or a simulated tap from the history list, always
                // starts again from page 1 with the trimmed text. Empty text is searched too, but
                // it is never stored.
                searchTxt = etSearch.getText().toString().trim();
                pageNo = 1;
                // The request is asynchronous, so the history below is written before the reply
                // arrives.
                getSearchData(pageNo, searchTxt);
                //将搜索记录添加到本地的搜索记录上
                //判断添加的重复性，相同则不添加
                if (!StringUtils.isEmpty(searchTxt)) {
                    String his = FileUtil.read(UIUtils.getContext(), "history.txt");
                    //对历史数据作拆分
                    String[] hiss = his.split("&#&");
                    if (hiss.length > 0) {
                        //遍历之前的历史记录进行判断
                        for (String h : hiss
                                ) {
                            if (h.equals(searchTxt)) {
                                // A term already stored ends onClick here. The search has already
                                // started, so only the file write is skipped.
                                return;
                            }

                        }
                    }

                    //如果没有重复历史记录过的才能添加
                    String newHis = his + "&#&" + searchTxt;
                    // For example, with "&#&pizza" stored, searching "tea" writes
                    // "&#&pizza&#&tea".
                    FileUtil.write(UIUtils.getContext(), "history.txt", newHis);

                }
                break;
            case R.id.tv_clean://清除历史记录
                // The whole history is cleared only after confirmation in the dialog.
                new Customdialog(this, "gravity_center", "center_show", "dia_wrap") {
                    @Override
                    public void onClick(View v) {
                        switch (v.getId()) {
                            case R.id.tv_sure:
                                // Clearing deletes the file and empties the list that
                                // searchHisAdapter shows, so the panel updates without building a
                                // new adapter.
                                FileUtil.delete(UIUtils.getContext(), "history.txt");
                                hisData.clear();
                                searchHisAdapter.notifyDataSetChanged();
                                ToastUtils.toast("清除数据完成！");
                                break;
                        }
                        // Either button closes the dialog; only tv_sure clears anything.
                        this.dismiss();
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
                        tvTitle.setText("确定清除所有记录");

                    }

                }.show();
                break;
            case R.id.tv_back_home:
                finish();
                break;
        }
    }

    private void ShowSearchOrNot(ArrayList<ShopSearchInfo> data) {
        // An empty reply counts as "no results" only on page 1. For example, an empty page 3 after
        // load-more keeps the list with its earlier rows on screen.
        if (data.size() == 0 && this.pageNo == 1) {
            //第一页就没有数据时显示搜索数据为空页面
            llSearchHis.setVisibility(View.GONE);
            refresh.setVisibility(View.GONE);
            llNoData.setVisibility(View.VISIBLE);
            // The back-home listener is attached only once this panel is first shown.
            tvBackHome.setOnClickListener(this);
        } else {
            llSearchHis.setVisibility(View.GONE);
            refresh.setVisibility(View.VISIBLE);
            llNoData.setVisibility(View.GONE);
        }
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        switch (requestCode) {
            case 2://请求权限的回调
                // Codes 2 and 3 only toast when the first result is a denial. Any other request
                // code is passed on to the base class.
                if (grantResults.length > 0 && grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                    // 用户拒绝了
                    ToastUtils.toast("您拒绝了权限");
                }
                break;
            case 3:
                if (grantResults.length > 0 && grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                    ToastUtils.toast("您拒绝了权限");
                }
                break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                break;
        }
    }

    @Override
    public void onLoadMore() {
        // Sets the state before the request so the reply appends its rows and stops the load-more
        // spinner. For example, pages 1 and 2 already loaded means page 3 is asked for next with
        // the last searched text.
        refrashState = 261;
        pageNo++;
        getSearchData(pageNo,searchTxt);
    }

    @Override
    public void onRefresh() {
        // 获取定位信息
        getBDLocation();
        // A new location lookup starts before the page-1 request, but the request uses whatever
        // location is already stored.
        refrashState = 260;
        pageNo = 1;
        getSearchData(pageNo, searchTxt);
    }

    private boolean isNonLocation() {
        boolean fail = false;
        // Without a location, whichever spinner matches the current state is stopped so it doesn't
        // keep running. A new lookup is then started and true is returned, so getSearchData sends
        // nothing.
        if (mLocation == null) {
            if (refrashState == 260) {
                refresh.refreshComplete();
            } else if (refrashState == 261) {
                refresh.loadMoreComplete();
            }
            getBDLocation();
            fail = true;
        }
        return fail;
    }


    @Override
    protected void onDestroy() {
        // Location updates are unregistered before the base class finishes its own teardown.
        unRegisterBDmap();
        super.onDestroy();
    }
}
