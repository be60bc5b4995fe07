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
import com.renrodex.mytime.activity.CarHouseDetailImagesActivity;
import com.renrodex.mytime.entity.CarDetailEntity;
import com.renrodex.mytime.utils.ActivityUtils;
import com.renrodex.mytime.utils.ImageUtils;
import com.renrodex.mytime.utils.UIUtils;

import java.util.ArrayList;
import java.util.List;

public class RecycleCarDetailAdapter extends RecyclerView.Adapter {
    private Activity activity;
    private LayoutInflater inflater;
    /**
     * This is public, and setData keeps the caller's list by reference, so the adds below also
     * change that list.
     */
    public List<CarDetailEntity.CarDetailsImgBean> data = new ArrayList<>();

    public RecycleCarDetailAdapter(Activity activity) {
        this.activity = activity;
        inflater = LayoutInflater.from(activity);
    }

    /**
     * A null or empty list leaves the current items in place, but a refresh is still requested.
     */
    public void setData(List<CarDetailEntity.CarDetailsImgBean> data) {
        if (data != null && data.size() > 0) {
            this.data = data;
        }
        notifyDataSetChanged();
    }

    public void addData(CarDetailEntity.CarDetailsImgBean data) {
        if (this.data != null && data != null) {
            this.data.add(data);
        }
        notifyDataSetChanged();
    }

    public void addAllData(List<CarDetailEntity.CarDetailsImgBean> iidata) {
        if (this.data != null && iidata != null
                && iidata.isEmpty() == false) {
            this.data.addAll(iidata);
        }
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating with a null root drops the XML layout params, which is why they are set by
        // hand.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_recycle_car_house_re, null);
        int width = UIUtils.getWindowWidth();
        // The tile width is computed as (window width - 6 × dimension) / 3 using integer division.
        // For example, a 1081 px window and a 10 px dimension give (1081 - 60) / 3 = 340 px, with
        // the remainder dropped.
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams((width - (int) (UIUtils.getResources().getDimension(R.dimen.dd_dimen_10px) * 6)) / 3, ViewGroup.LayoutParams.MATCH_PARENT);
        view.setLayoutParams(lp);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ViewHolder viewHolder = (ViewHolder) holder;
        final CarDetailEntity.CarDetailsImgBean carDetail = data.get(position);
        ImageUtils.displayImage(viewHolder.ivCar, carDetail.getImg());
        viewHolder.tvDis.setText(carDetail.getName());
        // The listener is rebound each time, so a recycled tile always opens its current item.
        viewHolder.parent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Bundle bundle = new Bundle();
                // The id goes under the key cdid. The house detail adapter opens the same activity
                // with the key hdid instead.
                bundle.putString("cdid", carDetail.getId() + "");
                ActivityUtils.switchTo(activity, CarHouseDetailImagesActivity.class, bundle);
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
            // Each view is looked up once per holder. The ids must exist in
            // item_recycle_car_house_re with these view types, or the casts fail.
            ivCar = (ImageView) itemView.findViewById(R.id.iv_car);
            tvDis = (TextView) itemView.findViewById(R.id.tv_dis);
            parent = (LinearLayout) itemView.findViewById(R.id.parent);
        }
    }
}
