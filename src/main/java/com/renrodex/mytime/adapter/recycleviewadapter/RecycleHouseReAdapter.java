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
import com.renrodex.mytime.activity.HouseSelActivity;
import com.renrodex.mytime.entity.HouseIndex;
import com.renrodex.mytime.utils.ActivityUtils;
import com.renrodex.mytime.utils.ImageUtils;
import com.renrodex.mytime.utils.StringUtils;
import com.renrodex.mytime.utils.ToastUtils;
import com.renrodex.mytime.utils.UIUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapter over HouseIndex.PopularBean items, the house twin of RecycleCarReAdapter. A tap opens
 * HouseSelActivity with the item's title as "pop" and the city given through setCity.
 */
public class RecycleHouseReAdapter extends RecyclerView.Adapter {
    private Activity activity;
    public List<HouseIndex.PopularBean> data = new ArrayList<>();
    private String city;

    public RecycleHouseReAdapter(Activity activity) {
        this.activity = activity;
    }

    /**
     * Keeps the passed list by reference. A null or empty list keeps the current items.
     */
    public void setData(List<HouseIndex.PopularBean> data) {
        if (data != null && data.size() > 0) {
            this.data = data;
        }
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_recycle_car_house_re, null);
        int width = UIUtils.getWindowWidth();
        // Three cards across, as in RecycleCarReAdapter.
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams((width - (int) (UIUtils.getResources().getDimension(R.dimen.dd_dimen_10px) * 6)) / 3, ViewGroup.LayoutParams.MATCH_PARENT);
        view.setLayoutParams(lp);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ViewHolder viewHolder = (ViewHolder) holder;
        final HouseIndex.PopularBean housePop = data.get(position);
        ImageUtils.displayImage(viewHolder.ivCar, housePop.getImgUrl());
        viewHolder.tvDis.setText(housePop.getTitle());
        viewHolder.parent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // city is read at click time, so a later setCity still takes effect.
                if (StringUtils.isEmpty(city)) {
                    ToastUtils.toast("请重新定位！");
                } else {
                    Bundle bundle = new Bundle();
                    bundle.putString("pop", housePop.getTitle());
                    bundle.putString("city", city);
                    ActivityUtils.switchTo(activity, HouseSelActivity.class, bundle);
                }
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
            ivCar = (ImageView) itemView.findViewById(R.id.iv_car);
            tvDis = (TextView) itemView.findViewById(R.id.tv_dis);
            parent = (LinearLayout) itemView.findViewById(R.id.parent);
        }
    }

    public void setCity(String city) {
        this.city = city;
    }
}
