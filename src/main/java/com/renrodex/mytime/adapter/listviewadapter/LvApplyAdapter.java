package com.renrodex.mytime.adapter.listviewadapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.renrodex.mytime.R;

/**
 * The shop's selected service items, shown read-only on the application page: ProjectAdapter's
 * rows without the 已选 button that opens its edit dialog.
 */
public class LvApplyAdapter extends ProjectAdapter {

    public LvApplyAdapter(Activity activity) {
        super(activity);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = super.getView(position, convertView, parent);
        row.findViewById(R.id.tv_sel).setVisibility(View.GONE);
        return row;
    }
}
