/*
 * Gives a ListView one row per ServeUnit, reusing a recycled view or inflating
 * lv_item_left_section, and writes the unit's item name into tv_tag. The tag colour follows the
 * view's selected state through a ColorStateList, so changing the selection needs no rebinding.
 */
package com.renrodex.mytime.ui.widgets.bothlistview;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.renrodex.mytime.R;
import com.renrodex.mytime.entity.all.shop.ServeUnit;

import java.util.ArrayList;
import java.util.List;

/**
 * Left column of the shop's services: one row per ServeUnit (a section of the right list), showing
 * its name in tv_tag. The caller marks the current row with tv_tag.setSelected.
 */
public class LeftLvSectionedAdapter extends BaseAdapter {
    private List<ServeUnit> serveUnits = new ArrayList<>();
    private LayoutInflater mInflater;
    /**
     * A ColorStateList uses the first state set that matches, so the selected colour is listed
     * first and the empty set catches every other case.
     */
    private final ColorStateList tagColors = new ColorStateList(
            new int[][]{new int[]{android.R.attr.state_selected}, new int[]{}},
            new int[]{Color.parseColor("#333333"), Color.parseColor("#999999")});

    public LeftLvSectionedAdapter(Context context) {
        mInflater = LayoutInflater.from(context);
    }

    public void setData(List<ServeUnit> serveUnits) {
        // A null list becomes an empty one, so getCount returns 0. A non-null list is kept as
        // given, so later changes to it show after notifyDataSetChanged.
        this.serveUnits = serveUnits != null ? serveUnits : new ArrayList<ServeUnit>();
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return serveUnits.size();
    }

    @Override
    public Object getItem(int position) {
        return serveUnits.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are row positions, so they do not follow a unit when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.lv_item_left_section, parent, false);
        }
        TextView tvTag = (TextView) convertView.findViewById(R.id.tv_tag);
        // Applied on every bind, so recycled rows also get the state-driven colours.
        tvTag.setTextColor(tagColors);
        tvTag.setText(serveUnits.get(position).getItemName());
        return convertView;
    }
}
