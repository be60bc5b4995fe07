/*
 * Lists project items with their selected state and lets the user edit one in a dialog. setDatas
 * swaps the list, getView recycles rows through ViewHolder, and fillViews paints each row, marking
 * it chosen when shopItemId is non-empty. Tapping the state label builds a Customdialog for that
 * row's item. The dialog's save and clear buttons each build a new ProjectItem and post it on
 * EventBus's default bus. This class never puts that object into datas, so the row changes only
 * after the list is replaced through setDatas or the adapter is notified.
 */
package com.renrodex.mytime.adapter.listviewadapter;

import android.app.Activity;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renrodex.mytime.R;
import com.renrodex.mytime.entity.all.shop.ProjectItem;
import com.renrodex.mytime.ui.widgets.Customdialog;
import com.renrodex.mytime.utils.StringUtils;
import com.renrodex.mytime.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class ProjectAdapter extends BaseAdapter {

    private List<ProjectItem> datas = new ArrayList<>();
    private Activity activity;

    public ProjectAdapter(Activity activity) {
        this.activity = activity;
    }

    /**
     * Non-empty lists are kept by reference; null or empty becomes a fresh empty list.
     */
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
        return datas != null ? datas.size() : 0;
    }

    @Override
    public ProjectItem getItem(int i) {
        return datas != null ? datas.get(i) : null;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        if (convertView == null) {
            convertView = LayoutInflater.from(activity).inflate(R.layout.item_pro_sel, parent, false);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        if (datas != null) {
            fillViews(convertView, viewHolder, datas.get(position), position);
        }
        return convertView;
    }

    /**
     * Holds the most recent dialog; each tap on a state label overwrites it with a new one.
     */
    private Customdialog dialog;

    private void fillViews(View convertView, ViewHolder viewHolder, final ProjectItem data,
                           int positon) {
        viewHolder.tvName.setText(data.getItemName());
        viewHolder.tvOld.setText("¥" + data.getOldPrice());
        viewHolder.tvOld.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
        viewHolder.tvNow.setText("¥" + data.getCurPrice());
        // An empty shopItemId counts as not chosen: the label turns gray, and the recommend mark
        // and both prices are hidden but keep their space.
        if (StringUtils.isEmpty(data.getShopItemId())) {
            viewHolder.tvSel.setText("未选");
            viewHolder.tvSel.setBackgroundResource(R.drawable.round_corner_gray_5);
            viewHolder.tvMain.setVisibility(View.INVISIBLE);
            viewHolder.tvOld.setVisibility(View.INVISIBLE);
            viewHolder.tvNow.setVisibility(View.INVISIBLE);
        } else {
            viewHolder.tvSel.setText("已选");
            viewHolder.tvSel.setBackgroundResource(R.drawable.round_corner_yellow_5);
            // Only an isRecommend of exactly "1" shows the recommend mark.
            if ("1".equals(data.getIsRecommend())) {
                viewHolder.tvMain.setVisibility(View.VISIBLE);
            } else {
                viewHolder.tvMain.setVisibility(View.INVISIBLE);
            }
            viewHolder.tvOld.setVisibility(View.VISIBLE);
            viewHolder.tvNow.setVisibility(View.VISIBLE);

        }
        // Set on every bind, so the handler captures this row's data even when the view is
        // recycled.
        viewHolder.tvSel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The dialog subclass supplies its own layout and wiring, and acts as the click
                // listener for its own save and clear buttons.
                dialog = new Customdialog(activity, "gravity_center",
                        "center_show", "dia_match") {
                    private TextView etProName;
                    private EditText etOld, etNow;
                    private LinearLayout llMain;
                    private LinearLayout llName;

                    private CheckBox cbMain;
                    private EditText etRemark;
                    private TextView tvSava;
                    private TextView tvEmpty;
                    private ProjectItem item;

                    @Override
                    protected int getDialoglayout() {
                        return R.layout.dialog_project_sel;
                    }

                    // Prefills the fields from the row's item; the view lookup must run first
                    // because every later step touches those views.
                    @Override
                    protected void initDialog() {
                        findViews();
                        tvSava.setOnClickListener(this);
                        tvEmpty.setOnClickListener(this);

                        etOld.setText(data.getOldPrice());
                        etNow.setText(data.getCurPrice());
                        etRemark.setText(data.getDescription());

                        // An empty categoryId opens the name field for editing; only a categoryId
                        // of "1" or empty shows the recommend row.
                        if ("".equals(data.getCategoryId())) {
                            llName.setVisibility(View.VISIBLE);
                            etProName.setText(data.getItemName());
                        } else {
                            llName.setVisibility(View.GONE);
                        }
                        if ("1".equals(data.getCategoryId())
                                || "".equals(data.getCategoryId())) {
                            llMain.setVisibility(View.VISIBLE);
                        } else {
                            llMain.setVisibility(View.GONE);
                        }

                        // An empty recommend flag is written back as "0" on the row's own item, so
                        // later binds and dialogs read it as not recommended.
                        if (StringUtils.isEmpty(data.getIsRecommend())) {
                            data.setIsRecommend("0");
                        }

                        if ("1".equals(data.getIsRecommend())) {
                            cbMain.setChecked(true);
                        } else {
                            cbMain.setChecked(false);
                        }

                        // Edits go into a separate ProjectItem, not the row's item; it starts with
                        // the row's recommend flag, and the checkbox keeps that flag in step.
                        item = new ProjectItem();
                        item.setIsRecommend(data.getIsRecommend());
                        // The listener is set after the setChecked calls above, so the prefill
                        // does not trigger it; it reads the item field at each change, so it
                        // updates whichever object that field holds at that moment.
                        cbMain.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                            @Override
                            public void onCheckedChanged(CompoundButton buttonView,
                                                         boolean isChecked) {
                                if (isChecked) {
                                    item.setIsRecommend("1");
                                } else {
                                    item.setIsRecommend("0");
                                }
                            }
                        });
                    }

                    // Builds and posts the result. With save true it checks the inputs and fills
                    // in the prices, description and chosen marker. With save false it starts a
                    // fresh item with empty prices and no shopItemId, which fillViews would show
                    // as not chosen. Both paths then copy the ids, type, category and gatherIdenty
                    // from the row's item.
                    private void submitData(boolean save) {
                        String old = etOld.getText().toString().trim();
                        String now = etNow.getText().toString().trim();
                        String remark = etRemark.getText().toString().trim();
                        String proName = etProName.getText().toString().trim();
                        if (save) {
                            // Both prices are required; a blank price shows a toast and nothing is
                            // posted.
                            if (StringUtils.isEmpty(old)
                                    || StringUtils.isEmpty(now)) {
                                ToastUtils.toast("请将项目信息填写完整！");
                                return;
                            }
                            // A name is required only when categoryId is empty, the case where the
                            // name field was shown.
                            if (StringUtils.isEmpty(proName)
                                    && "".equals(data.getCategoryId())) {
                                ToastUtils.toast("请将项目信息填写完整！");
                                return;
                            }
                            item.setCurPrice(now);
                            item.setOldPrice(old);
                            item.setDescription(remark);
                            // Any non-empty shopItemId marks the item as chosen in fillViews; this
                            // fixed text serves as that marker.
                            item.setShopItemId("已选");
                        } else {
                            item = new ProjectItem();
                            item.setCurPrice("");
                            item.setOldPrice("");
                        }
                        item.setItemId(data.getItemId());
                        // An entered name wins over the row's name; a blank entry keeps the row's
                        // original itemName.
                        if (!StringUtils.isEmpty(proName)) {
                            item.setItemName(proName);
                        } else {
                            item.setItemName(data.getItemName());
                        }
                        item.setItemType(data.getItemType());
                        item.setCategoryId(data.getCategoryId());
                        item.setCategoryName(data.getCategoryName());
                        item.setGatherIdenty(data.getGatherIdenty());
                        // Posted on the default bus before the dialog closes or the fields reset.
                        EventBus.getDefault().post(item);
                        if (save) {
                            ToastUtils.toast("保存成功！");
                            dismiss();
                        } else {
                            // Clearing keeps the dialog open and blanks its fields; if the box was
                            // checked, unchecking it here runs the listener, which sets the new
                            // item's flag to "0" after it has been posted.
                            etProName.setText("");
                            etOld.setText("");
                            etNow.setText("");
                            cbMain.setChecked(false);
                            etRemark.setText("");
                        }
                    }

                    private void findViews() {
                        etProName = (EditText) findViewById(R.id.et_pro_name);
                        etOld = (EditText) findViewById(R.id.et_old);
                        etNow = (EditText) findViewById(R.id.et_now);
                        cbMain = (CheckBox) findViewById(R.id.cb_main);
                        etRemark = (EditText) findViewById(R.id.et_remark);
                        tvSava = (TextView) findViewById(R.id.tv_apply);
                        tvEmpty = (TextView) findViewById(R.id.tv_empty);
                        llMain = (LinearLayout) findViewById(R.id.ll_main);
                        llName = (LinearLayout) findViewById(R.id.ll_name);
                    }

                    @Override
                    public void onClick(View view) {
                        switch (view.getId()) {
                            case R.id.tv_apply:
                                // 保存
                                submitData(true);
                                break;
                            case R.id.tv_empty:
                                // 清空
                                submitData(false);
                                break;
                        }
                    }
                };
                dialog.show();
            }
        });
    }

    /**
     * Looks up the row's widgets once when the view is created; the fields are final because a
     * holder stays tied to one view.
     */
    private static class ViewHolder {
        public final TextView tvName;
        public final TextView tvMain;
        public final TextView tvSel;
        public final TextView tvNow;
        public final TextView tvOld;
        public final View convertView;

        public ViewHolder(View convertView) {
            tvName = (TextView) convertView.findViewById(R.id.tv_name);
            tvMain = (TextView) convertView.findViewById(R.id.tv_main);
            tvSel = (TextView) convertView.findViewById(R.id.tv_sel);
            tvNow = (TextView) convertView.findViewById(R.id.tv_now_money);
            tvOld = (TextView) convertView.findViewById(R.id.tv_old_money);
            this.convertView = convertView;
        }
    }
}
