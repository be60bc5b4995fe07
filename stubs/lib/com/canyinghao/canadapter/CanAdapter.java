// Stand-in for the CanAdapter library (not served): a BaseAdapter over a List<T> that inflates
// one item layout per row and lets the subclass bind it (setView) and register child clicks once
// per created row (setItemListener).
package com.canyinghao.canadapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

public abstract class CanAdapter<T> extends BaseAdapter {

    private final Context mContext;
    private final int itemLayoutId;
    /** null until the first setList or addMoreList. */
    private List<T> mList;
    private CanOnItemListener onItemListener;

    public CanAdapter(Context context, int itemLayoutId) {
        this.mContext = context;
        this.itemLayoutId = itemLayoutId;
    }

    protected abstract void setView(CanHolderHelper viewHelper, int position, T model);

    protected abstract void setItemListener(CanHolderHelper viewHelper);

    public void setList(List<T> list) {
        mList = new ArrayList<>(list);
        notifyDataSetChanged();
    }

    public void addMoreList(List<T> list) {
        if (mList == null) {
            mList = new ArrayList<>();
        }
        mList.addAll(list);
        notifyDataSetChanged();
    }

    public List<T> getList() {
        return mList;
    }

    public void setOnItemListener(CanOnItemListener onItemListener) {
        this.onItemListener = onItemListener;
    }

    CanOnItemListener getOnItemListener() {
        return onItemListener;
    }

    @Override
    public int getCount() {
        return mList == null ? 0 : mList.size();
    }

    @Override
    public T getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CanHolderHelper helper;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(itemLayoutId, parent, false);
            helper = new CanHolderHelper(this, convertView);
            convertView.setTag(helper);
            setItemListener(helper);
        } else {
            helper = (CanHolderHelper) convertView.getTag();
        }
        helper.setPosition(position);
        setView(helper, position, getItem(position));
        return convertView;
    }
}
