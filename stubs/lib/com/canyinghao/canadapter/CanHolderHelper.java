// Stand-in for the CanAdapter library (not served): one row of a CanAdapter. Caches the row's
// child views by id and reports registered child clicks, with the row's current position, to the
// adapter's CanOnItemListener.
package com.canyinghao.canadapter;

import android.util.SparseArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

public class CanHolderHelper {

    private final CanAdapter<?> adapter;
    private final View convertView;
    private final SparseArray<View> views = new SparseArray<>();
    private int position;

    CanHolderHelper(CanAdapter<?> adapter, View convertView) {
        this.adapter = adapter;
        this.convertView = convertView;
    }

    void setPosition(int position) {
        this.position = position;
    }

    public View getView(int id) {
        View view = views.get(id);
        if (view == null) {
            view = convertView.findViewById(id);
            views.put(id, view);
        }
        return view;
    }

    public ImageView getImageView(int id) {
        return (ImageView) getView(id);
    }

    public void setText(int id, CharSequence text) {
        ((TextView) getView(id)).setText(text);
    }

    public void setTextColor(int id, int color) {
        ((TextView) getView(id)).setTextColor(color);
    }

    public void setImageResource(int id, int resId) {
        ((ImageView) getView(id)).setImageResource(resId);
    }

    public void setBackgroundRes(int id, int resId) {
        getView(id).setBackgroundResource(resId);
    }

    public void setVisibility(int id, int visibility) {
        getView(id).setVisibility(visibility);
    }

    public void setItemChildClickListener(int id) {
        getView(id).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CanOnItemListener listener = adapter.getOnItemListener();
                if (listener != null) {
                    listener.onItemChildClick(v, position);
                }
            }
        });
    }
}
