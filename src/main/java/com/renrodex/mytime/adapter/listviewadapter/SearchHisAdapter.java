/*
 * Lists SearchHistory entries from the list given to the constructor, one shop name per row, and
 * reuses recycled rows.
 */
package com.renrodex.mytime.adapter.listviewadapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.renrodex.mytime.R;
import com.renrodex.mytime.entity.all.shop.SearchHistory;

import java.util.List;

/**
 * Past searches, one shop name per row. Keeps the caller's list, so clearing it and notifying
 * empties the view.
 */
public class SearchHisAdapter extends BaseAdapter {

    private List<SearchHistory> datas;
    private Activity activity;

    public SearchHisAdapter(Activity activity, List<SearchHistory> datas) {
        this.activity = activity;
        this.datas = datas;
    }

    @Override
    public int getCount() {
        // A null list counts as zero rows, so the ListView never asks getView or getItem for a
        // position in it.
        return datas != null ? datas.size() : 0;
    }

    @Override
    public SearchHistory getItem(int i) {
        return datas.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Inflated only when no recycled row is offered. The name is set on every call, so a
            // reused row never shows a stale name.
            convertView = LayoutInflater.from(activity).inflate(R.layout.item_search_his, parent, false);
        }
        ((TextView) convertView.findViewById(R.id.tv_his_name)).setText(datas.get(position).getHis_shop_name());
        return convertView;
    }
}
