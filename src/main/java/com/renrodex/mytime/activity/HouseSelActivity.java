/*
 * Lists housing projects in a pull-to-refresh ListView, fed by one of three queries: by the
 * filters of the four-tab drop-down, by a search keyword, or by the "pop" value passed in the
 * intent. lvType records which query is active, so onRefresh and onLoadMore re-run that same query
 * with its own page counter. refrashState tells the response handling, which is repeated in each
 * query method, whether to replace the list, append to it, or treat the result as a first load.
 * Filter choices tapped in a popup are stored in fields by fillDatas and read by toGetDatas on
 * every later request. The region list is loaded at start by two chained requests and filled in as
 * they return.
 */
package com.renrodex.mytime.activity;

import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.canyinghao.canadapter.CanAdapter;
import com.canyinghao.canadapter.CanHolderHelper;
import com.canyinghao.canadapter.CanOnItemListener;
import com.renrodex.mylibrary.CanRefreshLayout;
import com.renrodex.mytime.R;
import com.renrodex.mytime.adapter.listviewadapter.LvCarHouseSelAdapter;
import com.renrodex.mytime.adapter.tagadapter.TagCarSelAdapter;
import com.renrodex.mytime.base.BaseActivity;
import com.renrodex.mytime.entity.CarHouseSelDatasUtil;
import com.renrodex.mytime.entity.HouseSelData;
import com.renrodex.mytime.http.MTApi;
import com.renrodex.mytime.http.RenroDexResult;
import com.renrodex.mytime.ui.widgets.CustomPopwindow;
import com.renrodex.mytime.ui.widgets.FlowTagLayout;
import com.renrodex.mytime.ui.widgets.generalview.FourDropView;
import com.renrodex.mytime.utils.ActivityUtils;
import com.renrodex.mytime.utils.GsonUtil;
import com.renrodex.mytime.utils.ImageUtils;
import com.renrodex.mytime.utils.StringUtils;
import com.renrodex.mytime.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HouseSelActivity extends BaseActivity implements View.OnClickListener, CanRefreshLayout.OnLoadMoreListener, CanRefreshLayout.OnRefreshListener {

    /**顶部View*/
    private ImageView ivBack;//返回
    private EditText etSearch;//搜索框
    private ImageView ivSearch;//搜索


    private LinearLayout llPos;
    private FourDropView fourView;

    private CanRefreshLayout refresh;
    private ListView listview;
    private CanAdapter adapter;
    private TagCarSelAdapter tagAdpter;

    /**
     * Handed to fourView in initFourView; its doSomeThing puts the screen into filter mode and
     * then opens the option popup for the tapped tab.
     */
    private FourDropView.ItemClickListener itemClickListener;//筛选栏的点击监听器

    private PopupWindow popupWindow;
    /**
     * Options shown by the next popup; reassigned on each tab click and read when the popup builds
     * its adapter. For tab 1 it is the same list object as areas.
     */
    private List<String> datas;

    /**
     * The three values stored in lvType; each selects which query and which page counter refresh
     * and load-more use.
     */
    private final int lv_four = 0;
    private final int lv_search = 1;
    private final int lv_pop = 2;

    /**
     * Keyword from the intent, or from the search box when the search icon is tapped.
     */
    private String search;
    /**
     * Intent value that toGetPopDatas sends in the argument slot where the other queries send
     * city.
     */
    private String pop;
    private String type;
    /**
     * county and label hold the tapped filter text; the value "不限" is sent to the server as an
     * empty string.
     */
    private String city;
    private String county;
    private String label;

    private String level;

    /**
     * Bounds split from the tapped price range; both stay null until a price is chosen.
     */
    private String minPrice;
    private String maxPrice;

    /**
     * Parallel to the price texts shown in the popup, so the tapped row index picks its "min~max"
     * string.
     */
    private List<String> priceNumber;//价格数字

    /**
     * Starts with "不限" and gets one entry per region as getAreas' second request returns.
     */
    private List<String> areas;//区域

    /**
     * Page counter for filter mode; searchPage and popPage count pages for the other two modes.
     * Refresh resets the active one to 1 and load-more adds 1.
     */
    private int pageNo;

    //用来标记刷新的状态码
    private int refrashState;

    private int lvType;

    private int searchPage;

    private int popPage;

    private void findViews() {
        ivBack=(ImageView) findViewById(R.id.iv_back);
        etSearch=(EditText) findViewById(R.id.et_search);
        ivSearch=(ImageView) findViewById(R.id.iv_search);
        llPos=(LinearLayout) findViewById(R.id.ll_pos);
        // The position bar is never shown on this screen.
        llPos.setVisibility(View.GONE);
        fourView=(FourDropView) findViewById(R.id.four_view);
        // Tab titles in order; doSomeThing tests the tab number against 1 to 4 and its comments
        // label them in this order.
        fourView.setFourTxt("区域","价格","类型","更多");

        refresh=(CanRefreshLayout) findViewById(R.id.refresh);
        listview=(ListView) findViewById(R.id.can_content_view);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_carhouse_sel;
    }

    @Override
    public void initView() {
        hideHeaderView();
        findViews();
        // Must run before initPart, which reads search and pop to choose the first query.
        getBundle();
        initPart();

    }

    private void getBundle() {
        Bundle bundle= getIntent().getExtras();
        search=bundle.getString("search");
        type=bundle.getString("type");
        city=bundle.getString("city");
        pop=bundle.getString("pop");
        // Starts the region lookup for the city just read.
        getAreas();
    }

    private void initPart() {
        etSearch.setHint("可搜索楼盘名称");
        initFourView();
        // A non-empty keyword wins over pop. With neither, filter mode starts with every filter
        // field still null.
        if(!StringUtils.isEmpty(search)){
            lvType=lv_search;
            searchPage=1;
            etSearch.setText(search);
            toGetSearchDatas(searchPage);
        }else if(!StringUtils.isEmpty(pop)){
            lvType=lv_pop;
            popPage=1;
            toGetPopDatas(popPage);
        }else{
            pageNo=1;
            toGetDatas(pageNo);
        }
        initRefresh();
        ivSearch.setOnClickListener(this);
        ivBack.setOnClickListener(this);
    }


    private void initRefresh(){
        refresh.setOnRefreshListener(HouseSelActivity.this);
        refresh.setOnLoadMoreListener(HouseSelActivity.this);
        // Binds each HouseSelData to one item_house row. Every branch sets or resets its view,
        // because rows are reused.
        adapter=new CanAdapter<HouseSelData>(this,R.layout.item_house) {
            @Override
            protected void setView(CanHolderHelper viewHelper, int position, HouseSelData model) {
                ImageUtils.displayImage((ImageView)viewHelper.getView(R.id.iv_img),model.getImgurl());
                viewHelper.setText(R.id.tv_name,model.getName());
                viewHelper.setText(R.id.tv_country,model.getCounty());
                // "待定" is shown as plain text; any other value is wrapped in HTML, so "12000"
                // shows as a larger orange 12000 followed by 元/㎡.
                if("待定".equals(model.getAveragePrice())){
                    viewHelper.setText(R.id.tv_price,model.getAveragePrice());
                }else{
                    viewHelper.setText(R.id.tv_price,Html.fromHtml("<font color='#FF560A'><big>"+model.getAveragePrice()+"</big></font>元/㎡"));
                }
                // Maps type codes 1 to 9 to their labels; any other code leaves tv_level
                // unchanged.
                switch (model.getType()) {
                    case 1:
                        viewHelper.setText(R.id.tv_level, "普通住宅");
                        break;
                    case 2:
                        viewHelper.setText(R.id.tv_level, "酒店式公寓");
                        break;
                    case 3:
                        viewHelper.setText(R.id.tv_level, "别墅");
                        break;
                    case 4:
                        viewHelper.setText(R.id.tv_level, "写字楼");
                        break;
                    case 5:
                        viewHelper.setText(R.id.tv_level, "商铺");
                        break;
                    case 6:
                        viewHelper.setText(R.id.tv_level, "独立屋");
                        break;
                    case 7:
                        viewHelper.setText(R.id.tv_level, "平房");
                        break;
                    case 8:
                        viewHelper.setText(R.id.tv_level, "半独立屋");
                        break;
                    case 9:
                        viewHelper.setText(R.id.tv_level, "联排别墅");
                        break;
                }
                // A new tag adapter is made on every bind, so the field holds only the adapter of
                // the row bound last.
                tagAdpter = new TagCarSelAdapter<>(HouseSelActivity.this);
                FlowTagLayout ftlTag = (FlowTagLayout) viewHelper.getView(R.id.ftl_tag);
                ftlTag.setTagCheckedMode(FlowTagLayout.FLOW_TAG_CHECKED_NONE);
                ftlTag.setAdapter(tagAdpter);
                // "a,b" gives two tags, "a" gives one, and "" or null hides the tag area while
                // keeping its space (INVISIBLE). It is shown first, as a reused row may have
                // hidden it.
                String label=model.getLabel();
                List<String> datas=new ArrayList<String>();
                ftlTag.setVisibility(View.VISIBLE);
                if(label!=null&&label.contains(",")){
                    String[] strs=label.split(",");
                    for(int i=0;i<strs.length;i++){
                        datas.add(strs[i]);
                    }
                }else{
                    if(StringUtils.isEmpty(label)){
                        ftlTag.setVisibility(View.INVISIBLE);
                    }else{
                        datas.add(label);
                    }
                }
                tagAdpter.onlysetAddAll(datas);
                // The discount row is shown only when youhui is non-empty.
                if(!StringUtils.isEmpty(model.getYouhui())){
                    viewHelper.getView(R.id.ll_hui).setVisibility(View.VISIBLE);
                    viewHelper.setText(R.id.tv_hui,model.getYouhui());
                }else{
                    viewHelper.getView(R.id.ll_hui).setVisibility(View.GONE);
                }


            }
            @Override
            protected void setItemListener(CanHolderHelper viewHelper) {
                // Row taps arrive as child clicks on ll_parent, handled in the listener set below.
                viewHelper.setItemChildClickListener(R.id.ll_parent);
            }
        };
        listview.setAdapter(adapter);
        adapter.setOnItemListener(new CanOnItemListener() {
            @Override
            public void onItemChildClick(View v, int position) {
                switch (v.getId()) {
                    case R.id.ll_parent:
                        Bundle bundle = new Bundle();
                        // The project id is passed as a string under "hid".
                        bundle.putString("hid", "" + ((HouseSelData) adapter.getItem(position)).getId());
                        ActivityUtils.switchTo(HouseSelActivity.this, HouseDetailActivity.class, bundle);
                        break;
                }
            }
        });
    }

    private void initFourView() {
        itemClickListener = new FourDropView.ItemClickListener() {

            @Override
            public void doSomeThing(final int number, TextView tvTitle,ImageView ivIcon) {
                // Any tab tap switches to filter mode, so later refresh and load-more run
                // toGetDatas even if keyword results were on screen.
                lvType=lv_four;
                if (1 == number) {//区域
                    if(areas!=null&&areas.size()>0){
                        datas = areas;
                    }else{
                        ToastUtils.toast("正在加载数据，请稍等！");
                    }

                } else if (2 == number) {//价格
                    datas = CarHouseSelDatasUtil.getPriceTexHouse();
                    // Loaded with the texts so fillDatas can map a tapped price row to its numeric
                    // range.
                    priceNumber = CarHouseSelDatasUtil.getPriceNumHouse();
                }
                if (3 == number) {//类型
                    datas = CarHouseSelDatasUtil.getLevelHouse();
                }
                if (4 == number) {//更多
                    datas = CarHouseSelDatasUtil.getLabelHouse();
                }

                // Opens a new popup on every tab tap; the popup reads datas as it is at this
                // moment.
                showOrHidePop(number);

            }
        };
        fourView.setItemClickListener(itemClickListener);
    }

    /**显示筛选PopupWindow*/
    private void showOrHidePop(final int number) {
        // initPop builds the option list from datas; tapping an option stores the filter, closes
        // the popup and reloads page 1 with all current filters.
        popupWindow=new CustomPopwindow(this,R.style.mypopwindow_anim_down) {
            private ListView lvItem;
            private LvCarHouseSelAdapter adapter;
            @Override
            protected void initPop() {
                lvItem=(ListView) mView.findViewById(R.id.lv_item);
                adapter=new LvCarHouseSelAdapter(HouseSelActivity.this,datas);
                lvItem.setAdapter(adapter);
                lvItem.setOnItemClickListener(new android.widget.AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        // The filter field is set before the request below, which reads it.
                        fillDatas(number, view, position);
                        if (popupWindow != null && popupWindow.isShowing()) {
                            popupWindow.dismiss();
                            backgroundAlpha(HouseSelActivity.this, 1f);
                            // Cleared so the isShowing check is not run again on a dismissed
                            // popup.
                            popupWindow = null;
                        }
                        //重新获取首页列表数据
                        pageNo=1;
                        toGetDatas(pageNo);
                    }
                });
            }

            @Override
            public int getlayout() {
                return R.layout.pop_car_sel;
            }
        };
        //显示PopupWindow
        popupWindow.showAsDropDown(fourView);
    }

    /**
     * 根据网络请求查询住宅列表
     * @param i
     */
    private void toGetDatas(int i) {
        // A fresh list per request; it replaces the adapter's data or is appended to it, depending
        // on refrashState.
        final ArrayList<HouseSelData> msgDatas=new ArrayList<>();
        // Sends every stored filter, with maxPrice placed before minPrice. The last two string
        // slots stay empty here; the keyword query and the pop query use them.
        MTApi.HouseListApi(i, type, city, "不限".equals(county)?"":county,maxPrice,minPrice,level,"不限".equals(label)?"":label,"","",new RenroDexResult<String>(HouseSelActivity.this) {
            @Override
            public void onResponse(String info,String message) {
                Log.i("房子列表数据房子列表数据",info);
                try {
                    // The response body is a JSON array; each object is mapped to HouseSelData
                    // with Gson.
                    JSONArray msgArr=new JSONArray(info);
                    for(int m=0;m<msgArr.length();m++){
                        JSONObject jsonObject = msgArr.getJSONObject(m);
                        HouseSelData cardData= GsonUtil.getInstance().fromJson(jsonObject.toString(), HouseSelData.class);
                        msgDatas.add(cardData);
                    }

                    // Pull-to-refresh replaces the list and stops the refresh indicator; an empty
                    // result shows a toast.
                    if (refrashState == 260) {//下拉刷新
                        adapter.setList(msgDatas);
                        refresh.refreshComplete();
                        if(msgDatas!=null&&msgDatas.size()==0){
                            ToastUtils.toast("未搜索到内容！");
                        }
                    } else if (refrashState == 261) {//上拉加载
                        adapter.addMoreList(msgDatas);
                        refresh.loadMoreComplete();
                        // Moving off 261 means a later response not started by load-more is
                        // handled as a first load.
                        refrashState = 262;
                    } else {//第一次加载
                        adapter.setList(msgDatas);
                        if(msgDatas!=null&&msgDatas.size()==0){
                            ToastUtils.toast("未搜索到内容！");
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }


    /**根据选中项保存筛选条件*/
    private void fillDatas(int number, View v, int position) {
        switch (number){
            case 1:
                TextView one = (TextView) v.findViewById(R.id.tv_txt);
                String areaTxt=one.getText().toString().trim();
                county=areaTxt;

                break;
            case 2:
                // For example, "100~200" gives minPrice "100" and maxPrice "200"; the string is
                // split on the single "~".
                String price[]=priceNumber.get(position).split("~");
                minPrice=price[0];
                maxPrice=price[1];
                break;
            case 3:
                // The level sent is the code at the tapped index, not the text shown.
                String levelNum= CarHouseSelDatasUtil.getLevelNumHouse().get(position);
                level=levelNum;
                break;
            case 4:
                String labelTxt=CarHouseSelDatasUtil.getLabelHouse().get(position);
                label=labelTxt;
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.iv_back:
                finish();
                break;
            case R.id.iv_search:
                // A search restarts keyword mode at page 1 with whatever the box holds.
                lvType=lv_search;
                search=etSearch.getText().toString();
                searchPage=1;
                toGetSearchDatas(searchPage);
                break;
        }
    }

    private void toGetSearchDatas(int i) {
        final ArrayList<HouseSelData> msgDatas=new ArrayList<>();
        // Only type and the keyword are sent; filters chosen in the popups are not used in this
        // mode.
        MTApi.HouseListApi(i, type, "", "","","","","",search,"",new RenroDexResult<String>(HouseSelActivity.this) {
            @Override
            public void onResponse(String info,String message) {
                Log.i("房子列表数据房子列表数据",info);
                try {
                    JSONArray msgArr=new JSONArray(info);
                    for(int m=0;m<msgArr.length();m++){
                        JSONObject jsonObject = msgArr.getJSONObject(m);
                        HouseSelData cardData= GsonUtil.getInstance().fromJson(jsonObject.toString(), HouseSelData.class);
                        msgDatas.add(cardData);
                    }

                    if (refrashState == 260) {//下拉刷新
                        adapter.setList(msgDatas);
                        refresh.refreshComplete();
                        if(msgDatas!=null&&msgDatas.size()==0){
                            ToastUtils.toast("未搜索到内容！");
                        }
                    } else if (refrashState == 261) {//上拉加载
                        adapter.addMoreList(msgDatas);
                        refresh.loadMoreComplete();
                        refrashState = 262;
                    } else {//第一次加载
                        adapter.setList(msgDatas);
                        if(msgDatas!=null&&msgDatas.size()==0){
                            ToastUtils.toast("未搜索到内容！");
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }
    private void toGetPopDatas(int i) {
        final ArrayList<HouseSelData> msgDatas=new ArrayList<>();
        // type is sent empty, pop takes the city slot, and the last slot is "1"; no filters or
        // keyword are sent.
        MTApi.HouseListApi(i,"",pop,"","","","","","","1",new RenroDexResult<String>(HouseSelActivity.this) {
            @Override
            public void onResponse(String info,String message) {
                Log.i("房子列表数据房子列表数据",info);
                try {
                    JSONArray msgArr=new JSONArray(info);
                    for(int m=0;m<msgArr.length();m++){
                        JSONObject jsonObject = msgArr.getJSONObject(m);
                        HouseSelData cardData= GsonUtil.getInstance().fromJson(jsonObject.toString(), HouseSelData.class);
                        msgDatas.add(cardData);
                    }
                    if (refrashState == 260) {//下拉刷新
                        adapter.setList(msgDatas);
                        refresh.refreshComplete();
                        if(msgDatas!=null&&msgDatas.size()==0){
                            ToastUtils.toast("未搜索到内容！");
                        }
                    } else if (refrashState == 261) {//上拉加载
                        adapter.addMoreList(msgDatas);
                        refresh.loadMoreComplete();
                        refrashState = 262;
                    } else {//第一次加载
                        adapter.setList(msgDatas);
                        if(msgDatas!=null&&msgDatas.size()==0){
                            ToastUtils.toast("未搜索到内容！");
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public void initData() {

    }

    @Override
    public void onRefresh() {
        // Mark the next response as a refresh before the active mode's query starts from page 1.
        refrashState=260;
        if(lvType==lv_four){
            pageNo=1;
            toGetDatas(pageNo);
        }else if(lvType==lv_search){
            searchPage=1;
            toGetSearchDatas(searchPage);
        }else if(lvType==lv_pop){
            popPage=1;
            toGetPopDatas(popPage);
        }
    }

    @Override
    public void onLoadMore() {
        // Mark the next response as an append; the active counter is incremented, so for example
        // pageNo 1 becomes 2.
        refrashState=261;
        if(lvType==lv_four){
            pageNo++;
            toGetDatas(pageNo);
        }else if(lvType==lv_search){
            searchPage++;
            toGetSearchDatas(searchPage);
        }else if(lvType==lv_pop){
            popPage++;
            toGetPopDatas(popPage);
        }
    }

    /**
     * Resolves the city to an id with a first request, then lists that id's regions with a second
     * request. The "不限" entry is added first, so it always heads the list.
     */
    private void getAreas() {
        areas=new ArrayList<>();
        areas.add("不限");
        MTApi.getAreasId(city,new RenroDexResult<String>(HouseSelActivity.this) {
            @Override
            public void onResponse(String info,String message) {
                Log.i("获取地区列表请求ID：",info);
                try {
                    JSONObject jsonObject=new JSONObject(info);
                    JSONArray jsonArray=jsonObject.getJSONArray("result");
                    // The id is read from the first object of the first inner array of "result".
                    JSONArray rows=jsonArray.getJSONArray(0);//最外层的数据
                    JSONObject typeObj=rows.getJSONObject(0);
                    JSONObject typeObjData= new JSONObject(typeObj.toString());
                    String id= typeObjData.optString("id");
                    MTApi.getAreas(id,new RenroDexResult<String>(HouseSelActivity.this) {
                        @Override
                        public void onResponse(String info,String message) {
                            Log.i("网络请求地区列表数据",info);
                            try {
                                JSONObject jsonObject = new JSONObject(info);
                                JSONArray jsonArray = jsonObject.getJSONArray("result");
                                // Each object in the first inner array of "result" adds its
                                // "fullname" to areas.
                                JSONArray rows = jsonArray.getJSONArray(0);//最外层的数据
                                for (int n = 0; n < rows.length(); n++) {
                                    JSONObject areaObj = rows.getJSONObject(n);
                                    String area = areaObj.optString("fullname");
                                    areas.add(area);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    });
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

}
