/*
 * Shows a list of ShopManagePro rows, each with the item's name, its current price and a
 * struck-through former price, both prefixed with ¥. setDatas swaps in the data and refreshes, and
 * getView reuses recycled row views.
 */
package com.renrodex.mytime.adapter.listviewadapter;

import android.app.Activity;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.renrodex.mytime.R;
import com.renrodex.mytime.entity.all.shop.ShopManagePro;

import java.util.ArrayList;
import java.util.List;

/**
 * The shop's recommended items on the manage page: name, current and former price.
 */
public class LvManageAdapter extends BaseAdapter {

    private List<ShopManagePro> datas = new ArrayList<>();
    private Activity activity;

    public LvManageAdapter(Activity activity) {
        this.activity = activity;
    }

    /**
     * Keeps the caller's list rather than a copy, so later changes to it show after the next
     * notifyDataSetChanged. Null becomes an empty list, so getCount never sees null.
     */
    public void setDatas(List<ShopManagePro> infos) {
        if (infos != null) {
            datas = infos;
        } else {
            datas = new ArrayList<>();
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return datas.size();
    }

    @Override
    public ShopManagePro getItem(int i) {
        return datas.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // attachToRoot is false because the ListView adds the row itself.
            convertView = LayoutInflater.from(activity).inflate(R.layout.item_manage_pro, parent, false);
        }
        ShopManagePro data = datas.get(position);
        ((TextView) convertView.findViewById(R.id.tv_manage_name)).setText(data.getItemName());
        ((TextView) convertView.findViewById(R.id.tv_manage_now)).setText("¥" + data.getCurPrice());
        TextView tvOld = (TextView) convertView.findViewById(R.id.tv_manage_old);
        tvOld.setText("¥" + data.getOldPrice());
        // Set on every bind, so a recycled row always keeps the strike-through. Example: an old
        // price of 99 shows as a crossed-out "¥99".
        tvOld.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
        return convertView;
    }
}
