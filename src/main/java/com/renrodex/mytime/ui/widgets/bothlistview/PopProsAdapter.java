/*
 * Feeds a sectioned list in which each section is a ProjectGen headed by its name and each row is
 * one of its ProjectItem entries. A row shows the item name, the old price struck through and the
 * current price. The adapter reads and mutates the list passed to its constructor. Tapping a row's
 * clear icon removes that item from its section, refreshes the list and posts a trimmed copy of
 * the item on the default EventBus for other code to handle.
 */
package com.renrodex.mytime.ui.widgets.bothlistview;

import android.content.Context;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renrodex.mytime.R;
import com.renrodex.mytime.entity.all.ProjectGen;
import com.renrodex.mytime.entity.all.shop.ProjectItem;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class PopProsAdapter extends SectionedBaseAdapter {
    private Context mContext;
    /**
     * Held by reference, so deleteItem removes entries from the caller's own list.
     */
    private List<ProjectGen> proGens;
    private LayoutInflater mInflater;// 动态布局映射

    public PopProsAdapter(Context context, List<ProjectGen> proGens) {
        mContext = context;
        this.proGens = proGens;
        mInflater = LayoutInflater.from(context);
    }

    @Override
    public Object getItem(int section, int position) {
        return proGens.get(section).getProjectItem().get(position);
    }

    /**
     * position is the index inside the section, not the flat list position. The removal happens on
     * the backing list before the redraw.
     */
    public void deleteItem(int section, int position) {
        proGens.get(section).getProjectItem().remove(position);
        notifyDataSetChanged();
    }

    @Override
    public long getItemId(int section, int position) {
        // Index within the section only, so ids repeat across sections: row 0 of every section
        // returns 0.
        return position;
    }

    @Override
    public int getSectionCount() {
        return proGens.size();
    }

    @Override
    public int getCountForSection(int section) {
        return proGens.get(section).getProjectItem().size();
    }

    @Override
    public View getItemView(final int section, final int position, View convertView, ViewGroup parent) {
        // Recycled rows carry their ViewHolder in the tag, so findViews runs only for newly
        // inflated rows.
        ViewHolder viewHolder = null;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.list_pop_item, null);
            viewHolder = new ViewHolder();
            findViews(viewHolder, convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        viewHolder.tvName.setText(proGens.get(section).getProjectItem().get(position).getItemName());
        viewHolder.tvOldMoney.setText(proGens.get(section).getProjectItem().get(position).getOldPrice());
        viewHolder.tvNowMoney.setText(proGens.get(section).getProjectItem().get(position).getCurPrice());
        // setFlags replaces the paint's whole flag set with the strike-through flag rather than
        // adding to the existing flags.
        viewHolder.tvOldMoney.getPaint().setFlags(
                Paint.STRIKE_THRU_TEXT_FLAG);
        // Reattached on every bind so that, after recycling, the listener captures this row's
        // current section and position.
        viewHolder.ivClean.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Read before deleteItem: after removal, the same position points at the next item
                // or past the end.
                ProjectItem pro = proGens.get(section).getProjectItem().get(position);
                // The posted item keeps category, item id, name, type and the gather field.
                // Prices, description and shop item id are set to empty strings and isRecommend to
                // "1".
                ProjectItem item = new ProjectItem();
                item.setCategoryId(pro.getCategoryId());
                item.setCategoryName(pro.getCategoryName());
                item.setCurPrice("");
                item.setDescription("");
                item.setIsRecommend("1");
                item.setItemId(pro.getItemId());
                item.setItemName(pro.getItemName());
                item.setItemType(pro.getItemType());
                item.setOldPrice("");
                item.setShopItemId("");
                item.setGatherIdenty(pro.getGatherIdenty());
                deleteItem(section, position);
                EventBus.getDefault().post(item);
            }
        });
        return convertView;
    }

    private void findViews(ViewHolder viewHolder, View convertView) {
        viewHolder.tvName = (TextView) convertView.findViewById(R.id.tv_name);
        viewHolder.tvOldMoney = (TextView) convertView.findViewById(R.id.tv_old_money);
        viewHolder.tvNowMoney = (TextView) convertView.findViewById(R.id.tv_now_money);
        viewHolder.ivClean = (ImageView) convertView.findViewById(R.id.iv_clean);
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
        // A reused convertView is cast straight to LinearLayout, so the header layout's root must
        // stay a LinearLayout.
        layout.setClickable(false);
        ((TextView) layout.findViewById(R.id.tv_tag)).setText(proGens.
                get(section).getName());
        return layout;
    }

    class ViewHolder {
        public TextView tvName;
        public TextView tvOldMoney;
        public TextView tvNowMoney;
        public ImageView ivClean;
    }
}
