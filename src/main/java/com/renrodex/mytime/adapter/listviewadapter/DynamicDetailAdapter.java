/*
 * Lists the comments of one dynamic detail. getCount and getView both read
 * dynamicDetailInfo.getComments() live, so the object given to the constructor must return a
 * non-null list that matches what the ListView was last told. Each row recycles its view through
 * ViewHolder and fills in the time, content, publisher name and avatar from the comment at that
 * position.
 */
package com.renrodex.mytime.adapter.listviewadapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.renrodex.mytime.R;
import com.renrodex.mytime.base.BaseApplication;
import com.renrodex.mytime.entity.all.DynamicDetailInfo;
import com.renrodex.mytime.ui.widgets.RoundImageView;
import com.renrodex.mytime.utils.ImageUtils;
import com.renrodex.mytime.utils.StringUtils;

/**
 * 动态详情适配器
 */
public class DynamicDetailAdapter extends BaseAdapter {

    private DynamicDetailInfo dynamicDetailInfo;

    public DynamicDetailAdapter(DynamicDetailInfo dynamicInfo) {
        dynamicDetailInfo = dynamicInfo;
    }

    @Override
    public int getCount() {
        return dynamicDetailInfo.getComments().size();
    }

    /**
     * Rows are not looked up by item or id; getItem returns null and every id is 0.
     */
    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder holder;
        if (convertView == null) {

            // Inflated from the application context with no parent, so the root element's XML
            // layout params are not applied.
            convertView = View.inflate(BaseApplication.getApplication(), R.layout.item_dynamic_detail, null);

            holder = new ViewHolder();
            holder.commentRiv = (RoundImageView) convertView.findViewById(R.id.detail_comment_riv);
            holder.nickNameTv = (TextView) convertView.findViewById(R.id.detail_comment_nickname_tv);
            holder.commentTimeTv = (TextView) convertView.findViewById(R.id.detail_comment_time_tv);
            holder.commentContentTv = (TextView) convertView.findViewById(R.id.detail_comment_content_tv);

            convertView.setTag(holder);

        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Indexes the comments list directly, so position must stay below its size, which getCount
        // keeps.
        DynamicDetailInfo.CommentsBean commentsBean = dynamicDetailInfo.getComments().get(position);
        holder.commentTimeTv.setText(commentsBean.getCreated());
        holder.commentContentTv.setText(commentsBean.getContext());
        // A comment with no publisher name is shown as an anonymous user.
        if (StringUtils.isEmpty(commentsBean.getPublicerName())){
            holder.nickNameTv.setText("匿名用户");
        } else {
            holder.nickNameTv.setText(commentsBean.getPublicerName());
        }

        ImageUtils.displayImage(holder.commentRiv, commentsBean.getPublicerPic(),true);
        return convertView;
    }

    static class ViewHolder {
        RoundImageView commentRiv;//评论头像
        TextView nickNameTv; //评论昵称
        TextView commentTimeTv;//评论时间
        TextView commentContentTv; //评论内容
    }
}
