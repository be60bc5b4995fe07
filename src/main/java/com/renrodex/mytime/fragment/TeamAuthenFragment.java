/*
 * Lists shops returned by MyDevelopmentShopApi and lets the user phone one of them. initView binds
 * the views, sets up the adapter with pull-to-refresh and load-more both turned off, and requests
 * the list once. Each JSON object in the response becomes a TeamAuthenData row showing image,
 * name, address and phone. Tapping the phone text opens a confirm dialog. The dialog places the
 * call when CALL_PHONE is granted; otherwise it requests the permission or opens the dialer.
 * onRefresh and onLoadMore feed the same getData, whose response handler replaces or appends rows
 * depending on refrashState.
 */
package com.renrodex.mytime.fragment;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.support.v4.app.ActivityCompat;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.canyinghao.canadapter.CanAdapter;
import com.canyinghao.canadapter.CanHolderHelper;
import com.canyinghao.canadapter.CanOnItemListener;
import com.renrodex.mylibrary.CanRefreshLayout;
import com.renrodex.mytime.R;
import com.renrodex.mytime.base.BaseFragment;
import com.renrodex.mytime.entity.TeamAuthenData;
import com.renrodex.mytime.http.MTApi;
import com.renrodex.mytime.http.RenroDexResult;
import com.renrodex.mytime.ui.widgets.Customdialog;
import com.renrodex.mytime.utils.GsonUtil;
import com.renrodex.mytime.utils.ImageUtils;
import com.renrodex.mytime.utils.StringUtils;
import com.renrodex.mytime.utils.TDevice;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * 开发团队界面
 */

public class TeamAuthenFragment extends BaseFragment implements CanRefreshLayout.OnLoadMoreListener,CanRefreshLayout.OnRefreshListener {
    private CanRefreshLayout refresh;
    private CanAdapter adapter;
    private ListView listview;
    private int page;

    /**
     * Set to 260 by onRefresh and 261 by onLoadMore, and 0 otherwise. With both gestures disabled
     * in initPart, the load from initView takes the plain replace branch.
     */
    private int refrashState;


    @Override
    protected int getLayout() {
        return R.layout.fragment_team;
    }

    @Override
    protected void initView() {
        findViews();
        initPart();
        page=1;

        getData(page);
    }

    private void findViews() {
        listview = (ListView) rootView.findViewById(R.id.can_content_view);
        refresh = (CanRefreshLayout) rootView.findViewById(R.id.refresh);
    }

    /**
     * page  页数
     */
    private void getData(final int page) {
        // A fresh list for each request; the callback fills it and then hands it to the adapter.
        final ArrayList<TeamAuthenData> teamDatas=new ArrayList<TeamAuthenData>();
        /**
         * 获取商户信息
         */
        MTApi.MyDevelopmentShopApi(0, new RenroDexResult<String>(getActivity()) {
            @Override
            public void onResponse(String response, String stateMessage) {
                Log.i("认证商户数据认证商户数据",response);
                try {

                    // The response must be a JSON array of shop objects. A parse error is only
                    // printed, and the adapter keeps its current rows.
                    JSONArray jsonArray=new JSONArray(response);

                    //获取商户列表
                    for (int i = 0; i < jsonArray.length(); i++) {
                        TeamAuthenData teamData= GsonUtil.getInstance().fromJson(jsonArray.getJSONObject(i).toString(),TeamAuthenData.class);
                        teamDatas.add(teamData);
                    }
                    // Refresh replaces the rows and closes the header, load more appends and
                    // closes the footer, and any other state replaces the rows and closes nothing.
                    if (refrashState == 260) {
                        adapter.setList(teamDatas);
                        refresh.refreshComplete();
                    } else if (refrashState == 261) {
                        adapter.addMoreList(teamDatas);
                        refresh.loadMoreComplete();
                    } else {
                        adapter.setList(teamDatas);

                    }
                } catch (JSONException e) {
                    e.printStackTrace();

                }
            }
        });
    }

    private void initPart() {


        // Both gestures are off, so the list shows only the single load from initView unless these
        // are switched back on.
        refresh.setRefreshEnabled(false);
        refresh.setLoadMoreEnabled(false);

        adapter=new CanAdapter<TeamAuthenData>(getContext(),R.layout.item_team_authen){
            // The image call depends on the value. The text "null" or an empty value passes an
            // empty url, a value containing "http" is shown with the extra true flag, and anything
            // else is passed as it is.
            @Override
            protected void setView(CanHolderHelper viewHelper, int position, TeamAuthenData model) {
                //店铺图标
                if ("null".equals(model.getImg()) || StringUtils.isEmpty(model.getImg())) {
                    ImageUtils.displayImage((ImageView) viewHelper.getView(R.id.iv_image), "");
                } else if (model.getImg().contains("http")) {
                    ImageUtils.displayImage((ImageView) viewHelper.getView(R.id.iv_image), model.getImg(),true);
                } else {
                    ImageUtils.displayImage((ImageView) viewHelper.getView(R.id.iv_image), model.getImg());
                }
                //商户名称
                viewHelper.setText(R.id.tv_shop_name,model.getShopName());
                //地址
                viewHelper.setText(R.id.tv_address, model.getDetailedAddress());
                //电话
                viewHelper.setText(R.id.tv_phone,"电话号码：" + model.getPhone());

            }

            @Override
            protected void setItemListener(CanHolderHelper viewHelper) {
                // Only the phone text is clickable; its clicks go to the listener set below.
                viewHelper.setItemChildClickListener(R.id.tv_phone);

            }
        };
        listview.setAdapter(adapter);

        adapter.setOnItemListener(new CanOnItemListener() {
            @Override
            public void onItemChildClick(View v, final int position) {
                switch (v.getId()){
                    case R.id.tv_phone:
                        // The number is read from the tapped row before the dialog opens and is
                        // captured for the dialog's buttons.
                        final String phone = ((TeamAuthenData) adapter.getItem(
                                position)).getPhone();
                        new Customdialog(getActivity(), "gravity_center", "center_show", "dia_wrap") {

                            @Override
                            protected void initDialog() {
                                // Both buttons report to this dialog's onClick, and the title
                                // shows the number that will be called.
                                TextView tvTitle = (TextView) findViewById(R.id.tv_title);
                                // 拨打电话
                                findViewById(R.id.tv_sure).setOnClickListener(this);
                                findViewById(R.id.tv_cancle).setOnClickListener(this);
                                tvTitle.setText("拨打号码:" + phone);
                            }

                            @Override
                            protected int getDialoglayout() {
                                return R.layout.dialog_call_phone;
                            }

                            @Override
                            public void onClick(View v) {
                                switch (v.getId()) {
                                    // 确定电话
                                    case R.id.tv_sure:
                                        // Without CALL_PHONE, Android M and later request the
                                        // permission with request code 3, while earlier versions
                                        // open the dialer with the number.
                                        if (ActivityCompat.checkSelfPermission(getContext(), Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                                requestPermissions(new String[]{Manifest.permission.CALL_PHONE}, 3);
                                            }else {
                                                TDevice.openDial(getActivity(),phone);
                                            }
                                            // 申请权限或打开拨号界面时保留对话框
                                            return;
                                        } else {
                                            // With the permission granted, the call is placed at
                                            // once through a "tel:" URI followed by the number.
                                            Intent intentCall = new Intent(Intent.ACTION_CALL);
                                            intentCall.setData(Uri.parse("tel:" + phone));
                                            mActivity.startActivity(intentCall);
                                        }
                                        break;

                                }
                                // Reached after a placed call or a cancel tap; cancel has no case
                                // of its own and falls through to closing the dialog.
                                dismiss();
                            }
                        }.show();
                        break;
                }
            }

        });
    }

    @Override
    protected void initData() {

    }

    @Override
    public void onRefresh() {
        // Goes back to page 1 and marks the response as a replacement.
        refrashState = 260;
        page=1;
        getData(page);
    }

    @Override
    public void onLoadMore() {
        // Marks the response as an append and raises the page before the request.
        refrashState = 261;
        page++;
        getData(page);
    }
}
