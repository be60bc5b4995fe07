/*
 * Shows a paged, pull-to-refresh list of team members fetched for the itemNo given to the
 * constructor, and lets the user call a member from a confirmation dialog. initView binds the
 * views, wires the refresh layout and adapter in initPart, then loads page 1. onRefresh and
 * onLoadMore set refrashState and page before calling getData. The response handler reads
 * refrashState to decide whether the parsed rows replace the list or are appended. When rows are
 * replaced with an empty page, the list is swapped for the empty-data layout.
 */
package com.renrodex.mytime.fragment;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.support.v4.app.ActivityCompat;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.canyinghao.canadapter.CanAdapter;
import com.canyinghao.canadapter.CanHolderHelper;
import com.canyinghao.canadapter.CanOnItemListener;
import com.renrodex.mylibrary.CanRefreshLayout;
import com.renrodex.mytime.R;
import com.renrodex.mytime.base.BaseFragment;
import com.renrodex.mytime.entity.TeamData;
import com.renrodex.mytime.http.MTApi;
import com.renrodex.mytime.http.RenroDexResult;
import com.renrodex.mytime.ui.widgets.Customdialog;
import com.renrodex.mytime.ui.widgets.RoundImageView;
import com.renrodex.mytime.utils.GsonUtil;
import com.renrodex.mytime.utils.ImageUtils;
import com.renrodex.mytime.utils.StringUtils;
import com.renrodex.mytime.utils.TDevice;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("ValidFragment")
public class TeamFragment extends BaseFragment implements CanRefreshLayout.OnLoadMoreListener, CanRefreshLayout.OnRefreshListener {


    CanAdapter adapter;
    private ListView listview;
    CanRefreshLayout refresh;
    /**
     * Starts at 0, becomes 260 after onRefresh and 261 after onLoadMore, and keeps the last
     * gesture's value for later responses.
     */
    int refrashState;
    /**
     * Page number sent to the server: set to 1 by initView and onRefresh, and incremented by
     * onLoadMore before its request.
     */
    int page;
    private LinearLayout llNullData;
    /**
     * Set only by the constructor and sent to the server as its decimal string, e.g. 5 becomes
     * "5".
     */
    private int itemNo;

    public TeamFragment(int itemNo) {
        this.itemNo = itemNo;
    }

    @Override
    protected int getLayout() {
        return R.layout.fragment_team;
    }

    private void findViews() {
        listview = (ListView) rootView.findViewById(R.id.can_content_view);
        refresh = (CanRefreshLayout) rootView.findViewById(R.id.refresh);
        llNullData = (LinearLayout) rootView.findViewById(R.id.ll_null_data);
    }

    @Override
    protected void initView() {
        findViews();

        // initPart runs first so adapter and refresh exist before the first response arrives.
        initPart();
        page = 1;
        getData(page);
    }

    @Override
    protected void initData() {

    }

    private void getData(int page) {
        // Each request gets a new list, so the handler receives only this page's rows; load-more
        // relies on that to append just the new page.
        ArrayList<TeamData> teamDatas = new ArrayList<>();
        MTApi.mySubordinatesApi(itemNo + "", page, new RenroDexResult<String>(getActivity()) {

            @Override
            public void onResponse(String response, String stateMessage) {

                //团队数据
                Log.i("团队数据团队数据", response);
                try {
                    // The body is parsed as a JSON array, and each element is re-serialized and
                    // mapped to TeamData through Gson. A body that is not an array throws
                    // JSONException, which is only printed, so the list is left unchanged and no
                    // complete call reaches the refresh layout.
                    JSONArray jsonArray = new JSONArray(response);
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                        TeamData teamData = GsonUtil.getInstance().fromJson(jsonObject.toString(), TeamData.class);
                        teamDatas.add(teamData);
                    }

                    // Pull-to-refresh: page 1 replaces the rows, the empty view is updated, and
                    // the layout's refresh state is ended.
                    if (refrashState == 260) {
                        adapter.setList(teamDatas);
                        setNullData(teamDatas);
                        refresh.refreshComplete();
                    } else if (refrashState == 261) {
                        adapter.addMoreList(teamDatas);
                        refresh.loadMoreComplete();
                    } else {
                        adapter.setList(teamDatas);
                        setNullData(teamDatas);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });

    }

    private void initPart() {
        refresh.setOnRefreshListener(this);
        refresh.setOnLoadMoreListener(this);

        adapter = new CanAdapter<TeamData>(getContext(), R.layout.item_team) {
            @Override
            protected void setView(CanHolderHelper viewHelper, int position, TeamData model) {
                //设置头像
                if (!"null".equals(model.getHeadimgurl()) && !StringUtils.isEmpty(model.getHeadimgurl())) {
                    if (model.getHeadimgurl().contains("http")) {
                        ImageUtils.displayImage((RoundImageView) viewHelper.getView(R.id.riv_image), model.getHeadimgurl(), true);
                    } else {
                        ImageUtils.displayImage((RoundImageView) viewHelper.getView(R.id.riv_image), model.getHeadimgurl());
                    }
                } else {
                    ImageUtils.displayImage((RoundImageView) viewHelper.getView(R.id.riv_image), "");
                }
                viewHelper.setText(R.id.tv_user_id, "用户ID:" + model.getId());
                //是否会员
                if ("1".equals(model.getIfhuiyuan())) {
                    viewHelper.setText(R.id.tv_is_vip, "是否会员：是会员");
                } else {
                    viewHelper.setText(R.id.tv_is_vip, "是否会员：非会员");
                }
                //电话号码
                viewHelper.setText(R.id.tv_phone, "电话号码：" + model.getShouji());
            }

            @Override
            protected void setItemListener(CanHolderHelper viewHelper) {
                // Only the phone text is registered, so taps reach onItemChildClick below with its
                // id.
                viewHelper.setItemChildClickListener(R.id.tv_phone);
            }

        };
        listview.setAdapter(adapter);
        adapter.setOnItemListener(new CanOnItemListener() {
            //拔打
            @Override
            public void onItemChildClick(View view, int position) {
                switch (view.getId()) {

                    case R.id.tv_phone:
                        // Looked up by position at tap time and captured as final for the dialog's
                        // handlers.
                        final String phone = ((TeamData) adapter.getItem(position)).getShouji();
                        new Customdialog(getActivity(), "gravity_center", "center_show", "dia_wrap") {
                            @Override
                            public void onClick(View v) {
                                switch (v.getId()) {
                                    case R.id.tv_sure:
                                        //执行拨打电话
                                        if (ActivityCompat.checkSelfPermission(getContext(), Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED) {//判断当前权限
                                            Intent intent = new Intent(Intent.ACTION_CALL);
                                            Uri data = Uri.parse("tel:" + phone);
                                            intent.setData(data);
                                            TeamFragment.this.mActivity.startActivity(intent);
                                        } else {
                                            // Without the permission, API 23 and up gets a runtime
                                            // request with request code 3, and older versions open
                                            // the dialer through TDevice. Both branches break
                                            // before dismiss(), so the dialog stays shown.
                                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {//6.0以上
                                                //向用户请求权限
                                                TeamFragment.this.requestPermissions(new String[]{Manifest.permission.CALL_PHONE}, 3);
                                                break;
                                            } else {
                                                TDevice.openDial(TeamFragment.this.getActivity(), phone);
                                                break;
                                            }
                                        }

                                    // Cancel and any other view only close the dialog.
                                    case R.id.tv_cancle:
                                    default:
                                        dismiss();
                                }
                            }

                            @Override
                            protected int getDialoglayout() {
                                return R.layout.dialog_call_phone;
                            }

                            @Override
                            protected void initDialog() {
                                TextView tvTitle = (TextView) findViewById(R.id.tv_title);
                                findViewById(R.id.tv_sure).setOnClickListener(this);
                                findViewById(R.id.tv_cancle).setOnClickListener(this);

                                tvTitle.setText("拨打号码:" + phone);
                            }

                        }.show();
                        break;
                }
            }
        });
    }

    @Override
    public void onRefresh() {
        refrashState = 260;
        page = 1;
        getData(page);
    }

    @Override
    public void onLoadMore() {
        refrashState = 261;
        page++;
        getData(page);
    }

    private void setNullData(ArrayList<TeamData> datas) {
        // Null or empty data hides the list and shows the placeholder layout; any rows reverse
        // that.
        if (datas == null || datas.size() <= 0) {
            llNullData.setVisibility(View.VISIBLE);
            listview.setVisibility(View.GONE);

        } else {
            llNullData.setVisibility(View.GONE);
            listview.setVisibility(View.VISIBLE);
        }
    }
}
