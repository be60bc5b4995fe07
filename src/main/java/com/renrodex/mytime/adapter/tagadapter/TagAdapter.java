/*
 * Backs a FlowTagLayout with tags from a list the adapter owns. onlysetAddAll copies items in, and
 * getView builds one TextView per tag from getItemLayout and styles it through decorate.
 * Subclasses change the look by overriding those two hooks. The selected state that drives the
 * background and text colours is set on the view from outside.
 */
package com.renrodex.mytime.adapter.tagadapter;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.renrodex.mytime.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Tags for FlowTagLayout, one TextView per item. A selected tag turns yellow.
 */
public class TagAdapter<T> extends BaseAdapter {

    protected Context context;
    protected List<T> datas = new ArrayList<>();

    public TagAdapter(Context context) {
        this.context = context;
    }

    /**
     * Replaces the tags with the given list, then refreshes.
     */
    public void onlysetAddAll(List<T> list) {
        // Items are copied into the adapter's own list, so later changes to the caller's list are
        // not seen.
        datas.clear();
        if (list != null) {
            datas.addAll(list);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return datas.size();
    }

    @Override
    public T getItem(int position) {
        return datas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new view is built on every call and convertView is not reused. The layout's root must
        // be a TextView for the cast. Items are shown through string concatenation, so a null item
        // shows as "null".
        TextView tv = (TextView) LayoutInflater.from(context).inflate(getItemLayout(), parent, false);
        tv.setText(datas.get(position) + "");
        decorate(tv);
        return tv;
    }

    protected int getItemLayout() {
        return R.layout.item_flow_tag;
    }

    protected void decorate(TextView tv) {
        float density = context.getResources().getDisplayMetrics().density;
        StateListDrawable bg = new StateListDrawable();
        // The selected entry goes first because a StateListDrawable uses the first state that
        // matches, and the empty state set matches every view.
        bg.addState(new int[]{android.R.attr.state_selected}, round(0xfffdd300, 0xfffdd300, density));
        bg.addState(new int[]{}, round(0xffffffff, 0xffcccccc, density));
        tv.setBackgroundDrawable(bg);
        tv.setTextColor(new ColorStateList(new int[][]{{android.R.attr.state_selected}, {}},
                new int[]{0xff262626, 0xff666666}));
    }

    private GradientDrawable round(int fill, int stroke, float density) {
        GradientDrawable d = new GradientDrawable();
        d.setColor(fill);
        // With a density of 2.0 the border is 2 px wide and the corner radius is 30 px.
        d.setStroke((int) density, stroke);
        d.setCornerRadius(15 * density);
        return d;
    }
}
