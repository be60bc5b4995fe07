/*
 * Adapts an array to a WheelView, one TextView per entry, and reuses recycled rows.
 */
package com.renrodex.mytime.adapter.wheeladapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.renrodex.mytime.R;

/**
 * The items of a WheelView, from an array. A null array gives an empty wheel.
 */
public class ArrayWheelAdapter<T> extends BaseAdapter {

    private Context context;
    private T[] items;

    public ArrayWheelAdapter(Context context, T[] items) {
        this.context = context;
        // The array is held, not copied, so changes to its elements show after the next refresh.
        this.items = items;
    }

    @Override
    public int getCount() {
        return items != null ? items.length : 0;
    }

    @Override
    public T getItem(int position) {
        return items[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // The layout's root must be a TextView, since it is cast directly. String.valueOf
            // below turns a null element into "null".
            convertView = LayoutInflater.from(context).inflate(R.layout.item_wheel_text, parent, false);
        }
        ((TextView) convertView).setText(String.valueOf(items[position]));
        return convertView;
    }
}
