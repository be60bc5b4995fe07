/*
 * Groups score records into month buckets, and flattens such buckets back into one list.
 * getListData keys each MyScore by the year and month parts of its creation time string, then
 * wraps every group in a MyScoreUnit named by that key. toScoreListData joins the groups' score
 * lists in unit order.
 */
package com.renrodex.mytime.utils.datafrom;

import com.renrodex.mytime.entity.MyScoreUnit;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class MyScoreDataUtil
{
    public static List<MyScoreUnit> getListData(List<MyScoreUnit.MyScore> datas)
    {
        List<MyScoreUnit> datalist = new ArrayList<MyScoreUnit>();

        Map<String, List<MyScoreUnit.MyScore>> dataMaps = new HashMap<String, List<MyScoreUnit.MyScore>> ();
        List<String> keys = new ArrayList<String>();

        for(MyScoreUnit.MyScore data : datas)
        {
            // The creation time must hold at least two '-'-separated parts, or times[1] throws.
            // For a value shaped Y-MM-DD the key becomes Y年MM月, so records from the same month
            // share one bucket.
            String[] times = data.getCreateTimeString().split("-");
            String time = times[0] + "年" + times[1] + "月";
            if(hasThisKey(keys, time))
            {
                dataMaps.get(time).add(data);
            }else{
                keys.add(time);
                List<MyScoreUnit.MyScore> myScores = new ArrayList<MyScoreUnit.MyScore>();
                myScores.add(data);
                dataMaps.put(time, myScores);
            }
        }

        // Units come out in the HashMap's iteration order, not in the order the months were first
        // seen in the keys list.
        Iterator<Map.Entry<String, List<MyScoreUnit.MyScore>>> iter = dataMaps.entrySet().iterator();

        while(iter.hasNext()) {
            Map.Entry<String, List<MyScoreUnit.MyScore>> entry = iter.next();
            String key = entry.getKey();
            List<MyScoreUnit.MyScore> data = entry.getValue();
            MyScoreUnit myScoreUnit = new MyScoreUnit();
            myScoreUnit.setName(key);
            myScoreUnit.setMyScores(data);
            datalist.add(myScoreUnit);
        }

        return datalist;
    }

    private static boolean hasThisKey(List<String> keys, String key)
    {
        for (String k : keys)
        {
            if(key.equals(k))
            {
                return true;
            }
        }

        return false;
    }

    public static List<MyScoreUnit.MyScore> toScoreListData(List<MyScoreUnit> unitDatas)
    {
        List<MyScoreUnit.MyScore> myScores = new ArrayList<MyScoreUnit.MyScore> ();

        for(int i=0; i<unitDatas.size();i++)
        {
            myScores.addAll(unitDatas.get(i).getMyScores());
        }

        return myScores;
    }
}
