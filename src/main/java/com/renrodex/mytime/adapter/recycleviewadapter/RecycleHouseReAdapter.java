package com.renrodex.mytime.adapter.recycleviewadapter;

import android.app.Activity;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.renrodex.mytime.activity.HouseSelActivity;
import com.renrodex.mytime.entity.CarIndex;
import com.renrodex.mytime.utils.ActivityUtils;
import com.renrodex.mytime.utils.StringUtils;
import com.renrodex.mytime.utils.ToastUtils;

/**
 * The house twin of RecycleCarReAdapter over the popular cities of HouseIndex. A tap opens
 * HouseSelActivity with the item's title as "pop" and the city given through setCity.
 */
public class RecycleHouseReAdapter extends RecycleCarReAdapter {
    private Activity activity;
    private String city;

    public RecycleHouseReAdapter(Activity activity) {
        super(activity);
        this.activity = activity;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        final CarIndex.PopularBean housePop = data.get(position);
        ((ViewHolder) holder).parent.setOnClickListener(new View.OnClickListener() {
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
    public void setCity(String city) {
        super.setCity(city);
        this.city = city;
    }
}
