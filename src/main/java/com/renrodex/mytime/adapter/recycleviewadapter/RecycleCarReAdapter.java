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
import com.renrodex.mytime.activity.CarSelActivity;
import com.renrodex.mytime.entity.CarIndex;
import com.renrodex.mytime.utils.ActivityUtils;
import com.renrodex.mytime.utils.ImageUtils;
import com.renrodex.mytime.utils.StringUtils;
import com.renrodex.mytime.utils.ToastUtils;
import com.renrodex.mytime.utils.UIUtils;

import java.util.ArrayList;
import java.util.List;

public class RecycleCarReAdapter extends RecyclerView.Adapter {
    private Activity activity;
    private LayoutInflater inflater;
    public List<CarIndex.PopularBean> data = new ArrayList<>();
    /**
     * This is set only by setCity. Until it is set, tapping a tile shows a toast and opens no
     * screen.
     */
    private String city;

    public RecycleCarReAdapter(Activity activity) {
        this.activity = activity;
        inflater = LayoutInflater.from(activity);
    }

    /**
     * A null or empty list is ignored and the old items stay, though a refresh still runs.
     */
    public void setData(List<CarIndex.PopularBean> data) {
        if (data != null && data.size() > 0) {
            this.data = data;
        }
        notifyDataSetChanged();
    }

    public void addData(CarIndex.PopularBean data) {
        if (this.data != null && data != null) {
            this.data.add(data);
        }
        notifyDataSetChanged();
    }

    public void addAllData(List<CarIndex.PopularBean> iidata) {
        if (this.data != null && iidata != null
                && iidata.isEmpty() == false) {
            this.data.addAll(iidata);
        }
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // A null root discards the XML layout params, so the params are supplied on the next
        // lines.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_recycle_car_house_re, null);
        int width = UIUtils.getWindowWidth();
        // The width is (window width - 6 × dimension) / 3 with integer division. For example, a
        // 1080 px window and a 10 px dimension give 1020 / 3 = 340 px.
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams((width - (int) (UIUtils.getResources().getDimension(R.dimen.dd_dimen_10px) * 6)) / 3, ViewGroup.LayoutParams.MATCH_PARENT);
        view.setLayoutParams(lp);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ViewHolder viewHolder = (ViewHolder) holder;
        final CarIndex.PopularBean carPop = data.get(position);
        ImageUtils.displayImage(viewHolder.ivCar, carPop.getImgUrl());
        viewHolder.tvDis.setText(carPop.getTitle());
        // The listener is set on every bind, so recycled tiles act on the brand now at their
        // position.
        viewHolder.parent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The city is checked at click time, not at bind time, so a later setCity takes
                // effect without rebinding. An empty city shows a toast asking the user to locate
                // again.
                if (StringUtils.isEmpty(city)) {
                    ToastUtils.toast("请重新定位！");
                } else {
                    Bundle bundle = new Bundle();
                    // The brand is passed as the tile's title text, not as an id.
                    bundle.putString("brand", carPop.getTitle());
                    bundle.putString("city", city);
                    ActivityUtils.switchTo(activity, CarSelActivity.class, bundle);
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

    /**
     * This may be called before or after the data is shown, and it needs no refresh because the
     * value is read only on click.
     */
    public void setCity(String city) {
        this.city = city;
    }
}
