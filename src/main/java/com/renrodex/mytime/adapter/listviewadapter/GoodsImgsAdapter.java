/*
 * Lists detail image urls, one row each, from a list held by reference; setDatas replaces it and
 * refreshes the rows.
 */
package com.renrodex.mytime.adapter.listviewadapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.renrodex.mytime.R;
import com.renrodex.mytime.utils.ImageUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * The goods' detail images, one full-width image per row. URLs are relative to the image server.
 */
public class GoodsImgsAdapter extends BaseAdapter {

    private List<String> datas = new ArrayList<>();
    private Context context;

    public GoodsImgsAdapter(Context context) {
        this.context = context;
    }

    public void setDatas(List<String> imgUrls) {
        if (imgUrls != null) {
            // Kept by reference, so later changes to the caller's list show after
            // notifyDataSetChanged.
            datas = imgUrls;
        } else {
            // Null becomes an empty list so getCount and getItem never see null.
            datas = new ArrayList<>();
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return datas.size();
    }

    @Override
    public String getItem(int i) {
        return datas.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Rows are inflated only when none is recycled; a recycled row gets its image reloaded
            // for the new position.
            convertView = LayoutInflater.from(context).inflate(R.layout.item_goods_img, parent, false);
        }
        ImageView ivImg = (ImageView) convertView.findViewById(R.id.iv_goods_img);
        ImageUtils.displayImage(ivImg, datas.get(position));
        return convertView;
    }
}
