/*
 * Parses JSON strings into ServeItems and arranges them into five labelled ServeUnit groups.
 * getlistFromStrArr parses each string with the shared GsonUtil instance, keeping the input order.
 * getListData then splits the parsed list by item type and project category.
 */
package com.renrodex.mytime.utils.datafrom;

import com.renrodex.mytime.entity.all.shop.ServeUnit;
import com.renrodex.mytime.utils.GsonUtil;

import java.util.ArrayList;
import java.util.List;

public class ServeDataUtil
{
    public static List<ServeUnit.ServeItem> getlistFromStrArr(String[] jsonArray)
    {
        List<ServeUnit.ServeItem> serveItems = new ArrayList<ServeUnit.ServeItem> ();

        for (String json : jsonArray)
        {
            ServeUnit.ServeItem seritem = GsonUtil.getInstance().fromJson (json,
                    ServeUnit.ServeItem.class);
            serveItems.add(seritem);
        }

        return serveItems;
    }

    /**
     * Always returns five ServeUnits in fixed order, each holding its own new list, even when some
     * of the lists are empty.
     */
    public static List<ServeUnit> getListData(List<ServeUnit.ServeItem> datas)
    {
        List<ServeUnit> datalist = new ArrayList<ServeUnit>();

        ServeUnit serve1 = new ServeUnit();
        serve1.setItemName("洗车");
        ServeUnit serve2 = new ServeUnit();
        serve2.setItemName("保养");
        ServeUnit serve3 = new ServeUnit();
        serve3.setItemName("美容");
        ServeUnit serve4 = new ServeUnit();
        serve4.setItemName("装潢");
        ServeUnit serve5 = new ServeUnit();
        serve5.setItemName("组合套餐");

        List<ServeUnit.ServeItem> items1 = new ArrayList<ServeUnit.ServeItem>();
        List<ServeUnit.ServeItem> items2 = new ArrayList<ServeUnit.ServeItem>();
        List<ServeUnit.ServeItem> items3 = new ArrayList<ServeUnit.ServeItem>();
        List<ServeUnit.ServeItem> items4 = new ArrayList<ServeUnit.ServeItem>();
        List<ServeUnit.ServeItem> items5 = new ArrayList<ServeUnit.ServeItem>();

        for(ServeUnit.ServeItem item : datas)
        {
            // Items of type 1 are routed by project category 1 to 4; any other category falls
            // through the switch and is dropped. Type 0 items all go to the fifth group whatever
            // their category, and items of any other type are dropped. For example, a type 1 item
            // with category 5 appears in no group.
            if(item.getItemType() == 1)
            {
                switch (item.getProjectCategoryId())
                {
                    case 1 :
                        items1.add(item);
                        break;
                    case 2 :
                        items2.add(item);
                        break;
                    case 3 :
                        items3.add(item);
                        break;
                    case 4 :
                        items4.add(item);
                        break;
                }
            }else if(item.getItemType() == 0)
            {
                items5.add(item);
            }
        }

        serve1.setServeItems(items1);
        serve2.setServeItems(items2);
        serve3.setServeItems(items3);
        serve4.setServeItems(items4);
        serve5.setServeItems(items5);

        datalist.add(serve1);
        datalist.add(serve2);
        datalist.add(serve3);
        datalist.add(serve4);
        datalist.add(serve5);

        return datalist;
    }
}
