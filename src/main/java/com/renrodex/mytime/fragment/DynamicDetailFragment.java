/*
 * Shows one post in full: its author, age, text, images, comment list and like count, with buttons
 * to go back, like or unlike, and open a comment writer. initView finds the views and shows a
 * loading overlay. getData then reads the post id from the arguments and requests the post. Only
 * when the response arrives does fillView bind the data and attach the click listeners, so onClick
 * never runs before dynamicDetailInfo is set. The isPress field alternates the praise button
 * between like and unlike across taps.
 */
package com.renrodex.mytime.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.jaeger.ninegridimageview.NineGridImageView;
import com.jaeger.ninegridimageview.NineGridImageViewAdapter;
import com.renrodex.mytime.R;
import com.renrodex.mytime.activity.ShowBigPicture;
import com.renrodex.mytime.adapter.listviewadapter.DynamicDetailAdapter;
import com.renrodex.mytime.base.BaseFragment;
import com.renrodex.mytime.entity.all.DynamicDetailInfo;
import com.renrodex.mytime.http.MTApi;
import com.renrodex.mytime.http.RenroDexResult;
import com.renrodex.mytime.ui.widgets.RoundImageView;
import com.renrodex.mytime.ui.widgets.listview.ListViewFromScrollView;
import com.renrodex.mytime.utils.ImageUtils;

import java.util.ArrayList;
import java.util.List;

public class DynamicDetailFragment extends BaseFragment implements View.OnClickListener {
    private Button praiseBtn;
    private Button commentBtn;
    private ImageButton writeCommentBack;
    private ListViewFromScrollView dynamicDetailLv;
    private RoundImageView dynamicHeadRiv;
    private TextView detailNicknameTv;
    private TextView dynamicAgo;
    private TextView dynamicContent;
    private TextView commnetCountTv;
    private TextView praiseCountTv;
    /**
     * True when the next praise tap likes the post; each tap flips it, and the first tap likes.
     */
    private boolean isPress = true;
    /**
     * Post id from the "activityid" argument, sent as a string to the detail and praise requests
     * and passed on to the comment writer.
     */
    private int activityid;
    /**
     * Null until the detail response arrives; fillView and the praise tap read it.
     */
    private DynamicDetailInfo dynamicDetailInfo;
    private NineGridImageView detailNgiv;
    /**
     * Loading overlay and spinner, made visible in findView and hidden when the response comes.
     */
    private FrameLayout detailFl;
    private ProgressBar detailPb;

    @Override
    protected int getLayout() {
        return R.layout.fragment_dynamic_detail;
    }

    @Override
    protected void initView() {
        findView();
        getData();
    }


    private void findView() {
        writeCommentBack = (ImageButton) rootView.findViewById(R.id.write_comment_back);
        dynamicHeadRiv = (RoundImageView) rootView.findViewById(R.id.dynamic_head_riv);
        detailNicknameTv = (TextView) rootView.findViewById(R.id.detail_nickname_tv);
        dynamicAgo = (TextView) rootView.findViewById(R.id.dynamic_ago);
        dynamicContent = (TextView) rootView.findViewById(R.id.dynamic_content);
        commnetCountTv = (TextView) rootView.findViewById(R.id.commnet_count);
        praiseCountTv = (TextView) rootView.findViewById(R.id.praise_count);
        praiseBtn = (Button) rootView.findViewById(R.id.dynamic_detail_praise_btn);
        commentBtn = (Button) rootView.findViewById(R.id.dynamic_detail_comment_btn);
        dynamicDetailLv= (ListViewFromScrollView) rootView.findViewById(R.id.dynamic_detail_lv);
        detailNgiv = (NineGridImageView) rootView.findViewById(R.id.dynamic_detail_ngiv);
        detailFl = (FrameLayout)rootView. findViewById(R.id.dynamic_detail_fl);
        detailPb = (ProgressBar)rootView.findViewById(R.id.dynamic_detail_pb);
        detailFl.setVisibility(View.VISIBLE);
        detailPb.setVisibility(View.VISIBLE);
    }

    public void getData() {
        // Arguments must be set before this fragment runs; DynamicFragment puts the post id under
        // "activityid", and a missing key reads as 0.
        activityid = getArguments().getInt("activityid");
        MTApi.getDynamicDetail(activityid + "", new RenroDexResult<DynamicDetailInfo>(mActivity) {
            @Override
            public void onResponse(DynamicDetailInfo response, String stateMessage) {
                // The overlay is hidden only in the response callback, just before the data is
                // bound.
                detailFl.setVisibility(View.INVISIBLE);
                detailPb.setVisibility(View.INVISIBLE);
                dynamicDetailInfo = response;
                fillView();

            }

        });
    }


    private void fillView() {

        // Listeners are attached here rather than in findView, because onClick reads
        // dynamicDetailInfo, which is only set once the response is in.
        writeCommentBack.setOnClickListener(this);
        praiseBtn.setOnClickListener(this);
        commentBtn.setOnClickListener(this);
        dynamicDetailLv.setAdapter(new DynamicDetailAdapter(dynamicDetailInfo));
        ImageUtils.displayImage(dynamicHeadRiv, dynamicDetailInfo.getPublicerPic(), true);
        detailNicknameTv.setText(dynamicDetailInfo.getPublicerName());
        dynamicAgo.setText(dynamicDetailInfo.getAgo());
        dynamicContent.setText(dynamicDetailInfo.getContent());
        // The shown count is the size of the loaded comment list; for example, three comments show
        // "3".
        int commentCount = dynamicDetailInfo.getComments().size();
        commnetCountTv.setText(commentCount + "");
        // Hides the image grid when the post reports no images; the grid's adapter and data are
        // still set below.
        if (dynamicDetailInfo.getImgCount() == 0) {
            detailNgiv.setVisibility(View.GONE);
        } else {
            detailNgiv.setVisibility(View.VISIBLE);
        }
        // The grid loads each path through ImageUtils and opens a tapped image full screen with
        // the whole list.
        detailNgiv.setAdapter(new NineGridImageViewAdapter<String>() {
            @Override
            protected void onDisplayImage(Context context, ImageView imageView, String s) {
                ImageUtils.displayImage(imageView, s, true);
            }
            @Override
            protected void onItemImageClick(Context context, int index, List<String> list) {
                showBigPicture(context, list, index);
            }
        });

        detailNgiv.setImagesData(dynamicDetailInfo.getImgPathList());
    }


    @Override
    protected void initData() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.write_comment_back:
                // Pops the back-stack entry; DynamicFragment adds this screen with addToBackStack,
                // so this returns to the feed.
                getActivity().getSupportFragmentManager().popBackStack();
                break;
            case R.id.dynamic_detail_praise_btn:
                // Example: total 10. The first tap shows 11 and sends true. The second tap shows
                // 10 and sends false.
                int praiseCount = dynamicDetailInfo.getTotalPraise();
                // Each tap starts again from the loaded total, which is never written back, so the
                // shown count switches between total+1 and total.
                if (isPress) {
                    praiseCount++;
                }
                praiseCountTv.setText(praiseCount + "");
                if (isPress) {
                    String aid = activityid + "";
                    // isPress goes as the add-or-remove flag; the response is ignored and the
                    // shown count is left as set.
                    MTApi.toPraise(aid, isPress, new RenroDexResult<String>(getActivity()) {
                        @Override
                        public void onResponse(String response, String stateMessage) {

                        }
                    });
                } else {
                    String aid = activityid + "";
                    MTApi.toPraise(aid, isPress, new RenroDexResult<String>(getActivity()) {
                        @Override
                        public void onResponse(String response, String stateMessage) {

                        }
                    });
                }
                // Flipped after the request, so the next tap does the opposite.
                isPress = !isPress;
                break;
            case R.id.dynamic_detail_comment_btn:
                Bundle bundle = new Bundle();
                bundle.putInt("activityid", activityid);
                // A WriteFragment still added under its class-name tag (one a tab switch hid)
                // takes no new arguments, so a new one is made for this post's id.
                WriteFragment writeFragment = (WriteFragment) getActivity().getSupportFragmentManager().findFragmentByTag(WriteFragment.class.getSimpleName());
                if (writeFragment == null || writeFragment.isAdded()) {
                    writeFragment = new WriteFragment();
                }
                // The post id is set before the add, so the WriteFragment reads this post's id.
                writeFragment.setArguments(bundle);
                // Uses add rather than replace, so this screen stays beneath, and back returns to
                // it.
                getActivity().getSupportFragmentManager().beginTransaction().add(R.id.fl_view, writeFragment, WriteFragment.class.getSimpleName())
                        .addToBackStack(WriteFragment.class.getSimpleName())
                        .show(writeFragment).commit();
                break;
        }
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
}
