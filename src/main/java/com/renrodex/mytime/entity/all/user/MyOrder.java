package com.renrodex.mytime.entity.all.user;

import com.renrodex.mytime.base.BaseEntity;

/**
 * One order paid at the merchant's shop: the customer's phone, the shop's share and the rating.
 */
public class MyOrder extends BaseEntity {

    private String shopName;
    private double score;
    private String shopRealProceeds;
    private String userPhone;
    private String orderTime;

    public String getShopName() {
        return shopName;
    }

    public double getScore() {
        return score;
    }

    public String getShopRealProceeds() {
        return shopRealProceeds;
    }

    public String getUserPhone() {
        return userPhone;
    }

    public String getOrderTime() {
        return orderTime;
    }
}
