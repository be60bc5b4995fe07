package com.renrodex.mytime.entity;

import com.renrodex.mytime.base.BaseEntity;

/**
 * A house in the house list. type is 1..9; averagePrice is "待定" or a price per ㎡; label is a
 * comma-separated list.
 */
public class HouseSelData extends BaseEntity {

    private String id;
    private String imgurl;
    private String name;
    private String county;
    private String averagePrice;
    private int type;
    private String label;
    private String youhui;

    public String getId() {
        return id;
    }

    public String getImgurl() {
        return imgurl;
    }

    public String getName() {
        return name;
    }

    public String getCounty() {
        return county;
    }

    public String getAveragePrice() {
        return averagePrice;
    }

    public int getType() {
        return type;
    }

    public String getLabel() {
        return label;
    }

    public String getYouhui() {
        return youhui;
    }
}
