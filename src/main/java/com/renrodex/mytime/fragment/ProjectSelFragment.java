/*
 * Shows one of five project groups, chosen by the key passed to the constructor, from a map shared
 * through ProjectSelectorActivity.dataMap. Each instance registers with EventBus in initView; a
 * ProjectSelEvent carries the whole map, and each subscribed fragment picks its own list and hands
 * it to the adapter. Changes flow the same way: adding a combined item or receiving an edited
 * ProjectItem builds a new list, stores it in dataMap under this fragment's key and posts a
 * ProjectSelEvent, which refreshes every subscribed instance. Only the "projectsel_five" group
 * shows the add button and matches items by gatherIdenty; the others match by itemId.
 */
package com.renrodex.mytime.fragment;

import android.annotation.SuppressLint;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import com.renrodex.mytime.R;
import com.renrodex.mytime.activity.ProjectSelectorActivity;
import com.renrodex.mytime.adapter.listviewadapter.ProjectAdapter;
import com.renrodex.mytime.base.BaseFragment;
import com.renrodex.mytime.entity.all.eventbus.ProjectSelEvent;
import com.renrodex.mytime.entity.all.shop.ProjectItem;
import com.renrodex.mytime.utils.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Random;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 项目选择
 */

@SuppressLint("ValidFragment")
public class ProjectSelFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Latest map from a ProjectSelEvent; null until the first event arrives.
     */
    private HashMap<String, List<ProjectItem>> data;
    private List<ProjectItem> proData;
    /**
     * Selects this fragment's group; fillViews handles the five keys "projectsel_one" to
     * "projectsel_five".
     */
    private String projectselNumber;
    private ListView lvPros;
    private Button btnAdd;
    private ProjectAdapter adapter;

    public ProjectSelFragment(String projectselNumber) {
        this.projectselNumber = projectselNumber;
    }

    @Override
    protected int getLayout() {
        return R.layout.fragment_project_sle;
    }

    @Override
    protected void initView() {
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        findViews();

    }

    private void findViews() {
        btnAdd = (Button) rootView.findViewById(R.id.btn_add);
        lvPros = (ListView) rootView.findViewById(R.id.lv_pros);
        adapter = new ProjectAdapter(getActivity());
        lvPros.setAdapter(adapter);
        btnAdd.setOnClickListener(this);

    }

    private void fillViews() {
        if (data != null) {
            btnAdd.setVisibility(View.GONE);
            switch (projectselNumber) {
                case "projectsel_one":
                    proData = data.get("projectsel_one");
                    break;
                case "projectsel_two":
                    proData = data.get("projectsel_two");
                    break;
                case "projectsel_three":
                    proData = data.get("projectsel_three");
                    break;
                case "projectsel_four":
                    proData = data.get("projectsel_four");
                    break;
                case "projectsel_five":
                    proData = data.get("projectsel_five");
                    btnAdd.setVisibility(View.VISIBLE);
                    break;

                default:
                    break;
            }

        }

        // Fifth-group items without a gatherIdenty get one made from a random number below 10000
        // followed by the item's toString, for example 4271 then that string, and are marked type
        // "0". Items in the other groups get an empty identity and type "1". An identity that is
        // already set is left unchanged.
        if (projectselNumber.equals("projectsel_five")) {
            for (ProjectItem item : proData) {
                if (StringUtils.isEmpty(item.getGatherIdenty())) {

                    if (StringUtils.isEmpty(item.getGatherIdenty())) {
                        item.setGatherIdenty((new Random().nextInt(10000) + item.toString()));
                    }
                    item.setItemType("0");

                }
            }


        } else {
            for (ProjectItem item : proData) {
                if (StringUtils.isEmpty(item.getGatherIdenty())) {
                    item.setGatherIdenty("");
                    item.setItemType("1");

                }
            }
        }

        adapter.setDatas(proData);

    }

    @Override
    protected void initData() {

    }

    @Override
    public void onClick(View v) {
        // Builds a new combined item with empty ids, type "0" and a random gatherIdenty, and adds
        // it to a copy of the current list.
        if (v == btnAdd) {
            ProjectItem item = new ProjectItem();
            item.setCategoryId("");
            item.setCategoryName("");

            item.setItemId("");
            item.setItemType("0");
            item.setIsRecommend("0");
            item.setItemName("新组合项目");
            item.setShopItemId("");
            item.setGatherIdenty((new Random().nextInt(10000) + item.toString()));

            List<ProjectItem> datas = new ArrayList<>();

            datas.addAll(proData);

            datas.add(item);

            // Storing the list in the static map before posting lets every group's list travel in
            // the same event.
            ProjectSelectorActivity.dataMap.put(projectselNumber, datas);
            EventBus.getDefault().post(new ProjectSelEvent(ProjectSelectorActivity.dataMap));

        }

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void RefreshEvent(ProjectSelEvent message) {
        data = message.getData();
        fillViews();

    }

    /**
     * Every registered instance receives the posted item and swaps it into its own group's list at
     * the matching position, by itemId or, in the fifth group where added items have empty
     * itemIds, by gatherIdenty. Items that do not match are copied unchanged, and if none match
     * the list is stored as it was.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void AlterEvent(ProjectItem message) {

        ProjectItem item = message;

        List<ProjectItem> datas = new ArrayList<>();

        for (ProjectItem proItem : proData) {

            if (!"projectsel_five".equals(projectselNumber)) {
                if (!proItem.getItemId().equals(item.getItemId())) {
                    datas.add(proItem);
                } else {
                    datas.add(item);
                }
            } else {
                if (!proItem.getGatherIdenty().equals(item.getGatherIdenty())) {
                    datas.add(proItem);
                } else {
                    datas.add(item);
                }

            }

        }

        ProjectSelectorActivity.dataMap.put(projectselNumber, datas);

        EventBus.getDefault().post(new ProjectSelEvent(ProjectSelectorActivity.dataMap));

    }


    @Override
    public void onDestroy() {
        // Unregisters so the default EventBus drops this fragment before it is destroyed.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }

        super.onDestroy();
    }
}
