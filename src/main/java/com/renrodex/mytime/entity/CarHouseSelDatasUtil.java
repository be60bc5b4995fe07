/*
 * Supplies the fixed option lists for the car and house filter pickers. Lists come in pairs
 * matched by index: a label list for display and a value list with the same count, so the position
 * chosen in one gives the value in the other. Car price and level pairs have 9 and 8 entries.
 * House price and level pairs have 8 and 10 entries. The two label lists have no value partner.
 * Every call builds and returns a new mutable ArrayList, so callers can change their copy without
 * affecting the next call.
 */
package com.renrodex.mytime.entity;

import java.util.ArrayList;
import java.util.List;

public class CarHouseSelDatasUtil {
    //车源买卖价格
    public static List<String> getPriceTex(){
        // Index 0 is the "no limit" choice, and its partner in getPriceNum is " ~ ", a range with
        // no bounds.
        List<String> priceTxt=new ArrayList<>();
        priceTxt.add("不限");
        priceTxt.add("5万以下");
        priceTxt.add("5~8万");
        priceTxt.add("8~12万");
        priceTxt.add("12~18万");
        priceTxt.add("18~25万");
        priceTxt.add("25~40万");
        priceTxt.add("40~80万");
        priceTxt.add("80万以上");
        return priceTxt;
    }
    public static List<String> getPriceNum(){
        List<String> priceNum=new ArrayList<>();
        // Each entry is "min~max" in yuan, matching the label at the same index. For example,
        // index 2 "5~8万" maps to "50000~80000", since 万 is 10000.
        priceNum.add(" ~ ");
        priceNum.add("0~50000");
        priceNum.add("50000~80000");
        priceNum.add("80000~120000");
        priceNum.add("120000~180000");
        priceNum.add("180000~250000");
        priceNum.add("250000~400000");
        priceNum.add("400000~800000");
        // The open-ended "80万以上" label gets a fixed upper bound of 20000000 here, so every entry
        // keeps the min~max form.
        priceNum.add("800000~20000000");
        return priceNum;
    }

    //车源级别类型
    public static List<String> getLevel(){
        List<String> level=new ArrayList<>();
        level.add("不限");
        level.add("SUV");
        level.add("轿车");
        level.add("MPV");
        level.add("跑车");
        level.add("面包车");
        level.add("皮卡");
        level.add("客车");
        return level;
    }
    public static List<String> getLevelNum(){
        // Level codes are the list position as a string, from "1" for SUV up to "7" for 客车. The
        // empty string at index 0 stands for no level filter.
        List<String> level=new ArrayList<>();
        level.add("");
        level.add("1");
        level.add("2");
        level.add("3");
        level.add("4");
        level.add("5");
        level.add("6");
        level.add("7");
        return level;
    }
    //车源标签
    public static List<String> getLabel(){
        // Car labels have no value list, so a selection can only be passed on by its text or its
        // index.
        List<String> level=new ArrayList<>();
        level.add("不限");
        level.add("零首付");
        level.add("低首付");
        level.add("以租代购");
        level.add("全款");
        return level;
    }
    //房源买卖价格
    public static List<String> getPriceTexHouse(){
        List<String> priceTxt=new ArrayList<>();
        priceTxt.add("不限");
        priceTxt.add("4000元/㎡以下");
        priceTxt.add("4000~6000元/㎡");
        priceTxt.add("6000~8000元/㎡");
        priceTxt.add("8000~10000元/㎡");
        priceTxt.add("10000~15000元/㎡");
        priceTxt.add("15000~25000元/㎡");
        priceTxt.add("25000~1000000元/㎡");
        return priceTxt;
    }
    public static List<String> getPriceNumHouse(){
        List<String> priceNum=new ArrayList<>();
        // House values are yuan per square metre, paired by index with getPriceTexHouse. For
        // example, index 1 "4000元/㎡以下" maps to "0~4000".
        priceNum.add(" ~ ");
        priceNum.add("0~4000");
        priceNum.add("4000~6000");
        priceNum.add("6000~8000");
        priceNum.add("8000~10000");
        priceNum.add("10000~15000");
        priceNum.add("15000~25000");
        // The top bucket uses the same 25000~1000000 bounds as its label at index 7, unlike the
        // car list, whose label is open-ended.
        priceNum.add("25000~1000000");
        return priceNum;
    }
    //房源级别类型
    public static List<String> getLevelHouse(){
        List<String> level=new ArrayList<>();
        level.add("不限");
        level.add("普通住宅");
        level.add("酒店式公寓");
        level.add("别墅");
        level.add("写字楼");
        level.add("商铺");
        level.add("独立屋");
        level.add("平房");
        level.add("半独立屋");
        level.add("联排别墅");
        return level;
    }
    public static List<String> getLevelNumHouse(){
        List<String> level=new ArrayList<>();
        // There are ten entries, "" plus "1" to "9", one for each of the ten house types in
        // getLevelHouse, in the same order.
        level.add("");
        level.add("1");
        level.add("2");
        level.add("3");
        level.add("4");
        level.add("5");
        level.add("6");
        level.add("7");
        level.add("8");
        level.add("9");
        return level;
    }
    //房源标签
    public static List<String> getLabelHouse(){
        // The 21 house labels, including "不限" at index 0, are returned without codes, like the car
        // labels.
        List<String> level=new ArrayList<>();
        level.add("不限");
        level.add("学区房");
        level.add("地铁房");
        level.add("别墅");
        level.add("养老/旅游");
        level.add("实景现房");
        level.add("低首付");
        level.add("特价房");
        level.add("热销楼盘");
        level.add("小户型");
        level.add("大平层");
        level.add("LOFT");
        level.add("刚需房");
        level.add("准现房");
        level.add("花园洋房");
        level.add("品牌地产");
        level.add("科技住宅");
        level.add("新盘首开");
        level.add("SOHO公寓");
        level.add("大型社区");
        level.add("商业");
        return level;
    }
}
