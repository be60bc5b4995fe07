/*
 * Lets the user pick a usable voucher card and returns it to the caller as an activity result.
 * initView wires the views, reads the currently chosen card id from the intent, builds the list
 * adapter and header row, then fetches the user's cards. The response keeps only cards of type "2"
 * and either replaces or appends to the list depending on refrashState. Tapping a usable card or
 * the "do not use" header both finish with result code 8 and the extras "selCard" and
 * "selCard_price" (0 and "0" for no card). Pull-to-refresh reloads the list; load-more is switched
 * off.
 */
package com.renrodex.mytime.activity;

import android.content.Intent;
import android.os.Bundle;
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
import com.renrodex.mytime.base.BaseActivity;
import com.renrodex.mytime.entity.CardData;
import com.renrodex.mytime.http.MTApi;
import com.renrodex.mytime.http.RenroDexResult;
import com.renrodex.mytime.utils.GsonUtil;
import com.renrodex.mytime.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 选择卡券Activity
 */
public class SelectCardActivity extends BaseActivity  implements CanRefreshLayout.OnLoadMoreListener, CanRefreshLayout.OnRefreshListener{

    private ListView listview;
    private LinearLayout llNullData;
    CanRefreshLayout refresh;

    /**
     * Page number passed to getData; set to 1 on first load and on refresh.
     */
    int page;
    CanAdapter adapter;
    /**
     * Load mode read in getData: 260 is pull-to-refresh, 261 is load-more, and any other value
     * (the initial 0) is the first load.
     */
    int refrashState;
    /**
     * Id of the chosen card from the "selCard" extra; stays 0 when no extra is given, and 0 is
     * also the id returned for "no card".
     */
    private int selCard;
    private View headView;
    private TextView tvNonuse; // 取消使用

    @Override
    protected int getLayoutId() {
        return R.layout.activity_card_sle;
    }

    @Override
    public void initView() {

        findViews();
        // Must run before initPart so the adapter can mark the already chosen card on its first
        // bind.
        getBundle();
        setHead();
        initPart();
        page=1;
        getData(page);
    }


    private void getBundle() {
        Bundle bundle=getIntent().getExtras();
        if (bundle!=null){
            selCard=bundle.getInt("selCard");
        }
    }

    private void findViews() {
        listview= (ListView) findViewById(R.id.can_content_view);
        refresh= (CanRefreshLayout) findViewById(R.id.refresh);
        llNullData= (LinearLayout) findViewById(R.id.ll_null_data);
        // The header layout is inflated without a parent; only its tv_nonuse view is later added
        // as the list header.
        headView=getLayoutInflater().inflate(R.layout.clean_card,null);
        tvNonuse= (TextView) headView.findViewById(R.id.tv_nonuse);

    }

    private void setHead() {
        setHeadTitle("卡券", null,R.color.color_f5f5f5);
        setleftIvBack();
    }

    private void initPart() {
        refresh.setOnRefreshListener(this);
        // Only refresh is enabled, so this layout does not reach the 261 branch of getData or
        // onLoadMore.
        refresh.setLoadMoreEnabled(false);
        adapter = new CanAdapter<CardData>(SelectCardActivity.this, R.layout.item_card_sel) {
            @Override
            protected void setView(CanHolderHelper viewHelper, final int position, final CardData model) {
                // A card is usable only when state is 0 and isOverdue is 0; usable cards get the
                // selectable background and no stamp.
                if ((model.getState()==0)&&(model.getIsOverdue() == 0)){ // 0：未使用   1：已过期
                    viewHelper.setImageResource(R.id.iv_bg,R.mipmap.bg_card_sel);
                    viewHelper.setVisibility(R.id.iv_stamp,View.GONE);
                }else {
                    viewHelper.setImageResource(R.id.iv_bg,R.mipmap.bg_card_no);
                    // For unusable cards the stamp separates expired cards (isOverdue 1) from ones
                    // unusable for another reason, such as state not 0.
                    if (model.getIsOverdue() == 1){
                        viewHelper.setImageResource(R.id.iv_stamp,R.mipmap.icon_stamp_pass);
                    }else {
                        viewHelper.setImageResource(R.id.iv_stamp,R.mipmap.icon_stamp); // 是否可用
                    }
                    viewHelper.setVisibility(R.id.iv_stamp,View.VISIBLE); // 是否可用
                }
                // Shows the check mark on the row whose id equals selCard, so opening the picker
                // with selCard 5 marks card 5.
                if (selCard==model.getId()){
                    viewHelper.setVisibility(R.id.iv_mark,View.VISIBLE);  // 是否选中
                }else {
                    viewHelper.setVisibility(R.id.iv_mark,View.GONE);  // 是否选中
                }
                viewHelper.setText(R.id.tv_power, model.getCardVoucherName());
                viewHelper.setText(R.id.tv_money, model.getAmount());
                viewHelper.setText(R.id.tv_time,model.getEndTime());
            }

            @Override
            protected void setItemListener(CanHolderHelper viewHelper) {
                viewHelper.setItemChildClickListener(R.id.rl_parent);   //选取卡券
            }
        };

        listview.setAdapter(adapter);
        // The header row shifts list positions by one, which the child index computation in the
        // click handler accounts for.
        listview.addHeaderView(tvNonuse);
        adapter.setOnItemListener(new CanOnItemListener() {
            @Override
            public void onItemChildClick(View view, int position) {
                switch (view.getId()){
                    case R.id.rl_parent:
                        CardData cardData= (CardData) adapter.getItem(position);
                        // Same usability rule as in setView; an unusable card only shows a toast
                        // and sets no result.
                        if ((cardData.getState()==0)&&(cardData.getIsOverdue() == 0)){ // 0：未使用   1：已过期
                            //如果卡券未被使用
                            for (int i = 0; i < adapter.getCount(); i++) {

                                // Child views follow the header row and start at the first visible row.
                                View child = listview.getChildAt(i + listview.getHeaderViewsCount() - listview.getFirstVisiblePosition());
                                // Rows other than the tapped one get their mark hidden; getChildAt
                                // returns null for rows off screen, hence the null check. Example:
                                // with one header and first visible position 3, item 5 maps to
                                // child 5 + 1 - 3 = 3.
                                if (position!=i){
                                    if (child != null) child.findViewById(R.id.iv_mark).setVisibility(View.GONE);
                                }else {
                                    // When the loop reaches the tapped index, the card's id and
                                    // amount are returned with result code 8 and the screen
                                    // closes.
                                    selCard=cardData.getId(); //选定的卡券
                                    view.findViewById(R.id.iv_mark).setVisibility(View.VISIBLE);
                                    Intent intent=new Intent();
                                    intent.putExtra("selCard",selCard);
                                    intent.putExtra("selCard_price",cardData.getAmount());
                                    Log.i("选用卡券信息","selCard:"+selCard+":"+cardData.getAmount());
                                    SelectCardActivity.this.setResult(8,intent);
                                    SelectCardActivity.this.finish();
                                }
                            }
                        }else {
                            ToastUtils.toast("请选用可用的卡券！");
                        }
                        break;
                }
            }
        });
        tvNonuse.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //不使用卡券
                Intent intent=new Intent();
                // Choosing no card returns id 0 and price "0" with the same result code 8, so the
                // caller reads both choices the same way.
                intent.putExtra("selCard",0);
                intent.putExtra("selCard_price","0");
                Log.i("取消选用卡券","selCard:"+selCard+":0");
                SelectCardActivity.this.setResult(8,intent);
                SelectCardActivity.this.finish();
            }
        });


    }

    private void getData(final int page) {
        // A new list per request; it becomes the adapter's whole list on first load or refresh.
        final ArrayList<CardData> cardDatas = new ArrayList<>();
        MTApi.myCardVoucherApi(new RenroDexResult<String>(SelectCardActivity.this){
            @Override
            public void onResponse(String response, String stateMessage) {
                Log.i("卡券数据卡券数据卡券数据",response);
                try {
                    JSONArray jsonArray = new JSONArray(response);
                    for(int i = 0; i < jsonArray.length(); i++){
                        JSONObject cardObject =jsonArray.getJSONObject(i);
                        // Each array element is re-serialized and parsed by Gson into CardData;
                        // only cards whose type equals the string "2" are kept.
                        CardData cardData = GsonUtil.getInstance().fromJson(cardObject.toString(),CardData.class);
                       if ("2".equals(cardData.getType())){
                           cardDatas.add(cardData);
                       }
                    }
                    // Refresh replaces the list, toggles the empty view and stops the refresh
                    // spinner.
                    if (refrashState == 260) {
                        adapter.setList(cardDatas);
                        setNullData(cardDatas);
                        refresh.refreshComplete();  //下拉刷新
                    } else if (refrashState == 261) {
                        adapter.addMoreList(cardDatas);
                        refresh.loadMoreComplete();
                    }else {
                        adapter.setList(cardDatas); //初始化加载数据
                        setNullData(cardDatas);
                    }

                } catch (JSONException e) {
                    // On malformed JSON the list stays unchanged; only a running refresh is
                    // stopped so its spinner does not stay up.
                    e.printStackTrace();
                    if (refrashState == 260) {
                        refresh.refreshComplete();
                    }
                }
            }
        });

    }


    @Override
    public void initData() {


    }

    @Override
    public void onRefresh() {
        refrashState=260;
        page=1;
        getData(page);
    }

    @Override
    public void onLoadMore() {


    }

    //判断数据是否位空
    private void setNullData(List<CardData> cardDatas) {
        // A non-empty list shows the list view; a null or empty one shows the placeholder instead.
        if(cardDatas !=null && cardDatas.size() > 0){
            llNullData.setVisibility(View.GONE);
            listview.setVisibility(View.VISIBLE);
        }else{
            llNullData.setVisibility(View.VISIBLE);
            listview.setVisibility(View.GONE);
        }
    }
}
