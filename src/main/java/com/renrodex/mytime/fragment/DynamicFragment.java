/*
 * Shows a paged feed of posts with pull-to-refresh and load-more. Each row draws the author, text,
 * images, up to four comments and the names of those who liked it. initView starts a user-info
 * request for the nickname and a request for page 1, then builds the adapter. Refresh and
 * load-more set refrashState and page before getData, whose callback replaces or extends the list
 * and ends the matching gesture. Row taps open the post detail or a comment writer. Praise taps
 * toggle the user's like on screen, send it, and write the new names back into the post so a
 * rebound row keeps them.
 */
package com.renrodex.mytime.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.canyinghao.canadapter.CanAdapter;
import com.canyinghao.canadapter.CanHolderHelper;
import com.canyinghao.canadapter.CanOnItemListener;
import com.jaeger.ninegridimageview.NineGridImageView;
import com.jaeger.ninegridimageview.NineGridImageViewAdapter;
import com.renrodex.mylibrary.CanRefreshLayout;
import com.renrodex.mytime.R;
import com.renrodex.mytime.activity.ShowBigPicture;
import com.renrodex.mytime.base.BaseFragment;
import com.renrodex.mytime.entity.all.DynamicInfo;
import com.renrodex.mytime.http.MTApi;
import com.renrodex.mytime.http.RenroDexResult;
import com.renrodex.mytime.ui.widgets.RoundImageView;
import com.renrodex.mytime.utils.ImageUtils;
import com.renrodex.mytime.utils.StringUtils;
import com.renrodex.mytime.utils.ToastUtils;
import com.renrodex.mytime.utils.UIUtils;
import com.nineoldandroids.animation.ValueAnimator;
import com.nineoldandroids.view.ViewHelper;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class DynamicFragment extends BaseFragment implements CanRefreshLayout.OnLoadMoreListener, CanRefreshLayout.OnRefreshListener{
    private ListView lvDynamic;
    CanAdapter adapter;
    /**
     * True when a praise tap adds the user's like. setView sets it from whether the bound post's
     * names hold the user's nickname; a praise tap sets it from the row's shown names before it
     * chooses add or remove.
     */
    private boolean isClick = true;
    /**
     * Host activity cached in initView; it builds the comment views and reaches the fragment
     * manager.
     */
    private FragmentActivity activity;
    CanRefreshLayout refresh;
    /**
     * 1-based page of the latest request; refresh resets it to 1 and load more increments it.
     */
    int page;
    // 260: pull-to-refresh, 261: load more
    int refrashState;
    /**
     * Null until the user-info response arrives, and empty if that response has no "nickname".
     */
    private String nickname;
    /**
     * Comma-separated names read from the tapped row's text, edited during the tap, then saved
     * back into the post.
     */
    String praiseName;


    @Override
    protected int getLayout() {
        return R.layout.fragment_dynamic;
    }

    @Override
    protected void initView() {
        lvDynamic = (ListView) rootView.findViewById(R.id.can_content_view);
        refresh = (CanRefreshLayout) rootView.findViewById(R.id.refresh);
        activity = getActivity();
        // initPart below creates the adapter that the nickname callback refreshes.
        getNickName();
        // The first load leaves refrashState at 0, so getData's callback sets the list without
        // ending a refresh or load gesture.
        page = 1;
        getData(page);
        initPart();
    }

    @Override
    protected void initData() {

    }

    @Override
    public void onRefresh() {
        // 260 makes getData replace the list with page 1 and call refreshComplete.
        refrashState = 260;
        page = 1;
        getData(page);

    }

    @Override
    public void onLoadMore() {
        refrashState = 261;
        // Page advances before the request and 261 makes the callback append; for example, page
        // 3's posts go after pages 1 and 2.
        page++;
        getData(page);
    }
    private void initPart() {
        refresh.setOnRefreshListener(this);
        refresh.setOnLoadMoreListener(this);
        // Rows use item_dynamic. setView rewrites every field on each bind, because ListView
        // reuses row views for other posts.
        adapter = new CanAdapter<DynamicInfo.PostsListBean>(getActivity(), R.layout.item_dynamic) {
            @Override
            protected void setView(CanHolderHelper viewHelper, int position, final DynamicInfo.PostsListBean model) {
                // The like shows as set only when a nickname is known and occurs in the post's raw
                // 、-separated names string.
                isClick = StringUtils.isEmpty(nickname) || !model.getPraiseNames().contains(nickname);
                viewHelper.setText(R.id.nickname_tv,model.getPublicerName());
                viewHelper.setText(R.id.trends_ago,model.getAgo());
                viewHelper.setText(R.id.trends_content_tv,model.getContent());
                ImageUtils.displayImage((RoundImageView) viewHelper.getView(R.id.trends_head_riv), model.getPublicerPic(),true);
                if (!isClick){
                    viewHelper.setImageResource(R.id.praise_ib,R.mipmap.praise_press);
                    viewHelper.setTextColor(R.id.praise_anim_tv, Color.parseColor("#ffc953"));
                }else {
                    viewHelper.setImageResource(R.id.praise_ib,R.mipmap.praise_normal);
                    viewHelper.setTextColor(R.id.praise_anim_tv, Color.parseColor("#727272"));
                }
                ((LinearLayout)viewHelper.getView(R.id.item_dynamic_container)).removeAllViews();
                // The container is cleared just above because a reused row keeps the comment lines
                // from its last bind. At most four comments are drawn; for example, seven comments
                // give four lines and two give two.
                List<DynamicInfo.PostsListBean.CommentsBean> comments = model.getComments();
                int size = comments.size();
                size = size >= 4 ? 4 : size;

                for (int i = 0; i < size; i++) {
                    // Each comment line is a horizontal row: the nickname, kept to one line and
                    // cut to a fifth of the window width, then ":", then the text.
                    LinearLayout ll = new LinearLayout(activity);
                    ll.setOrientation(LinearLayout.HORIZONTAL);
                    FrameLayout.LayoutParams llp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
                    ll.setLayoutParams(llp);

                    int padding = UIUtils.dip2px(5);
                    ll.setPadding(padding,padding,padding,padding);

                    TextView tv1 = new TextView(activity);
                    tv1.setLines(1);
                    tv1.setEllipsize(TextUtils.TruncateAt.END);
                    FrameLayout.LayoutParams tv1Llp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
                    tv1.setLayoutParams(tv1Llp);
                    tv1.setMaxWidth(UIUtils.getWindowWidth() / 5);
                    tv1.setTextColor(activity.getResources().getColor(R.color.color_113361));
                    tv1.setTextSize(UIUtils.dip2px(5));
                    tv1.setText(comments.get(i).getNickName());

                    TextView tv2 = new TextView(activity);
                    tv2.setPadding(padding,0,0,0);
                    tv2.setTextColor(activity.getResources().getColor(R.color.color_113361));
                    tv2.setTextSize(UIUtils.dip2px(5));
                    tv2.setText(":");

                    TextView tv3 = new TextView(activity);
                    tv3.setPadding(padding,0,0,0);
                    tv3.setTextColor(activity.getResources().getColor(R.color.color_262626));
                    tv3.setTextSize(UIUtils.dip2px(5));

                    tv3.setText(comments.get(i).getContent());
                    ll.addView(tv1);
                    ll.addView(tv2);
                    ll.addView(tv3);
                    ((LinearLayout) viewHelper.getView(R.id.item_dynamic_container)).addView(ll);
                }
                // Stored names use 、 as the separator and are shown with commas; for example,
                // "A、B" shows "A,B". The praise tap reverses this when it saves.
                String[] names = model.getPraiseNames().split("、");
                // Empty names hide the praise area. Splitting an empty string still gives one
                // empty name, so the text is set to "".
                if (StringUtils.isEmpty(model.getPraiseNames())){
                    viewHelper.setVisibility(R.id.dynamic_praise_container,View.GONE);
                }else {
                    viewHelper.setVisibility(R.id.dynamic_praise_container,View.VISIBLE);
                }
                StringBuilder sb = new StringBuilder();
                for (int i = 0; i < names.length; i++) {
                    sb.append(names[i]);
                    if (i!=names.length-1){
                        sb.append(",");
                    }
                }
                viewHelper.setText(R.id.praise_name_tv,sb.toString());
                // Hides the image grid when the post has no image paths; its adapter and data are
                // still set below.
                int imgCount = ((DynamicInfo.PostsListBean) adapter.getItem(position)).getImgPathList().size();
                if (imgCount==0){
                    ((NineGridImageView) viewHelper.getView(R.id.item_dynamic_ngiv)).setVisibility(View.GONE);
                }else {
                    ((NineGridImageView) viewHelper.getView(R.id.item_dynamic_ngiv)).setVisibility(View.VISIBLE);
                }
                ((NineGridImageView) viewHelper.getView(R.id.item_dynamic_ngiv)).setAdapter(new NineGridImageViewAdapter<String>() {
                    @Override
                    protected void onDisplayImage(Context context, ImageView imageView, String s) {
                        ImageUtils.displayImage(imageView, s, true);
                    }
                    @Override
                    protected void onItemImageClick(Context context, int index, List<String> list) {
                        showBigPicture(context, list, index);
                    }
                });
                ((NineGridImageView) viewHelper.getView(R.id.item_dynamic_ngiv)).setImagesData(model.getImgPathList());

            }

            @Override
            protected void setItemListener(CanHolderHelper viewHelper) {
                // Registers the three child views whose taps reach onItemChildClick: the row body,
                // the comment area and the praise area.
                viewHelper.setItemChildClickListener(R.id.item_dynamic_ll);
                viewHelper.setItemChildClickListener(R.id.comment_click);
                viewHelper.setItemChildClickListener(R.id.praise_click);

            }


        };
        lvDynamic.setAdapter(adapter);
        adapter.setOnItemListener(new CanOnItemListener() {
            @Override
            public void onItemChildClick(View view, int position) {
                switch (view.getId()) {
                    // A tap on the row body opens the detail for this post's id. The detail is
                    // added over fl_view on the back stack, so back returns to the feed.
                    case R.id.item_dynamic_ll:
                        Bundle bundle = new Bundle();
                        bundle.putInt("activityid", ((DynamicInfo.PostsListBean) adapter.getItem(position)).getActivityid());
                        DynamicDetailFragment dynamicDetailFragment = new DynamicDetailFragment();
                        dynamicDetailFragment.setArguments(bundle);
                        getActivity().getSupportFragmentManager().beginTransaction().add(R.id.fl_view, dynamicDetailFragment, DynamicDetailFragment.class.getSimpleName())
                                .addToBackStack(DynamicDetailFragment.class.getSimpleName())
                                .show(dynamicDetailFragment).commit();
                        break;
                    case R.id.comment_click:
                        Bundle bundle1 = new Bundle();
                        bundle1.putInt("activityid", ((DynamicInfo.PostsListBean) adapter.getItem(position)).getActivityid());
                        // A WriteFragment still added under its tag (one a tab switch hid) takes
                        // no new arguments, so a new one is made for the tapped post's id.
                        WriteFragment writeFragment = (WriteFragment) activity.getSupportFragmentManager().findFragmentByTag(WriteFragment.class.getSimpleName());
                        if (writeFragment==null || writeFragment.isAdded()){
                            writeFragment = new WriteFragment();
                        }
                        writeFragment.setArguments(bundle1);
                        activity.getSupportFragmentManager().beginTransaction().add(R.id.fl_view, writeFragment, WriteFragment.class.getSimpleName())
                                .addToBackStack(WriteFragment.class.getSimpleName())
                                .show(writeFragment).commit();
                        break;
                    case R.id.praise_click:
                        // The button and its label are found inside the tapped praise view; the
                        // names text is found in the row view.
                        final ImageButton praiseIb = (ImageButton)view.findViewById(R.id.praise_ib);
                        final TextView praiseAnimTv = (TextView)view.findViewById(R.id.praise_anim_tv);
                        // ListView children are only the visible rows, so the adapter position is
                        // offset by the first visible one; for example, position 12 with row 10
                        // first gives child 2.
                        final View row = lvDynamic.getChildAt(position - lvDynamic.getFirstVisiblePosition());
                        final TextView praiseNamesTv = (TextView) row.findViewById(R.id.praise_name_tv);
                        praiseName = praiseNamesTv.getText().toString();
                        // Shown names that hold the user's nickname mean the user liked this post:
                        // the tap unlikes it. Otherwise it likes it.
                        if (!StringUtils.isEmpty(nickname)) {
                            // With an empty nickname, isClick keeps the value the last setView
                            // left, and either branch below stops at the toast.
                            isClick = !praiseName.contains(nickname);
                        }
                        // Scales the button up to 1.4, then through 1.2 back to 1.0 over 500 ms.
                        // It plays even when an empty nickname stops the tap below.
                        ValueAnimator va = ValueAnimator.ofFloat(1, 1.4f,1.2f, 1.0f).setDuration(500);
                        va.start();
                        va.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                            @Override
                            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                                float value = (float) valueAnimator.getAnimatedValue();
                                ViewHelper.setScaleX(praiseIb, value);
                                ViewHelper.setScaleY(praiseIb, value);
                            }
                        });

                        if (isClick){
                            if (StringUtils.isEmpty(nickname)){
                                ToastUtils.toast("昵称不能为空");
                                // Leaves the switch, so an empty nickname leaves the praise state
                                // unchanged.
                                break;
                            }
                            // Appends the nickname after a comma, or uses it alone when no names
                            // are shown; for example, "A,B" becomes "A,B,C" and "" becomes "C".
                            if (!praiseName.contains(nickname)){
                                praiseName = StringUtils.isEmpty(praiseName) ? nickname : praiseName+","+nickname;
                                praiseNamesTv.setText(praiseName);
                            }else {
                                // Already listed, the names stay as they are.
                                praiseNamesTv.setText(praiseName);
                            }
                            // Marks the like as set with the pressed icon and the highlight color.
                            praiseIb.setImageResource(R.mipmap.praise_press);
                            praiseAnimTv.setTextColor(Color.parseColor("#ffc953"));
                            String aid = ((DynamicInfo.PostsListBean) adapter.getItem(position)).getActivityid() +"";
                            // Sends the flag: true when adding, false when removing.
                            MTApi.toPraise(aid, isClick, new RenroDexResult<String>(getActivity()) {
                                @Override
                                public void onResponse(String response, String stateMessage) {

                                }
                            });
                        }else {
                            if (StringUtils.isEmpty(nickname)){
                                ToastUtils.toast("昵称不能为空");
                                break;
                            }
                            // The nickname is not listed, so there is nothing to remove and the
                            // text stays.
                            if (!praiseName.contains(nickname)){
                                praiseNamesTv.setText(praiseName);
                            }else {
                                // Removes the nickname. For example, "A,B,C" becomes "A,B" for
                                // nickname C, and "C" becomes "".
                                praiseName = ("," + praiseName).replace(","+nickname,"").replaceFirst("^,", "");
                                praiseNamesTv.setText(praiseName);
                            }
                            // Marks the like as unset with the normal icon and grey.
                            praiseIb.setImageResource(R.mipmap.praise_normal);
                            praiseAnimTv.setTextColor(Color.parseColor("#727272"));
                            String aid = ((DynamicInfo.PostsListBean) adapter.getItem(position)).getActivityid() +"";
                            // Sends false, since this branch runs only when isClick is false.
                            MTApi.toPraise(aid, isClick, new RenroDexResult<String>(getActivity()) {
                                @Override
                                public void onResponse(String response, String stateMessage) {

                                }
                            });
                        }
                        // The post keeps the shown names, so a rebound row draws the same state.
                        ((DynamicInfo.PostsListBean) adapter.getItem(position)).setPraiseNames(praiseName.replace(",", "、"));
                        // Hides the praise area when the last name is removed and shows it when
                        // the first name is added.
                        row.findViewById(R.id.dynamic_praise_container).setVisibility(StringUtils.isEmpty(praiseName) ? View.GONE : View.VISIBLE);

                        break;
                }
            }
        });

    }



    /**
     * Passes the full path list under "list" and the tapped position under "index" to
     * ShowBigPicture.
     */
    private void showBigPicture(Context context, List<String> list, int index) {
        Intent i = new Intent(context, ShowBigPicture.class);
        i.putStringArrayListExtra("list", (ArrayList<String>) list);
        i.putExtra("index", index);
        startActivity(i);
    }


    /**
     * Fetches the user's info and keeps its "nickname" field, which the praise logic uses to find
     * the user's own like.
     */
    private void getNickName() {
        MTApi.userInfoApi(new RenroDexResult<String>(getActivity()) {
            @Override
            public void onResponse(String response, String stateMessage) {
                try {
                    // A parse failure is printed and leaves nickname unchanged.
                    JSONObject jsonObject = new JSONObject(response);
                    nickname = jsonObject.optString("nickname");
                    // Rows bound before the nickname arrived draw the user's praise state again.
                    adapter.notifyDataSetChanged();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    private void getData(final int page) {
        // A fresh list per request holds only this page's posts.
        final List<DynamicInfo.PostsListBean> data = new ArrayList<>();
        MTApi.getDynamic(page, new RenroDexResult<DynamicInfo>(mActivity) {
            @Override
            public void onResponse(DynamicInfo response, String stateMessage) {
                data.addAll(response.getPostsList());
                // 260 replaces the list and ends the pull; 261 appends and ends the load. Any
                // other value, as on the first load, replaces the list without ending a gesture.
                if (refrashState==260){
                    adapter.setList(data);
                    refresh.refreshComplete();
                }else if (refrashState==261){
                    adapter.addMoreList(data);
                    refresh.loadMoreComplete();
                }else {
                    adapter.setList(data);
                }

            }
        });
    }
}
