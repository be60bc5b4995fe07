/*
 * Feeds a sectioned service list: each ServeUnit is a section headed by its item name, and each
 * ServeItem is a row with name, description, current price and a struck-through old price. The
 * shop details given to the constructor control the pay button. Its background is yellow only when
 * the shop is certified and working, gray otherwise. A tap checks login, then certification, then
 * working state. Only when all three pass does it open PayActivity with item and shop details;
 * otherwise it opens login or shows a notice dialog.
 */
package com.renrodex.mytime.ui.widgets.bothlistview;

import android.app.Activity;
import android.content.Context;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renrodex.mytime.R;
import com.renrodex.mytime.activity.LoginActivity;
import com.renrodex.mytime.activity.PayActivity;
import com.renrodex.mytime.dialog.NoticeDialog;
import com.renrodex.mytime.entity.all.shop.ServeUnit;
import com.renrodex.mytime.utils.ActivityUtils;
import com.renrodex.mytime.utils.UserUtils;

import java.util.ArrayList;
import java.util.List;

public class RightLvSectionedAdapter extends SectionedBaseAdapter {
    private List<ServeUnit> pruductCagests = new ArrayList<>();
    private Activity mActivity;
    private LayoutInflater mInflater;// 动态布局映射
    private String shopName;
    private String shopImageUrl;
    private String isCertification;
    /**
     * Only 1 counts as open; any other value sends a pay tap to the resting notice.
     */
    private int isWorking;

    public RightLvSectionedAdapter(Activity activity, String shopName, String shopImageUrl, String isCertification, int isWorking) {
        mActivity = activity;
        this.shopName = shopName;
        this.shopImageUrl = shopImageUrl;
        this.isCertification = isCertification;
        this.isWorking = isWorking;
        mInflater = LayoutInflater.from(activity);
    }

    public void setData(List<ServeUnit> serveUnits) {
        // Null or empty input becomes a fresh empty list, so the count methods never see null; a
        // non-empty list is kept by reference.
        if (serveUnits != null && serveUnits.size() > 0) {

            pruductCagests = serveUnits;
        } else {
            pruductCagests = new ArrayList<>();
        }
        notifyDataSetChanged();
    }

    @Override
    public Object getItem(int section, int position) {
        return pruductCagests.get(section).getServeItems().get(position);
    }

    @Override
    public long getItemId(int section, int position) {
        // Position within the section, so rows in different sections can share an id.
        return position;
    }

    @Override
    public int getSectionCount() {
        return pruductCagests.size();
    }

    @Override
    public int getCountForSection(int section) {
        return pruductCagests.get(section).getServeItems().size();
    }

    @Override
    public View getItemView(final int section, final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.list_item_right, null);
            viewHolder = new ViewHolder();
            viewHolder.tvServeName = (TextView) convertView.findViewById(R.id.tv_serve_name);
            viewHolder.tvServeContent = (TextView) convertView.findViewById(R.id.tv_serve_content);
            viewHolder.tvTruePrice = (TextView) convertView.findViewById(R.id.tv_true_price);
            viewHolder.tvFalsePrice = (TextView) convertView.findViewById(R.id.tv_false_price);
            viewHolder.btnPay = (Button) convertView.findViewById(R.id.btn_pay);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // Row data is looked up and bound on every call, including for recycled rows, so no old
        // values remain.
        final ServeUnit.ServeItem serveItem = pruductCagests.get(section).getServeItems().get(position);
        fillViews(viewHolder, serveItem, convertView);
        return convertView;
    }

    private void fillViews(ViewHolder viewHolder, final ServeUnit.ServeItem serveItem, View convertView) {
        viewHolder.tvServeName.setText(serveItem.getItemName());
        viewHolder.tvServeContent.setText(serveItem.getDescription());
        // The yen sign is prefixed to the price's plain string form with no number formatting.
        viewHolder.tvTruePrice.setText("¥" + serveItem.getCurPrice());
        viewHolder.tvFalsePrice.setText("¥" + serveItem.getOldPrice());
        viewHolder.tvFalsePrice.getPaint().setFlags(
                Paint.STRIKE_THRU_TEXT_FLAG);//设置删除线
        // Only the exact string "1" counts as certified. For example, certification "1" with
        // isWorking 0 still gives the gray button.
        if ("1".equals(isCertification) && 1 == isWorking) {
            viewHolder.btnPay.setBackgroundResource(R.drawable.round_frame_black_yellow);
        } else {
            viewHolder.btnPay.setBackgroundResource(R.drawable.round_frame_black_gray);
        }
        viewHolder.btnPay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Login is checked first, so a logged-out user goes to LoginActivity even when the
                // shop is uncertified or resting.
                if (!UserUtils.isLogin()) {
                    ActivityUtils.switchTo(mActivity, LoginActivity.class);
                    return;
                }
                if (!"1".equals(isCertification)) {
                    new NoticeDialog(mActivity, "该商户还未认证！").show();
                    return;
                }
                switch (isWorking) {
                    case 1:
                        Bundle bundle = new Bundle();
                        // Concatenating with an empty string turns the id into a String, so the
                        // receiver reads it with getString.
                        bundle.putString("shopItemId", serveItem.getShopItemId() + "");
                        bundle.putString("itemName", serveItem.getItemName());
                        // The price is the one numeric extra, stored as a double under price.
                        bundle.putDouble("price", serveItem.getCurPrice());
                        bundle.putString("shopName", shopName);
                        bundle.putString("shopImageUrl", shopImageUrl);
                        ActivityUtils.switchTo(mActivity, PayActivity.class, bundle);
                        break;
                    default:
                        new NoticeDialog(mActivity, "该商户正在休息中！").show();
                        break;
                }
            }
        });
        // An empty listener still makes the row clickable, so a tap on the row itself is handled
        // here and does nothing.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
    }

    @Override
    public View getSectionHeaderView(int section, View convertView, ViewGroup parent) {
        LinearLayout layout = null;
        if (convertView == null) {
            LayoutInflater inflator = (LayoutInflater) parent.getContext()
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            layout = (LinearLayout) inflator.inflate(
                    R.layout.lv_item_right_header, null);
        } else {
            layout = (LinearLayout) convertView;
        }
        // Headers are marked not clickable; a reused header is cast directly to LinearLayout, so
        // the layout root must remain one.
        layout.setClickable(false);
        ((TextView) layout.findViewById(R.id.tv_tag)).setText(pruductCagests.get(section).getItemName());
        return layout;
    }

    class ViewHolder {
        public TextView tvServeName;
        public TextView tvServeContent;
        public TextView tvTruePrice;
        public TextView tvFalsePrice;
        public Button btnPay;
    }
}
