/*
 * Shows loan offers, one row per FinanceData. setData replaces the list and refreshes, and getView
 * recycles rows through ViewHolder. findViews binds the row's widgets once for each new view, and
 * fillViews writes the offer's fields and click handlers on every bind. Tapping the phone icon
 * dials the offer's contact number through TDevice, and the apply button opens a
 * FinanceApplyDialog carrying the same offer.
 */
package com.renrodex.mytime.adapter.listviewadapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.renrodex.mytime.R;
import com.renrodex.mytime.dialog.FinanceApplyDialog;
import com.renrodex.mytime.entity.all.shop.FinanceData;
import com.renrodex.mytime.ui.widgets.RoundImageView;
import com.renrodex.mytime.utils.ImageUtils;
import com.renrodex.mytime.utils.TDevice;

import java.util.ArrayList;
import java.util.List;

/**
 * 金融贷款适配器
 */
public class FinanceAdapter extends BaseAdapter {
    private List<FinanceData> infos = new ArrayList<>();
    private Activity activity;

    public FinanceAdapter(Activity activity) {
        this.activity = activity;
    }

    /**
     * A non-empty list is kept by reference; null or empty gets a fresh empty list, so getCount
     * always has a list to size.
     */
    public void setData(List<FinanceData> infos) {
        if (infos != null && infos.size() > 0) {
            this.infos = infos;
        } else {
            this.infos = new ArrayList<>();
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return infos.size();
    }

    @Override
    public FinanceData getItem(int i) {
        return infos.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        if (convertView == null) {
            convertView = LayoutInflater.from(activity).inflate(R.layout.item_finance, parent, false);
            viewHolder = new ViewHolder();
            findViews(convertView, viewHolder);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // Binding runs on every call, reused view or new, so a recycled row shows the item at its
        // new position.
        fillViews(convertView, viewHolder, infos.get(position));
        return convertView;
    }

    private void findViews(View convertView, ViewHolder viewHolder) {
        viewHolder.rivImg = (RoundImageView) convertView.findViewById(R.id.riv_img);
        viewHolder.btnApply = (Button) convertView.findViewById(R.id.btn_apply);
        viewHolder.tvName = (TextView) convertView.findViewById(R.id.tv_name);
        viewHolder.tvRate = (TextView) convertView.findViewById(R.id.tv_rate);
        viewHolder.tvType = (TextView) convertView.findViewById(R.id.tv_type);
        viewHolder.tvAmount = (TextView) convertView.findViewById(R.id.tv_amount);
        viewHolder.ivPhone = (ImageView) convertView.findViewById(R.id.iv_phone);
    }

    private void fillViews(View convertView, ViewHolder viewHolder, final FinanceData data) {
        ImageUtils.displayImage(viewHolder.rivImg, data.getImgUrl());
        viewHolder.tvName.setText(data.getEnterpriseName());
        // The rate shows as a percentage span: min 5 and max 8 give "5%~8%".
        viewHolder.tvRate.setText(data.getMinRate() + "%~" + data.getMaxRate() + "%");
        // The amount is a span in units of ten thousand yuan: 10 and 50 give "10~50万元".
        viewHolder.tvAmount.setText(data.getMinAmount() + "~" + data.getMaxAmount() + "万元");
        viewHolder.tvType.setText(data.getName());
        // Listeners are replaced on each bind and capture this call's data, so a recycled row
        // dials and applies for the offer it now shows, not the one it showed before.
        viewHolder.ivPhone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                TDevice.openDial(activity, data.getContactPhone());
            }
        });
        viewHolder.btnApply.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A new dialog is built per tap, so each one holds only the offer it was opened
                // for.
                FinanceApplyDialog financeApplyDialog = new FinanceApplyDialog(activity, "gravity_center", "center_show", "dia_wrap");
                financeApplyDialog.setData(data);
                financeApplyDialog.show();
            }
        });
    }

    private static class ViewHolder {
        public RoundImageView rivImg;
        public Button btnApply;
        public TextView tvName;
        public TextView tvRate;
        public TextView tvType;
        public TextView tvAmount;
        public ImageView ivPhone;
    }
}
