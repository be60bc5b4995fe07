package com.renrodex.mytime.entity;

import com.renrodex.mytime.base.BaseEntity;

/**
 * A car in the car list. type is 1..7 (SUV, 轿车, MVP, 跑车, 面包车, 皮卡, 客车); label is a
 * comma-separated list; minPrice is in 万.
 */
public class CarSelData extends BaseEntity {

    private String id;
    private String imgurl;
    private String name;
    private String minPrice;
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

    public String getMinPrice() {
        return minPrice;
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
