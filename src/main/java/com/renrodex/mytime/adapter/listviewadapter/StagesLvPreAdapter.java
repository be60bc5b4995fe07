package com.renrodex.mytime.adapter.listviewadapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.renrodex.mytime.R;
import com.renrodex.mytime.entity.FenQiListBean;

import java.util.ArrayList;
import java.util.List;

/**
 * The planned instalments before buying: one row per period with its amount. Same row as
 * StagesLvAdapter, with no date and no paid mark.
 */
public class StagesLvPreAdapter extends BaseAdapter {

    private List<FenQiListBean> datas = new ArrayList<>();
    private Activity activity;

    public StagesLvPreAdapter(Activity activity) {
        this.activity = activity;
    }

    public void setDatas(List<FenQiListBean> infos) {
        if (infos == null || infos.size() <= 0) {
            datas = new ArrayList<>();
        } else {
            datas = infos;
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return datas.size();
    }

    @Override
    public FenQiListBean getItem(int i) {
        return datas.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View convertView, ViewGroup viewGroup) {
        if (convertView == null) {
            convertView = LayoutInflater.from(activity).inflate(R.layout.item_stageslv, viewGroup, false);
        }
        FenQiListBean data = datas.get(i);
        ((TextView) convertView.findViewById(R.id.tv_qi)).setText(data.getQishu() + "/12期");
        ((TextView) convertView.findViewById(R.id.tv_time)).setText("");
        ((TextView) convertView.findViewById(R.id.tv_money)).setText(data.getFenqiMoney());
        // Nothing is paid yet: no paid mark, and the row looks like StagesLvAdapter's unpaid rows.
        convertView.findViewById(R.id.iv_mark).setVisibility(View.GONE);
        convertView.findViewById(R.id.view).setSelected(true);
        return convertView;
    }
}
