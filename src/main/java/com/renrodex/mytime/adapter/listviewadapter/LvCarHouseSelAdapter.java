package com.renrodex.mytime.adapter.listviewadapter;

import android.app.Activity;
import android.widget.ArrayAdapter;

import com.renrodex.mytime.R;

import java.util.List;

/**
 * One filter choice per row; the row's tv_txt holds the text the caller reads back on a tap.
 */
public class LvCarHouseSelAdapter extends ArrayAdapter<String> {

    public LvCarHouseSelAdapter(Activity activity, List<String> datas) {
        super(activity, R.layout.item_car_house_sel_txt, R.id.tv_txt, datas);
    }
}
