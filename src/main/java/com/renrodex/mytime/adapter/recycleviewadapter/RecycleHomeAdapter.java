package com.renrodex.mytime.adapter.recycleviewadapter;

import android.app.Activity;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renrodex.mytime.R;
import com.renrodex.mytime.activity.GoodsRecomActivity;
import com.renrodex.mytime.entity.HomeGoods;
import com.renrodex.mytime.utils.ActivityUtils;
import com.renrodex.mytime.utils.ImageUtils;
import com.renrodex.mytime.utils.UIUtils;

import java.util.ArrayList;
import java.util.List;

public class RecycleHomeAdapter extends RecyclerView.Adapter {
    private Activity activity;
    private LayoutInflater inflater;
    /**
     * This is public, and setData stores the caller's list by reference, so the adds modify that
     * list too.
     */
    public List<HomeGoods> data = new ArrayList<>();

    public RecycleHomeAdapter(Activity activity) {
        this.activity = activity;
        inflater = LayoutInflater.from(activity);
    }

    /**
     * A null or empty list keeps the previous goods, but a refresh is still requested.
     */
    public void setData(List<HomeGoods> data) {
        if (data != null && data.size() > 0) {
            this.data = data;
        }
        notifyDataSetChanged();
    }

    public void addData(HomeGoods data) {
        if (this.data != null && data != null) {
            this.data.add(data);
        }
        notifyDataSetChanged();
    }

    public void addAllData(List<HomeGoods> iidata) {
        if (this.data != null && iidata != null
                && iidata.isEmpty() == false) {
            this.data.addAll(iidata);
        }
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating with a null root loses the XML layout params, so they are set below.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_grid_home, null);
        int width = UIUtils.getWindowWidth();
        // Halving the window width uses integer division, and twice the dimension is then
        // subtracted. For example, a 1081 px window and a 10 px dimension give 540 - 20 = 520 px.
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(width / 2 - (int) (UIUtils.getResources().getDimension(R.dimen.dd_dimen_10px) * 2), ViewGroup.LayoutParams.MATCH_PARENT);
        view.setLayoutParams(lp);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ViewHolder viewHolder = (ViewHolder) holder;
        final HomeGoods goods = data.get(position);
        // A switch on a String needs a non-null value, so a null price way throws
        // NullPointerException. Values other than "1" to "5" set no price text here.
        switch (goods.getPrice_way()) {
            case "1":
                // Html.fromHtml colours only the amount #f75b47, and the unit after it keeps the
                // default text colour.
                viewHolder.tvPromInfo.setText(Html.fromHtml("<font color='#f75b47'>" + goods.getMoney() + "</font>元"));
                break;
            case "2":
                viewHolder.tvPromInfo.setText(Html.fromHtml("<font color='#f75b47'>" + goods.getVoucher() + "</font>卡券"));
                break;
            case "3":
                viewHolder.tvPromInfo.setText(Html.fromHtml("<font color='#f75b47'>" + goods.getPoint() + "</font>积分"));
                break;
            case "4":
                // The combined forms join two coloured amounts with a plus. For example, price way
                // "4" with voucher 2 and money 50 shows 2卡券+50元.
                viewHolder.tvPromInfo.setText(Html.fromHtml("<font color='#f75b47'>" + goods.getVoucher() + "</font>卡券+" + "<font color='#f75b47'>" + goods.getMoney() + "</font>元"));
                break;
            case "5":
                viewHolder.tvPromInfo.setText(Html.fromHtml("<font color='#f75b47'>" + goods.getPoint() + "</font>积分+" + "<font color='#f75b47'>" + goods.getMoney() + "</font>元"));
                break;
        }

        viewHolder.tvProm.setText(goods.getName());
        ImageUtils.displayImage(viewHolder.ivProm, goods.getImgUrl());
        // The listener is reset on each bind, so a recycled card opens the goods now at its
        // position.
        viewHolder.parent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Bundle bundle = new Bundle();
                // The whole goods object goes in under the key goods through putSerializable, so
                // HomeGoods must be Serializable to compile here.
                bundle.putSerializable("goods", goods);
                ActivityUtils.switchTo(activity, GoodsRecomActivity.class, bundle);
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
        public TextView tvProm;
        public TextView tvPromInfo;
        public ImageView ivProm;

        public ViewHolder(View itemView) {
            super(itemView);
            // Each view is found once per holder. The layout must contain these ids with matching
            // view types.
            tvProm = (TextView) itemView.findViewById(R.id.tv_prom);
            tvPromInfo = (TextView) itemView.findViewById(R.id.tv_prom_info);
            ivProm = (ImageView) itemView.findViewById(R.id.iv_prom);
            parent = (LinearLayout) itemView.findViewById(R.id.parent);
        }
    }
}
