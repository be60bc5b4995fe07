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
import com.renrodex.mytime.activity.HouseDetailActivity;
import com.renrodex.mytime.entity.HouseIndex;
import com.renrodex.mytime.utils.ActivityUtils;
import com.renrodex.mytime.utils.ImageUtils;
import com.renrodex.mytime.utils.UIUtils;

import java.util.ArrayList;
import java.util.List;

public class RecycleHouseAdapter extends RecyclerView.Adapter {
    private Activity activity;
    private LayoutInflater inflater;
    /**
     * This is public, and setData keeps the caller's list by reference, so later adds also grow
     * that list.
     */
    public List<HouseIndex.TjBean> data = new ArrayList<>();

    public RecycleHouseAdapter(Activity activity) {
        this.activity = activity;
        inflater = LayoutInflater.from(activity);
    }

    /**
     * A null or empty list is ignored and the current houses stay, yet a refresh is still
     * requested.
     */
    public void setData(List<HouseIndex.TjBean> data) {
        if (data != null && data.size() > 0) {
            this.data = data;
        }
        notifyDataSetChanged();
    }

    public void addData(HouseIndex.TjBean data) {
        if (this.data != null && data != null) {
            this.data.add(data);
        }
        notifyDataSetChanged();
    }

    public void addAllData(List<HouseIndex.TjBean> iidata) {
        if (this.data != null && iidata != null
                && iidata.isEmpty() == false) {
            this.data.addAll(iidata);
        }
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // This reuses the car card layout. A null root drops its XML layout params, so they are
        // set explicitly.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_recycle_car_house, null);
        int width = UIUtils.getWindowWidth();
        // The width is the window width minus twice the dimension, truncated to int after
        // doubling. For example, a 1080 px window and a 30 px dimension give 1020 px.
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(width - (int) (UIUtils.getResources().getDimension(R.dimen.dd_dimen_30px) * 2), ViewGroup.LayoutParams.MATCH_PARENT);
        view.setLayoutParams(lp);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ViewHolder viewHolder = (ViewHolder) holder;
        final HouseIndex.TjBean house = data.get(position);
        ImageUtils.displayImage(viewHolder.ivCar, house.getImgUrl());
        viewHolder.tvDis.setText(house.getTitle());
        // The listener is set on every bind, so a recycled card opens the house now at this
        // position.
        viewHolder.parent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Bundle bundle = new Bundle();
                // The product id is sent as a string under the key hid.
                bundle.putString("hid", house.getProductId() + "");
                ActivityUtils.switchTo(activity, HouseDetailActivity.class, bundle);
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
        public ImageView ivCar;
        public TextView tvDis;
        public LinearLayout parent;

        public ViewHolder(View itemView) {
            super(itemView);
            // The lookups happen once per holder. The parent must be a LinearLayout in the layout,
            // or the cast throws.
            ivCar = (ImageView) itemView.findViewById(R.id.iv_car);
            tvDis = (TextView) itemView.findViewById(R.id.tv_dis);
            parent = (LinearLayout) itemView.findViewById(R.id.parent);
        }
    }
}
