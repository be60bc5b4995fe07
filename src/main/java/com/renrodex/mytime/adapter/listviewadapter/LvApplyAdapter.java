package com.renrodex.mytime.adapter.listviewadapter;

import android.app.Activity;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.renrodex.mytime.R;
import com.renrodex.mytime.entity.all.shop.ProjectItem;

import java.util.ArrayList;
import java.util.List;

/**
 * The shop's selected service items, shown read-only on the application page. Same row as
 * ProjectAdapter, without its edit dialog.
 */
public class LvApplyAdapter extends BaseAdapter {

    private List<ProjectItem> datas = new ArrayList<>();
    private Activity activity;

    public LvApplyAdapter(Activity activity) {
        this.activity = activity;
    }

    public void setDatas(List<ProjectItem> infos) {
        if (infos != null && infos.size() > 0) {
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
    public ProjectItem getItem(int i) {
        return datas.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(activity).inflate(R.layout.item_pro_sel, parent, false);
        }
        ProjectItem data = datas.get(position);
        TextView tvName = (TextView) convertView.findViewById(R.id.tv_name);
        TextView tvMain = (TextView) convertView.findViewById(R.id.tv_main);
        TextView tvSel = (TextView) convertView.findViewById(R.id.tv_sel);
        TextView tvNow = (TextView) convertView.findViewById(R.id.tv_now_money);
        TextView tvOld = (TextView) convertView.findViewById(R.id.tv_old_money);
        tvName.setText(data.getItemName());
        tvOld.setText("¥" + data.getOldPrice());
        tvOld.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
        tvNow.setText("¥" + data.getCurPrice());
        tvSel.setVisibility(View.GONE);
        tvMain.setVisibility("1".equals(data.getIsRecommend()) ? View.VISIBLE : View.INVISIBLE);
        return convertView;
    }
}
