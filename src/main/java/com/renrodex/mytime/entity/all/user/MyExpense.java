/*
 * Read-only order record filled by a field-writing parser such as Gson; amount and time stay
 * strings for display.
 */
package com.renrodex.mytime.entity.all.user;

import com.renrodex.mytime.base.BaseEntity;

/**
 * One of the customer's orders: the shop, the item, what was paid and when.
 */
public class MyExpense extends BaseEntity {

    private String shopName;
    /**
     * score is a float here, while MyOrder holds its score as a double; a missing score stays 0.
     */
    private float score;
    private String shopLogo;
    private String itemName;
    private String orderAmount;
    private String orderTime;

    public String getShopName() {
        return shopName;
    }

    public float getScore() {
        return score;
    }

    public String getShopLogo() {
        return shopLogo;
    }

    public String getItemName() {
        return itemName;
    }

    public String getOrderAmount() {
        return orderAmount;
    }

    public String getOrderTime() {
        return orderTime;
    }
}
