/*
 * List adapter that shows one row per repayment installment, with the period number, the due date
 * and the amount. Each row's status chooses between two looks: status 0 hides the mark image and
 * selects the view with id "view", and status 1 shows the mark and deselects it. setDatas swaps
 * the whole list and refreshes it, and rows are recycled through a ViewHolder kept in the view's
 * tag.
 */
package com.renrodex.mytime.adapter.listviewadapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.renrodex.mytime.R;
import com.renrodex.mytime.entity.FenQiEntity;

import java.util.ArrayList;
import java.util.List;

public class StagesLvAdapter extends BaseAdapter {

    private List<FenQiEntity.InsuranceRepayListBean> datas = new ArrayList<FenQiEntity.InsuranceRepayListBean>();
    private Activity activity;

    public StagesLvAdapter(Activity activity) {
        this.activity = activity;
    }

    public void setDatas(List<FenQiEntity.InsuranceRepayListBean> infos) {
        // Null or empty input becomes an empty list, so getCount returns 0.
        if (infos == null || infos.size() <= 0) {
            datas = new ArrayList<FenQiEntity.InsuranceRepayListBean>();
        } else {
            datas = infos;
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return datas != null ? datas.size() : 0;
    }

    @Override
    public FenQiEntity.InsuranceRepayListBean getItem(int i) {
        return datas != null ? datas.get(i) : null;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View convertView, ViewGroup viewGroup) {
        ViewHolder viewHolder;
        if (convertView == null) {
            // The row is inflated against the parent without attaching it, so the layout's own
            // layout params are kept.
            convertView = LayoutInflater.from(activity).inflate(R.layout.item_stageslv, viewGroup, false);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        if (datas != null) {
            fillViews(convertView, viewHolder, datas.get(i));
        }

        return convertView;
    }

    private void fillViews(View convertView, ViewHolder viewHolder, FenQiEntity.InsuranceRepayListBean data) {
        // The total is fixed at 12 periods, so a repay value of 3 shows "3/12期".
        viewHolder.tvQi.setText(data.getRepay() + "/12期");
        viewHolder.tvTime.setText("还款日:" + data.getRepayTimeStr());
        viewHolder.tvMoney.setText("" + data.getRepayAmount());
        // Any status other than 0 or 1 changes neither view, so a recycled row keeps its previous
        // mark and selection.
        if (data.getStatus() == 0) {
            viewHolder.ivMark.setVisibility(View.GONE);
            viewHolder.v.setSelected(true);
        } else if (data.getStatus() == 1) {
            viewHolder.ivMark.setVisibility(View.VISIBLE);
            viewHolder.v.setSelected(false);
        }
    }

    /**
     * Caches the row's child views, looked up once in the constructor, for reuse when a row is
     * recycled.
     */
    private static class ViewHolder {
        public final TextView tvQi;
        public final TextView tvTime;
        public final TextView tvMoney;
        public final ImageView ivMark;
        public final View v;
        public final View convertView;

        public ViewHolder(View convertView) {
            tvQi = (TextView) convertView.findViewById(R.id.tv_qi);
            tvTime = (TextView) convertView.findViewById(R.id.tv_time);
            tvMoney = (TextView) convertView.findViewById(R.id.tv_money);
            ivMark = (ImageView) convertView.findViewById(R.id.iv_mark);
            v = convertView.findViewById(R.id.view);
            this.convertView = convertView;
        }
    }
}
