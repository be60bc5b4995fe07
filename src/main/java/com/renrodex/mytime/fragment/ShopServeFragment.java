/*
 * Shows a shop's service projects in two linked lists, with a button that leads to payment.
 * initView restores the shop fields, binds the views, sets up both sectioned adapters and requests
 * the projects. The response becomes a list of ServeUnit that feeds both adapters, and left
 * position i matches right section i. Tapping a left entry jumps the right list to that section's
 * header, while scrolling the right list moves the left highlight and the tag text to the section
 * at the top. The pay button opens PayLightingActivity only for a logged-in user and a shop that
 * is certified and working.
 */
package com.renrodex.mytime.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.renrodex.mytime.R;
import com.renrodex.mytime.activity.LoginActivity;
import com.renrodex.mytime.activity.PayLightingActivity;
import com.renrodex.mytime.base.BaseFragment;
import com.renrodex.mytime.dialog.NoticeDialog;
import com.renrodex.mytime.entity.all.shop.ServeUnit;
import com.renrodex.mytime.http.MTApi;
import com.renrodex.mytime.http.RenroDexResult;
import com.renrodex.mytime.ui.widgets.bothlistview.LeftLvSectionedAdapter;
import com.renrodex.mytime.ui.widgets.bothlistview.RightLvSectionedAdapter;
import com.renrodex.mytime.utils.ActivityUtils;
import com.renrodex.mytime.utils.StringUtils;
import com.renrodex.mytime.utils.ToastUtils;
import com.renrodex.mytime.utils.UserUtils;
import com.renrodex.mytime.utils.datafrom.ServeDataUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 商家服务界面
 */
@SuppressLint("ValidFragment")
public class ShopServeFragment extends BaseFragment implements View.OnClickListener,AbsListView.OnScrollListener,AdapterView.OnItemClickListener{
    private ListView lvLeft;
    private ListView lvRight;
    private TextView tvTag;
    /**
     * Set false by a left-list tap, so the scroll callback caused by setSelection is skipped once;
     * onScroll sets it back to true.
     */
    private boolean isScroll;
    private LeftLvSectionedAdapter leftLvAdapter;
    private RightLvSectionedAdapter rightLvAdapter;
    /**
     * Parsed sections. The list is emptied at the start of getData until the response arrives,
     * which is why the tag updates check its size first.
     */
    private List<ServeUnit> serveUnits;
    private Button btnPay;
    /**
     * "1" means certified. Any other value, including null, counts as not certified in both
     * initPart and onClick.
     */
    private String isCertification;
    /**
     * 1 means the shop is working. Any other value greys the pay button and blocks it with a
     * notice.
     */
    private int isWorking;

    // 商户信息
    private String shopId;
    private String shopName;
    private String shopImageUrl;

    public ShopServeFragment() {
    }

    //创建带参数的fragment
    public ShopServeFragment(String shopId,String businessName,String businessImagUrl,String isCertification,int isWorking){
        this.shopId = shopId;
        this.shopName = businessName;
        this.shopImageUrl = businessImagUrl;
        this.isCertification=isCertification;
        this.isWorking=isWorking;
        // Also kept in the arguments, so a fragment the system recreates with the constructor
        // above still has them.
        Bundle args = new Bundle();
        args.putString("shopId", shopId);
        args.putString("shopName", businessName);
        args.putString("shopImageUrl", businessImagUrl);
        args.putString("isCertification", isCertification);
        args.putInt("isWorking", isWorking);
        setArguments(args);
    }

    @Override
    protected int getLayout() {
        return R.layout.fragment_shop_serve;
    }

    private void findViews() {
        lvLeft = (ListView) rootView.findViewById(R.id.lv_left);
        lvRight = (ListView) rootView.findViewById(R.id.lv_right);
        tvTag = (TextView) rootView.findViewById(R.id.tv_tag);
        btnPay= (Button) rootView.findViewById(R.id.btn_pay);
    }

    @Override
    protected void initView() {
        // The argument values replace whatever the constructor stored in the fields.
        shopId = getArguments().getString("shopId");
        shopName = getArguments().getString("shopName");
        shopImageUrl = getArguments().getString("shopImageUrl");
        isCertification = getArguments().getString("isCertification");
        isWorking = getArguments().getInt("isWorking");
        findViews();
        initPart();
        //获取商户服务项目信息
        getData();
    }

    /**
     * 初始化公共部分
     */
    private void initPart() {
        leftLvAdapter = new LeftLvSectionedAdapter(getActivity());
        // Besides the context, the right adapter receives the shop name, image and both status
        // values.
        rightLvAdapter = new RightLvSectionedAdapter(getActivity(),shopName,shopImageUrl,isCertification,isWorking);
        lvLeft.setOnItemClickListener(this);
        lvRight.setOnScrollListener(this);
        btnPay.setOnClickListener(this);
        //是否能点亮
        if ("1".equals(isCertification)&&1==isWorking){
            btnPay.setBackgroundResource(R.drawable.round_frame_black_yellow);
        }else {
            btnPay.setBackgroundResource(R.drawable.round_frame_black_gray);
        }
    }

    /**
     * 获取商户服务项目信息
     */
    private void getData(){
        // Emptied before the request, so taps and scrolls that arrive before the response see size
        // 0 and leave the tag alone.
        serveUnits = new ArrayList<ServeUnit>();
        MTApi.shopServiceProjectApi(shopId, new RenroDexResult<String>(getActivity()) {
            @Override
            public void onResponse(String response, String stateMessage) {

                Log.i("商户服务项目信息",response);
                try {
                    JSONArray jsonArray=new JSONArray(response);
                    // Each element is serialised back to a string so that ServeDataUtil can build
                    // the ServeUnit sections from the string array.
                    String[] jsonStrings=new String[jsonArray.length()];
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject object=jsonArray.getJSONObject(i);
                        jsonStrings[i]=object.toString();
                    }
                    serveUnits= ServeDataUtil.getListData(ServeDataUtil.getlistFromStrArr(jsonStrings));

                    // Both adapters share one list, which keeps left position and right section
                    // aligned. The adapters are attached to the lists only here, once the data
                    // exists.
                    leftLvAdapter.setData(serveUnits);
                    rightLvAdapter.setData(serveUnits);
                    lvLeft.setAdapter(leftLvAdapter);
                    lvRight.setAdapter(rightLvAdapter);

                } catch (JSONException e){
                    e.printStackTrace();
                }
            }
        });

    }

    /**
     * 左边服务项目的条目监听
     * @param adapterView
     * @param view
     * @param position
     * @param id
     */
    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        // Cleared so that the scroll event set off by setSelection below does not move the
        // highlight a second time.
        isScroll = false;
        int rightSection = 0;
        // Walks the left list's child views by child index, marking the one equal to position as
        // selected and resetting the others to the plain background.
        for (int i = 0; i < lvLeft.getChildCount(); i++) {
            if (i == position) {
                lvLeft.getChildAt(i).setBackgroundResource(R.mipmap.bg_left_line);
                lvLeft.getChildAt(i).findViewById(R.id.tv_tag).setSelected(true);
            } else {
                lvLeft.getChildAt(i).setBackgroundResource(R.color.color_f8f8f8);
                lvLeft.getChildAt(i).findViewById(R.id.tv_tag).setSelected(false);
            }

        }
        // Flat index of the chosen section's header in the right list: each earlier section adds
        // its item count plus one for its own header. With sections of 3 and 2 items, a tap on
        // position 2 gives (3+1)+(2+1)=7.
        for (int i = 0; i < position; i++) {
            rightSection += rightLvAdapter.getCountForSection(i) + 1;
        }
        lvRight.setSelection(rightSection);
        // The tag text changes only when the computed index is a section header and data has
        // loaded.
        if (serveUnits != null
                && serveUnits.size() > 0
                && rightLvAdapter
                .isSectionHeader(rightSection)) {
            tvTag.setText(serveUnits.get(position).getItemName());
        }


    }

    @Override
    public void onScrollStateChanged(AbsListView absListView, int scrollState) {

    }

    /**
     * 移到右边项目列表时左边列表高亮位置跟随
     * @param view
     * @param firstVisibleItem
     * @param visibleItemCount
     * @param totalItemCount
     */
    @Override
    public void onScroll(AbsListView view, int firstVisibleItem,
                         int visibleItemCount, int totalItemCount) {
        // Syncing runs only for scrolls not caused by a left tap. The left child whose index
        // equals the section of the first visible right row is selected, and all the others are
        // reset.
        if (isScroll) {
            int position = 0;
            for (int i = 0; i < lvLeft.getChildCount(); i++) {
                if (i == rightLvAdapter.getSectionForPosition(firstVisibleItem)) {
                    lvLeft.getChildAt(i).setBackgroundResource(R.mipmap.bg_left_line);
                    lvLeft.getChildAt(i).findViewById(R.id.tv_tag).setSelected(true);
                    position = i;
                } else {
                    lvLeft.getChildAt(i).setBackgroundResource(R.color.color_f8f8f8);
                    lvLeft.getChildAt(i).findViewById(R.id.tv_tag).setSelected(false);
                }
            }
            // position stays 0 if no child matched. The tag updates only when the top row is a
            // section header.
            if (serveUnits != null && serveUnits.size() > 0
                    && rightLvAdapter.isSectionHeader(firstVisibleItem)) {
                tvTag.setText(serveUnits.get(position).getItemName());
            }

        } else {
            // Swallows the callback caused by the tap and re-enables syncing for the next scroll.
            isScroll = true;
        }

    }

    /**
     * 点亮监听
     * @param v
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            //点亮
            case R.id.btn_pay:
                // The checks run in order: login, certification, working state, then a loaded
                // shopId. Each failing check stops with its own screen, dialog or toast.
                if (!UserUtils.isLogin()) {
                    ActivityUtils.switchTo(getContext(), LoginActivity.class);
                    return;
                }
                if (!"1".equals(isCertification)){
                    //未进行认证
                    new NoticeDialog(getActivity(), "该商户还未认证！").show();
                    return;
                }
                if (1!=isWorking){
                    //正在休息中
                    new NoticeDialog(getActivity(), "该商户正在休息中！").show();
                    return;
                }
                // Only the shop id is passed on to the payment screen.
                if (!StringUtils.isEmpty(shopId)){
                    Bundle bundle = new Bundle();
                    bundle.putString("shopId", shopId);
                    ActivityUtils.switchTo(getActivity(), PayLightingActivity.class, bundle);
                }else {
                    ToastUtils.toast("请稍等，正在加载数据!");
                }
                break;
        }

    }


    @Override
    public void initData() {

    }


}
