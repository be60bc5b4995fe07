/*
 * Feeds a sectioned list with score records grouped into named sections: each MyScoreUnit is a
 * section whose getMyScores() list gives its rows, and the header shows the section's getName().
 * Data arrives either as ready-made sections or as flat MyScore lists, which
 * MyScoreDataUtil.getListData groups into sections. Every setter and appender ends with
 * notifyDataSetChanged, so the base adapter then re-reads getSectionCount and getCountForSection
 * and rebuilds the rows.
 */
package com.renrodex.mytime.adapter.listviewadapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renrodex.mytime.R;
import com.renrodex.mytime.entity.MyScoreUnit;
import com.renrodex.mytime.ui.widgets.bothlistview.SectionedBaseAdapter;
import com.renrodex.mytime.utils.datafrom.MyScoreDataUtil;

import java.util.ArrayList;
import java.util.List;

public class ScoreSectionedAdapter extends SectionedBaseAdapter {

    private Context mContext;
    private LayoutInflater mInflater;
    /**
     * Section list behind every getter; the setters never leave it null. It starts empty, so the
     * list shows nothing until data is set.
     */
    private List<MyScoreUnit> pruductCagests = new ArrayList<>();

    public ScoreSectionedAdapter(Context context) {
        this.mContext = context;
        this.mInflater = LayoutInflater.from(context);
    }

    /**
     * 设置数据，用于第一次加载
     */
    public void setData(List<MyScoreUnit> datas) {
        // Null or empty input becomes a fresh empty list, so getSectionCount returns 0 instead of
        // failing. Otherwise the caller's own list object is kept, so a later addAllData(List)
        // appends into that same object.
        if (datas == null || datas.size() <= 0) {
            pruductCagests = new ArrayList<>();
        } else {
            pruductCagests = datas;
        }
        notifyDataSetChanged();
    }

    /**
     * 设置数据，用于加载更多数据
     */
    public void addAllData(List<MyScoreUnit> datas) {
        // Null or empty input leaves the sections untouched, but the list is still told to
        // refresh.
        if (datas != null && datas.size() > 0) {
            pruductCagests.addAll(datas);
        }
        notifyDataSetChanged();
    }

    /**
     * Overload for flat score records; the grouping into sections is done entirely by
     * MyScoreDataUtil.getListData.
     */
    public void setData(ArrayList<MyScoreUnit.MyScore> datas){
        if (datas == null || datas.size() <= 0) {
            pruductCagests = new ArrayList<>();
        } else {
            pruductCagests = MyScoreDataUtil.getListData(datas);
        }
        notifyDataSetChanged();
    }

    public void addAllData(ArrayList<MyScoreUnit.MyScore> datas){
        if (pruductCagests != null) {
            // Existing sections (maybe none) are flattened back to scores, the new ones appended,
            // and the whole list regrouped into fresh sections.
            List<MyScoreUnit.MyScore> myscores = MyScoreDataUtil.toScoreListData(pruductCagests);
            myscores.addAll(datas);
            // A new ArrayList is built here so the field holds a list this adapter can keep
            // appending to.
            pruductCagests = new ArrayList<>();
            pruductCagests.addAll(MyScoreDataUtil.getListData(myscores));
        }
        notifyDataSetChanged();
    }

    @Override
    public Object getItem(int section, int position) {
        return pruductCagests.get(section).getMyScores().get(position);
    }

    @Override
    public long getItemId(int section, int position) {
        // The id is only the row's index inside its section, so rows in different sections share
        // ids.
        return position;
    }

    @Override
    public int getSectionCount() {
        return pruductCagests.size();
    }

    @Override
    public int getCountForSection(int section) {
        return pruductCagests.get(section).getMyScores().size();
    }

    @Override
    public View getItemView(int section, int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // Rows are recycled: a new row is inflated and its three TextViews are cached in a
        // ViewHolder tag only when there is no view to reuse.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.list_item_score, null);
            viewHolder = new ViewHolder();
            viewHolder.tvReward = (TextView) convertView.findViewById(R.id.tv_reward);
            viewHolder.tvScore = (TextView) convertView.findViewById(R.id.tv_score);
            viewHolder.tvTime = (TextView) convertView.findViewById(R.id.tv_time);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // Types 0, 1 and 3 get a "+" in front of the amount, and type 2 prints the amount as it
        // is. For example, type 1 with 20 shows "+20".
        if (pruductCagests.get(section).getMyScores().get(position).getType() == 0) {
            viewHolder.tvReward.setText("签到奖励");
            viewHolder.tvScore.setText("+" + pruductCagests.get(section).getMyScores().get(position).getJinfen());
        } else if (1 == pruductCagests.get(section).getMyScores().get(position).getType()) {
            viewHolder.tvReward.setText("推广奖励");
            viewHolder.tvScore.setText("+" + pruductCagests.get(section).getMyScores().get(position).getJinfen());
        } else if (2 == pruductCagests.get(section).getMyScores().get(position).getType()) {
            viewHolder.tvReward.setText("消费积分");
            viewHolder.tvScore.setText(pruductCagests.get(section).getMyScores().get(position).getJinfen() + "");
        } else if (3 == pruductCagests.get(section).getMyScores().get(position).getType()) {
            viewHolder.tvReward.setText("首次注册");
            viewHolder.tvScore.setText("+" + pruductCagests.get(section).getMyScores().get(position).getJinfen());
        }
        viewHolder.tvTime.setText(pruductCagests.get(section).getMyScores().get(position).getCreateTimeString());

        // Giving the row a listener makes it clickable, so it takes the tap itself even though the
        // handler is empty.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });

        return convertView;
    }

    @Override
    public View getSectionHeaderView(int section, View convertView, ViewGroup parent) {
        LinearLayout layout;

        // The header layout is inflated only when there is no recycled header; a recycled one is
        // cast back to LinearLayout, so the layout's root has to stay a LinearLayout.
        if (convertView == null) {
            LayoutInflater inflator = (LayoutInflater) parent.getContext()
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            layout = (LinearLayout) inflator.inflate(R.layout.lv_item_right_header, null);
        } else {
            layout = (LinearLayout) convertView;
        }
        // The header is made non-clickable, and its tv_tag text is reset from the section name on
        // every bind.
        layout.setClickable(false);
        ((TextView) layout.findViewById(R.id.tv_tag)).setText(pruductCagests.get(section).getName());
        return layout;
    }


    /**
     * Holds the row's three TextViews so each is looked up only once, when the row is inflated.
     */
    class ViewHolder {
        public TextView tvReward;
        public TextView tvScore;
        public TextView tvTime;
    }
}
