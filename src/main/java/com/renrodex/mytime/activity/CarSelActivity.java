/*
 * Shows a paged, pull-to-refresh list of cars from MTApi.CarListApi in one of three modes: keyword
 * search, brand listing, or a filtered list driven by the four drop-down menus for area, price,
 * level and tag. initView reads the intent extras, starts the two-step area lookup and then picks
 * the first load. Each mode keeps its own page counter, and lvType records which loader onRefresh
 * and onLoadMore call again. All three loaders parse the JSON array the same way, and refrashState
 * decides whether the shared CanAdapter's rows are replaced or appended.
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
import com.renrodex.mytime.entity.CarSelData;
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

/**
 *
 * describe:  汽车搜索结果界面
 */
public class CarSelActivity extends BaseActivity  implements View.OnClickListener, CanRefreshLayout.OnLoadMoreListener, CanRefreshLayout.OnRefreshListener{


    private ImageView ivBack;

    private EditText etSearch;
    private ImageView ivSearch;

    private FourDropView fourView;

    private CanRefreshLayout refresh;
    private ListView listview;

    private LinearLayout llPos;

    private FourDropView.ItemClickListener itemClickListener;
    /**
     * List shown by the next drop-down popup; initFourView points it at the area, price, level or
     * tag list before showOrHidePop builds the popup from it.
     */
    private List<String> datas;
    /**
     * Area names for the first menu, seeded with "不限" and filled in asynchronously by getAreas, so
     * the menu may show only that entry until both requests finish.
     */
    private List<String> areas;

    private CanAdapter adapter;

    /**
     * Price ranges parallel to the price texts in datas, one "min~max" string per row, read by
     * fillDatas at the clicked position.
     */
    private List<String> priceNumber;
    /**
     * Popup currently showing; a fresh one is built on every menu tap and set back to null once a
     * row is picked.
     */
    private PopupWindow popupWindow;
    /**
     * Page of the filtered list; reset to 1 whenever a filter is picked or the list is refreshed.
     */
    private int pageNo;
    /**
     * Replaced each time a row is bound, so it ends up holding the tag adapter of the last row
     * bound.
     */
    private TagCarSelAdapter tagAdpter;

    /**
     * Values of lvType; lv_four is 0, so lvType starts in filter mode, which matches the default
     * load in initPart.
     */
    private final int lv_four = 0;
    private final int lv_search = 1;
    private final int lv_pop = 2;
    private int lvType;

    /**
     * Extras from the launching intent; search is later overwritten by the search box text when
     * the search icon is tapped.
     */
    private String search,type,city,brand;


    /**
     * Page counters for search and brand modes, kept apart from pageNo so each mode pages on its
     * own.
     */
    private int searchPage;
    private int popPage;





    @Override
    protected int getLayoutId() {
        return R.layout.activity_carhouse_sel;
    }

    /**
     * The menu titles are area, price, level and more, in the order of the numbers 1 to 4 that
     * initFourView and fillDatas switch on.
     */
    private void findViews() {
        ivBack = (ImageView) findViewById(R.id.iv_back);
        etSearch = (EditText) findViewById(R.id.et_search);
        ivSearch = (ImageView) findViewById(R.id.iv_search);
        llPos = (LinearLayout) findViewById(R.id.ll_pos);
        llPos.setVisibility(View.GONE);
        fourView = (FourDropView) findViewById(R.id.four_view);
        fourView.setFourTxt("区域","价格","级别","更多");
        refresh = (CanRefreshLayout) findViewById(R.id.refresh);
        listview = (ListView) findViewById(R.id.can_content_view);
    }


    /**
     * getBundle must run before initPart, which chooses the mode from the extras it reads.
     */
    @Override
    public void initView() {
        hideHeaderView();
        findViews();
        getBundle();
        initPart();
    }
    /**
     * Filter values sent by toGetDatas; each stays null until the matching menu row is picked, and
     * a county or label of "不限" is sent as an empty string.
     */
    private String county;
    private String label;
    private String minPrice;
    private String maxPrice;
    private String level;
    /**
     * Reads the four extras and starts loading area names; getExtras() must be non-null, so the
     * activity has to be started with a Bundle.
     */
    private void getBundle(){
        search = getIntent().getExtras().getString("search");
        type = getIntent().getExtras().getString("type");
        city = getIntent().getExtras().getString("city");
        brand = getIntent().getExtras().getString("brand");

        getAreas();

    }

    /**
     * Picks the first load: a non-empty search wins over a brand, and with neither the filtered
     * list is loaded with lvType left at lv_four. For example, extras with both search and brand
     * set load search results only.
     */
    private void initPart() {
        etSearch.setHint("可搜索品牌、型号");
        initFourView();
        if(!StringUtils.isEmpty(search)){
            lvType = lv_search;
            searchPage=1;
            etSearch.setText(search);
            toGetSearchDatas(searchPage);


        }else if(!StringUtils.isEmpty(brand)){
            lvType = lv_pop;
            popPage=1;
            toGetPopDatas(popPage);

        }else{
            pageNo=1;
            toGetDatas(pageNo);

        }


        // initRefresh creates the list adapter that the loaders' callbacks fill.
        initRefresh();
        ivSearch.setOnClickListener(this);
        ivBack.setOnClickListener(this);

    }


    /**
     * Wires pull-to-refresh and load-more to this activity and builds the row adapter and its
     * click handling.
     */
    private void initRefresh() {
        refresh.setOnRefreshListener(this);
        refresh.setOnLoadMoreListener(this);


        adapter= new CanAdapter<CarSelData>(CarSelActivity.this,R.layout.item_car) {
            @Override
            protected void setView(final CanHolderHelper viewHelper, final int position, CarSelData model) {
                ImageUtils.displayImage((ImageView) viewHelper.getView(R.id.iv_img),model.getImgurl());
                viewHelper.setText(R.id.tv_name,model.getName());
                // The minimum price is shown enlarged and colored, followed by the unit 万; e.g. a
                // min price of 12.5 renders as a large 12.5 then 万.
                viewHelper.setText(R.id.tv_price, Html.fromHtml("<font color='#FF560A'><big>"+model.getMinPrice()+"</big></font>万"));


                //级别：1-SUV，2-轿车，3-MVP，4-跑车,5-面包车,6-皮卡，7-客车
                switch (model.getType()){
                    // A type outside 1 to 7 matches no case, so tv_level keeps whatever text the
                    // row already had.
                    case 1:
                        viewHelper.setText(R.id.tv_level,"SUV");
                        break;
                    case 2:
                        viewHelper.setText(R.id.tv_level,"轿车");
                        break;
                    case 3:
                        viewHelper.setText(R.id.tv_level,"MVP");
                        break;
                    case 4:
                        viewHelper.setText(R.id.tv_level,"跑车");
                        break;
                    case 5:
                        viewHelper.setText(R.id.tv_level,"面包车");
                        break;
                    case 6:
                        viewHelper.setText(R.id.tv_level,"皮卡");
                        break;
                    case 7:
                        viewHelper.setText(R.id.tv_level,"客车");
                        break;
                }

                // A new tag adapter is made each time a row is bound, so tags from a reused row
                // are not carried over.
                tagAdpter = new TagCarSelAdapter<>(CarSelActivity.this);
                FlowTagLayout ftlTag = (FlowTagLayout) viewHelper.getView(R.id.ftl_tag);
                ftlTag.setTagCheckedMode(FlowTagLayout.FLOW_TAG_CHECKED_NONE);
                ftlTag.setAdapter(tagAdpter);
                String label = model.getLabel();
                List<String> datas = new ArrayList<String>();
                // A comma-separated label gives one tag per part, e.g. "a,b" gives two tags. A
                // label without a comma gives a single tag, and an empty or null label hides the
                // tag row. The row is shown first, as a reused row may have hidden it.
                ftlTag.setVisibility(View.VISIBLE);
                if(label!=null&&label.contains(",")){
                    String  strs[] = label.split(",");
                    for(int i=0;i<strs.length;i++){
                        datas.add(strs[i]);
                    }

                }else if(StringUtils.isEmpty(label)){
                    ftlTag.setVisibility(View.INVISIBLE);

                }else{
                    datas.add(label);
                }

                // Receives the list built above, which is empty when the label is empty.
                tagAdpter.onlysetAddAll(datas);

                // The discount row appears only for a non-empty getYouhui value and is hidden
                // otherwise, since rows are reused.
                if(!StringUtils.isEmpty(model.getYouhui())){
                    viewHelper.getView(R.id.ll_hui).setVisibility(View.VISIBLE);
                    viewHelper.setText(R.id.tv_hui,model.getYouhui());
                }else{
                    viewHelper.getView(R.id.ll_hui).setVisibility(View.GONE);
                }


            }


            @Override
            protected void setItemListener(CanHolderHelper viewHelper) {
                // Only taps on ll_parent are reported, through onItemChildClick below.
                viewHelper.setItemChildClickListener(R.id.ll_parent);
            }
        };
        listview.setAdapter(adapter);
        adapter.setOnItemListener(new CanOnItemListener() {
            @Override
            public void onItemChildClick(View view, int position) {
                switch (view.getId()){
                    case R.id.ll_parent:
                        Bundle bundle = new Bundle();
                        // The car id is passed as a string under "cid"; position indexes the
                        // adapter's current list.
                        bundle.putString("cid",""+((CarSelData)adapter.getItem(position)).getId());
                        ActivityUtils.switchTo(CarSelActivity.this, CarDetailActivity.class,bundle);
                        break;
                }
            }
        });



    }

    /**
     * Prepares the list for the tapped menu and opens the popup. Any menu tap switches lvType to
     * filter mode, so later refresh and load-more call toGetDatas even after a search.
     */
    private void initFourView() {
        itemClickListener = new FourDropView.ItemClickListener() {
            @Override
            public void doSomeThing(int number, TextView textView, ImageView imageView) {
                lvType = lv_four;
                if (1 == number) {
                    if(areas!=null&&areas.size()>0){
                        datas = areas;
                    }else{
                        ToastUtils.toast("正在加载数据，请稍等！");
                    }

                } else if (2 == number) {
                    // Price texts and their ranges are loaded together so their positions line up
                    // in fillDatas.
                    datas = CarHouseSelDatasUtil.getPriceTex();
                    priceNumber = CarHouseSelDatasUtil.getPriceNum();
                }

                if(3 == number){
                    datas = CarHouseSelDatasUtil.getLevel();
                }
                if(4 == number){
                    datas = CarHouseSelDatasUtil.getLabel();
                }

                showOrHidePop(number);
            }
        };

        fourView.setItemClickListener(itemClickListener);


    }

    /**
     * Builds a new popup on each call with the current datas; number is captured so the row click
     * knows which filter to set.
     */
    private void showOrHidePop( final int number) {
        popupWindow = new CustomPopwindow(this, R.style.mypopwindow_anim_down) {
            private ListView lvItem;
            private LvCarHouseSelAdapter adapter;

            @Override
            protected void initPop() {
                lvItem = (ListView) mView.findViewById(R.id.lv_item);
                adapter = new LvCarHouseSelAdapter(CarSelActivity.this, datas);
                lvItem.setAdapter(adapter);
                lvItem.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        // The filter is stored before the reload so toGetDatas sends it; after
                        // dismissing, the window alpha is set back to 1.0 and the field cleared,
                        // then the filtered list restarts at page 1.
                        fillDatas(number, view, position);
                        if (popupWindow != null && popupWindow.isShowing()) {
                            popupWindow.dismiss();
                            CustomPopwindow.backgroundAlpha(CarSelActivity.this, 1.0f);
                            popupWindow = null;
                        }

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
        // Drops down under the four-menu bar.
        popupWindow.showAsDropDown(fourView);
    }

    /**
     * Loads one page of the filtered list. Arguments are positional, with maxPrice passed before
     * minPrice; the last three slots are empty here, and the search and brand modes use those
     * slots instead.
     */
    private void toGetDatas(int page) {

        // Rows are collected in a fresh list per request, so an append adds only this page.
        final ArrayList<CarSelData> msgDatas = new ArrayList<>();
        MTApi.CarListApi(page, type,city,"不限".equals(county)?"":county,maxPrice,minPrice,level,"不限".equals(label)?"":label,"","","", new RenroDexResult<String>(this) {

            @Override
            public void onResponse(String response,String stateMessage) {
                Log.i("汽车列表数据汽车列表数据",response);
                try {
                    // The response must be a JSON array of car objects; each element is turned
                    // back into a string and parsed by Gson into CarSelData.
                    JSONArray jsonArray = new JSONArray(response);

                    for(int i=0;i<jsonArray.length();i++){
                        CarSelData cardData = GsonUtil.getInstance().fromJson(jsonArray.getJSONObject(i).toString(), CarSelData.class);
                        msgDatas.add(cardData);
                    }

                    // After pull-to-refresh the list is replaced and the spinner stopped; after
                    // load-more the page is appended, the footer stopped and the state moved on,
                    // so a later plain load replaces again. Any other state, as on the first load
                    // or a filter pick, replaces the list. The empty-result toast shows only when
                    // the list is replaced.
                    if (refrashState == 260) {
                        adapter.setList(msgDatas);
                        refresh.refreshComplete();
                        if(msgDatas!=null&&msgDatas.size()==0){
                            ToastUtils.toast("未搜索到内容！");
                        }

                    } else if(refrashState == 261){
                        adapter.addMoreList(msgDatas);
                        refresh.loadMoreComplete();
                        refrashState = 262;
                    }else{
                        adapter.setList(msgDatas);
                        if(msgDatas!=null&&msgDatas.size()==0){
                            ToastUtils.toast("未搜索到内容！");
                        }
                    }



                } catch (JSONException e) {
                    // A malformed response is only printed, and the list keeps its current rows.
                    e.printStackTrace();
                }


            }


        });

    }

    /**
     * Stores the picked row as a filter value. For area the value is the row text, and for tag it
     * is the entry of the shown tag list; for level it is the entry at the same position in
     * getLevelNum, which must line up with getLevel.
     */
    private void fillDatas(int number, View view, int position) {
        switch (number) {

            case 1:
                county = ((TextView) view.findViewById(R.id.tv_txt)).getText().toString().trim();
                break;
            case 2:

                // Each price entry must have text on both sides of "~"; e.g. "10~20" gives
                // minPrice "10" and maxPrice "20".
                String  price[] =  priceNumber.get(position).split("~");
                minPrice = price[0];
                maxPrice = price[1];

                break;
            case 3:

                level = CarHouseSelDatasUtil.getLevelNum().get(position);

                break;
            case 4:
                label = CarHouseSelDatasUtil.getLabel().get(position);
                break;

        }

    }

    // 260：下拉刷新，261：加载更多，262：加载更多结束
    private int refrashState;

    @Override
    public void onClick(View v) {
        // The search icon re-reads the box, switches to search mode and restarts at page 1;
        // refrashState is left as it was.
        switch (v.getId()){
            case R.id.iv_back:
                finish();
                break;
            case R.id.iv_search:
                lvType = lv_search;
                search = etSearch.getText().toString();
                searchPage=1;
                toGetSearchDatas(searchPage);
                break;
        }
    }

    /**
     * Keyword search: only the page, type and keyword are sent, so city and the drop-down filters
     * do not narrow the result. The response is handled as in toGetDatas.
     */
    private void toGetSearchDatas(int page) {
        final ArrayList<CarSelData> msgDatas = new ArrayList<>();
        MTApi.CarListApi(page, type,"","","","","","", search,"","", new RenroDexResult<String>(this) {

            @Override
            public void onResponse(String response,String stateMessage) {
                Log.i("汽车列表数据汽车列表数据",response);
                try {
                    JSONArray jsonArray = new JSONArray(response);

                    for(int i=0;i<jsonArray.length();i++){
                        CarSelData cardData = GsonUtil.getInstance().fromJson(jsonArray.getJSONObject(i).toString(), CarSelData.class);
                        msgDatas.add(cardData);
                    }

                    if (refrashState == 260) {
                        adapter.setList(msgDatas);
                        refresh.refreshComplete();
                        if(msgDatas!=null&&msgDatas.size()==0){
                            ToastUtils.toast("未搜索到内容！");
                        }

                    } else if(refrashState == 261){
                        adapter.addMoreList(msgDatas);
                        refresh.loadMoreComplete();
                        refrashState = 262;

                    }else{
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
    /**
     * Brand listing: sends the brand and the value "1" in the last two slots, with every other
     * filter, type included, empty.
     */
    private void toGetPopDatas(int page) {
        final ArrayList<CarSelData> msgDatas = new ArrayList<>();
        MTApi.CarListApi(page, "","","","","","","", "",brand,"1", new RenroDexResult<String>(this) {

            @Override
            public void onResponse(String response,String stateMessage) {
                Log.i("汽车列表数据汽车列表数据",response);
                try {
                    JSONArray jsonArray = new JSONArray(response);

                    for(int i=0;i<jsonArray.length();i++){
                        CarSelData cardData = GsonUtil.getInstance().fromJson(jsonArray.getJSONObject(i).toString(), CarSelData.class);
                        msgDatas.add(cardData);
                    }

                    if (refrashState == 260) {
                        adapter.setList(msgDatas);
                        refresh.refreshComplete();
                        if(msgDatas!=null&&msgDatas.size()==0){
                            ToastUtils.toast("未搜索到内容！");
                        }

                    } else if(refrashState == 261){
                        adapter.addMoreList(msgDatas);
                        refresh.loadMoreComplete();
                        refrashState = 262;

                    }else{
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

    /**
     * Nothing is loaded here; the first request is made in initPart.
     */
    @Override
    public void initData() {

    }



    /**
     * Reloads page 1 of whichever mode lvType names; setting refrashState first makes the callback
     * replace the list and stop the refresh spinner.
     */
    @Override
    public void onRefresh() {
        refrashState = 260;
        if(lvType == lv_four){
            pageNo = 1;
            toGetDatas(pageNo);
        }else if(lvType == lv_search){
            searchPage = 1;
            toGetSearchDatas(searchPage);
        }else if (lvType == lv_pop){
            popPage = 1;
            toGetPopDatas(popPage);

        }


    }

    /**
     * Fetches the next page of the current mode, e.g. pageNo 1 becomes 2 before the call; the
     * counter has moved on even if the request then fails.
     */
    @Override
    public void onLoadMore() {
        refrashState = 261;
        if(lvType == lv_four){
            toGetDatas(++pageNo);
        }else if(lvType == lv_search){
            toGetSearchDatas(++searchPage);
        }else if (lvType == lv_pop){
            toGetPopDatas(++popPage);

        }
    }


    /**
     * Builds the area list in two chained requests: the first looks up city and takes the id of
     * result[0][0], the second fetches areas for that id and appends each fullname from result[0].
     * "不限" is added first so it is always row 0, and a JSON error in either step leaves the list
     * with the entries added so far.
     */
    private void getAreas(){
        areas=new ArrayList<>();
        areas.add("不限");
        MTApi.getAreasId(city, new RenroDexResult<String>(this) {
            @Override
            public void onResponse(String response,String stateMessage) {
                Log.i("获取地区列表请求ID：",response);

                try {
                    JSONArray result = (new JSONObject(response)).getJSONArray("result");
                    JSONObject jsonObject = new JSONObject(result.getJSONArray(0).getJSONObject(0).toString());
                    MTApi.getAreas(jsonObject.optString("id"), new RenroDexResult<String>(CarSelActivity.this) {
                        @Override
                        public void onResponse(String response,String stateMessage) {
                            Log.i("网络请求地区列表数据",response);
                            try {

                                JSONObject jsonObject = new JSONObject(response);
                                JSONArray areasArr = jsonObject.getJSONArray("result").getJSONArray(0);
                                for(int i = 0;i<areasArr.length();i++){
                                    JSONObject object =  (areasArr.getJSONObject(i));
                                    String area =  object.optString("fullname");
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
