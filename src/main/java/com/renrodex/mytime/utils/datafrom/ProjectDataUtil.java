/*
 * Sorts shop project items into five categories and turns the selected ones back into JSON.
 * getDataHashMap parses JSON strings into ProjectItems and files them under five fixed map keys by
 * category id. getSelectedData flattens such a map to the items that carry a shop item id, and
 * both getJStringfromMap and hasSingleRecommend work on that flattened list. getListData applies
 * the same category rule to an already parsed list, but returns five labelled ProjectGen groups in
 * fixed order.
 */
package com.renrodex.mytime.utils.datafrom;

import com.renrodex.mytime.entity.all.ProjectGen;
import com.renrodex.mytime.entity.all.shop.ProjectItem;
import com.renrodex.mytime.utils.GsonUtil;
import com.renrodex.mytime.utils.JsonUtil;
import com.renrodex.mytime.utils.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 5个项目分类型从string数据返回一个数据集合map
 */
public class ProjectDataUtil
{
    /**
     * Category ids "1" to "4" go to the first four lists, and "0" or an empty id goes to the
     * fifth. Any other id is parsed but dropped. All five keys are present even when their lists
     * are empty.
     */
    public static HashMap<String, List<ProjectItem>> getDataHashMap(String[] jsonArray)
    {
        List<ProjectItem> pro_item1 = new ArrayList<ProjectItem>();
        List<ProjectItem> pro_item2 = new ArrayList<ProjectItem>();
        List<ProjectItem> pro_item3 = new ArrayList<ProjectItem>();
        List<ProjectItem> pro_item4 = new ArrayList<ProjectItem>();
        List<ProjectItem> pro_item5 = new ArrayList<ProjectItem>();

        HashMap<String, List<ProjectItem>> projectItems = null;

        // An empty input array yields null rather than an empty map. Callers must check for this
        // before passing the result to getSelectedData, which iterates the map directly.
        if(jsonArray.length == 0) {
            projectItems = null;
        }else{
            for (String json : jsonArray)
            {
                ProjectItem proitem = GsonUtil.getInstance().fromJson(json, ProjectItem.class);

                if ("1".equals(proitem.getCategoryId()))
                {
                    pro_item1.add(proitem);
                }
                else if ("2".equals(proitem.getCategoryId()))
                {
                    pro_item2.add(proitem);
                }
                else if ("3".equals(proitem.getCategoryId()))
                {
                    pro_item3.add(proitem);
                }
                else if ("4".equals(proitem.getCategoryId()))
                {
                    pro_item4.add(proitem);
                }
                else if ("0".equals(proitem.getCategoryId()) || StringUtils.isEmpty(proitem.getCategoryId()))
                {
                    pro_item5.add(proitem);
                }
            }

            projectItems = new HashMap<String, List<ProjectItem>>();
            projectItems.put("projectsel_one", pro_item1);
            projectItems.put("projectsel_two", pro_item2);
            projectItems.put("projectsel_three", pro_item3);
            projectItems.put("projectsel_four", pro_item4);
            projectItems.put("projectsel_five", pro_item5);
        }

        return projectItems;
    }

    /**
     * Builds a JSON array by hand from the selected items, serialising each one with JsonUtil and
     * joining them with commas. For items A and B the loop leaves "[A,B," and the trim gives
     * "[A,B]"; with no items the result is "[]". If serialising throws IllegalAccessException, the
     * stack trace is printed and an empty string is returned, not a partial array.
     */
    public static String getJStringfromMap(HashMap<String, List<ProjectItem>> dataMap)
    {
        String head = "[";
        String projectJson = "";

        List<ProjectItem> projectItems = getSelectedData(dataMap);

        List<Class> datas = new ArrayList<Class> ();
        datas.add(ProjectItem.class);

        try
        {
            for (ProjectItem item : projectItems)
            {
                String itemJson = JsonUtil.simpleObjectToJsonStr(item, datas);
                head = head + itemJson + ",";
            }

            // drop the trailing comma, if any
            projectJson = (projectItems.isEmpty() ? head : head.substring(0, head.length()-1)) + "]";
        }
        catch (IllegalAccessException e)
        {
            e.printStackTrace();
        }

        return projectJson;
    }

    /**
     * Returns false when more than one selected single item in category "1" is marked recommended,
     * or when more than one selected bundle item is. Otherwise it returns true, including for an
     * empty selection.
     */
    public static boolean hasSingleRecommend(HashMap<String, List<ProjectItem>> dataMap)
    {
        boolean result = true;

        List<ProjectItem> projectItems = getSelectedData(dataMap);

        int xicheNumber = 0;
        int zongheNumber = 0;

        for (ProjectItem item : projectItems)
        {
            // An item with a non-empty itemId is counted only as a single item, even if it also
            // has a gatherIdenty. Only items without an itemId are checked as bundles, and bundles
            // of any category count.
            if(!StringUtils.isEmpty(item.getItemId()))
            {
                if ("1".equals(item.getCategoryId()) && "1".equals(item.getIsRecommend()))
                {
                    xicheNumber++;
                }
            }else if(!StringUtils.isEmpty(item.getGatherIdenty())){
                if ("1".equals(item.getIsRecommend()))
                {
                    zongheNumber++;
                }
            }
        }

        if (xicheNumber > 1 || zongheNumber > 1) {
            return false;
        }

        return result;
    }

    /**
     * Scans every list in the map and keeps only the items whose shopItemId is non-empty. The
     * result follows the HashMap's iteration order, so items are not grouped in category order. A
     * null map throws.
     */
    public static List<ProjectItem> getSelectedData(HashMap<String, List<ProjectItem>> dataMap)
    {
        Iterator<Map.Entry<String, List<ProjectItem>>> iter = dataMap.entrySet().iterator();
        List<ProjectItem> projectItems = new ArrayList<ProjectItem>();

        while (iter.hasNext())
        {
            Map.Entry<String, List<ProjectItem>> entry = iter.next();
            List<ProjectItem> listData = entry.getValue();

            for (ProjectItem itemdata : listData)
            {
                if(!StringUtils.isEmpty(itemdata.getShopItemId()))
                {
                    projectItems.add(itemdata);
                }
            }
        }

        return projectItems;
    }

    /**
     * Always returns exactly five ProjectGen groups in fixed order, the last one holding category
     * "0" or an empty id. Items with any other category id are left out, matching the rule in
     * getDataHashMap.
     */
    public static List<ProjectGen> getListData(List<ProjectItem> datas)
    {
        List<ProjectGen> datalist = new ArrayList<ProjectGen>();

        ProjectGen projectGen1 = new ProjectGen();
        projectGen1.setName("洗车");
        ProjectGen projectGen2 = new ProjectGen();
        projectGen2.setName("保养");
        ProjectGen projectGen3 = new ProjectGen();
        projectGen3.setName("美容");
        ProjectGen projectGen4 = new ProjectGen();
        projectGen4.setName("装潢");
        ProjectGen projectGen5 = new ProjectGen();
        projectGen5.setName("组合套餐");

        List<ProjectItem> items1 = new ArrayList<ProjectItem>();
        List<ProjectItem> items2 = new ArrayList<ProjectItem>();
        List<ProjectItem> items3 = new ArrayList<ProjectItem>();
        List<ProjectItem> items4 = new ArrayList<ProjectItem>();
        List<ProjectItem> items5 = new ArrayList<ProjectItem>();

        for(ProjectItem item : datas)
        {
            if ("1".equals(item.getCategoryId()))
            {
                items1.add(item);
            }
            else if ("2".equals(item.getCategoryId()))
            {
                items2.add(item);
            }
            else if ("3".equals(item.getCategoryId()))
            {
                items3.add(item);
            }
            else if ("4".equals(item.getCategoryId()))
            {
                items4.add(item);
            }
            else if ("0".equals(item.getCategoryId()) || StringUtils.isEmpty(item.getCategoryId()))
            {
                items5.add(item);
            }
        }

        projectGen1.setProjectItem(items1);
        projectGen2.setProjectItem(items2);
        projectGen3.setProjectItem(items3);
        projectGen4.setProjectItem(items4);
        projectGen5.setProjectItem(items5);

        datalist.add(projectGen1);
        datalist.add(projectGen2);
        datalist.add(projectGen3);
        datalist.add(projectGen4);
        datalist.add(projectGen5);

        return datalist;
    }
}
