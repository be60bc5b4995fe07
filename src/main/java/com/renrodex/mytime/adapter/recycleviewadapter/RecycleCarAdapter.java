/*
 * Shows car entries as full-width cards, each with an image and a title, and opens the car detail
 * screen when a card is tapped. Callers fill the shared data list through setData, addData or
 * addAllData, and each of these ends with notifyDataSetChanged. The RecyclerView then builds
 * holders in onCreateViewHolder and fills them from the list in onBindViewHolder.
 */
package com.renrodex.mytime.adapter.recycleviewadapter;

import android.app.Activity;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renrodex.mytime.R;
import com.renrodex.mytime.activity.CarDetailActivity;
import com.renrodex.mytime.entity.CarIndex;
import com.renrodex.mytime.utils.ActivityUtils;
import com.renrodex.mytime.utils.ImageUtils;
import com.renrodex.mytime.utils.UIUtils;

import java.util.ArrayList;
import java.util.List;

public class RecycleCarAdapter extends RecyclerView.Adapter {
    private Activity activity;
    private LayoutInflater inflater;
    /**
     * This is public, and setData stores the caller's list by reference, so later adds also grow
     * that caller's list.
     */
    public List<CarIndex.TjBean> data = new ArrayList<>();

    public RecycleCarAdapter(Activity activity) {
        this.activity = activity;
        inflater = LayoutInflater.from(activity);
    }

    /**
     * A null or empty list is ignored and the current items stay, but a refresh is still
     * requested.
     */
    public void setData(List<CarIndex.TjBean> data) {
        if (data != null && data.size() > 0) {
            this.data = data;
        }
        notifyDataSetChanged();
    }

    public void addData(CarIndex.TjBean data) {
        if (this.data != null && data != null) {
            this.data.add(data);
        }
        notifyDataSetChanged();
    }

    public void addAllData(List<CarIndex.TjBean> iidata) {
        if (this.data != null && iidata != null
                && iidata.isEmpty() == false) {
            this.data.addAll(iidata);
        }
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating with a null root drops the layout params from the item XML, so the width and
        // height are set explicitly below.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_recycle_car_house, null);
        int width = UIUtils.getWindowWidth();
        // The card width is the window width minus twice the dimension, truncated to int after
        // doubling. For example, a 1080 px window and a 30.5 px dimension give 1080 - 61 = 1019
        // px.
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(width - (int) (UIUtils.getResources().getDimension(R.dimen.dd_dimen_30px) * 2), ViewGroup.LayoutParams.MATCH_PARENT);
        view.setLayoutParams(lp);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ViewHolder viewHolder = (ViewHolder) holder;
        final CarIndex.TjBean carBean = data.get(position);
        ImageUtils.displayImage(viewHolder.ivCar, carBean.getImgUrl());
        viewHolder.tvDis.setText(carBean.getTitle());
        // The listener is set again on every bind, so a recycled holder opens the item now at this
        // position and not the one it showed before.
        viewHolder.parent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Bundle bundle = new Bundle();
                // The product id is sent as a string under the key cid.
                bundle.putString("cid", carBean.getProductId() + "");
                ActivityUtils.switchTo(activity, CarDetailActivity.class, bundle);
            }
        });
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public LinearLayout parent;
        public ImageView ivCar;
        public TextView tvDis;

        public ViewHolder(View itemView) {
            super(itemView);
            // These lookups run once per holder. The parent view must be a LinearLayout in the
            // layout, or the cast throws.
            ivCar = (ImageView) itemView.findViewById(R.id.iv_car);
            tvDis = (TextView) itemView.findViewById(R.id.tv_dis);
            parent = (LinearLayout) itemView.findViewById(R.id.parent);
        }
    }
}
