/*
 * Lists recommended shop services from a list given once at construction. There is no setter, so
 * the caller must change that same list and notify the adapter to update it. getView recycles rows
 * through ViewHolder, and findViews looks up the row's widgets once for each new view. fillViews
 * writes the item name, current and old price, shop image, shop name and description on each bind.
 */
package com.renrodex.mytime.adapter.listviewadapter;

import android.app.Activity;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.renrodex.mytime.R;
import com.renrodex.mytime.entity.all.home.ShopTj;
import com.renrodex.mytime.utils.ImageUtils;

import java.util.List;

public class HomeRecAdapter extends BaseAdapter {

    private Activity activity;
    private List<ShopTj> infos;

    /**
     * Holds the caller's list by reference; getCount calls size() on it, so it must not be null.
     */
    public HomeRecAdapter(Activity activity, List<ShopTj> infos) {
        this.activity = activity;
        this.infos = infos;
    }

    @Override
    public int getCount() {
        return infos.size();
    }

    @Override
    public ShopTj getItem(int i) {
        return infos.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        if (convertView == null) {
            // Inflated against parent without attaching, so the row keeps its XML layout params
            // and the ListView adds the row itself.
            convertView = LayoutInflater.from(activity).inflate(R.layout.item_home_rec, parent, false);
            viewHolder = new ViewHolder();
            findViews(convertView, viewHolder);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // Filled on every call, so recycled rows show the item at their new position.
        fillViews(convertView, viewHolder, infos.get(position));
        return convertView;
    }

    private void findViews(View convertView, ViewHolder viewHolder) {
        viewHolder.tvServeType = (TextView) convertView.findViewById(R.id.tv_serve_type);
        viewHolder.tvTruePrice = (TextView) convertView.findViewById(R.id.tv_true_price);
        viewHolder.tvFalsePrice = (TextView) convertView.findViewById(R.id.tv_false_price);
        viewHolder.ivShopImg = (ImageView) convertView.findViewById(R.id.iv_shop_img);
        viewHolder.tvShopName = (TextView) convertView.findViewById(R.id.tv_shop_name);
        viewHolder.tvContent = (TextView) convertView.findViewById(R.id.tv_content);
    }

    private void fillViews(View convertView, ViewHolder viewHolder, ShopTj data) {
        viewHolder.tvServeType.setText(data.getItemName());
        // Prices get a yuan sign prefix: a current price of 88 shows as "¥88".
        viewHolder.tvTruePrice.setText("¥" + data.getCurPrice());
        viewHolder.tvFalsePrice.setText("¥" + data.getOldPrice());
        // The old price is struck through on each bind; setFlags replaces the text paint's flags
        // with the strike-through flag alone.
        viewHolder.tvFalsePrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
        ImageUtils.displayImage(viewHolder.ivShopImg, data.getShopImgUrl());
        viewHolder.tvShopName.setText(data.getShopName());
        viewHolder.tvContent.setText(data.getDescription());
    }

    private static class ViewHolder {
        public ImageView ivShopImg;
        public TextView tvContent;
        public TextView tvFalsePrice;
        public TextView tvServeType;
        public TextView tvShopName;
        public TextView tvTruePrice;
    }
}
