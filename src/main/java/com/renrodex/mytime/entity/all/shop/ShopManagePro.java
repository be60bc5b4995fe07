package com.renrodex.mytime.entity.all.shop;

import com.renrodex.mytime.base.BaseEntity;

/**
 * One of the items a shop offers, as listed on the shop's management page.
 */
public class ShopManagePro extends BaseEntity {

    private String itemName;
    private String curPrice;
    private String oldPrice;

    public String getItemName() {
        return itemName;
    }

    public String getCurPrice() {
        return curPrice;
    }

    public String getOldPrice() {
        return oldPrice;
    }
}
