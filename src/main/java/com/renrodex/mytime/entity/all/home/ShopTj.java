/*
 * Read-only record of one recommended shop item; every field is a String set by a field-writing
 * parser such as Gson.
 */
package com.renrodex.mytime.entity.all.home;

import com.renrodex.mytime.base.BaseEntity;

/**
 * A recommended shop item on the home page.
 */
public class ShopTj extends BaseEntity {

    private String shopId;
    private String shopName;
    private String shopImgUrl;
    private String itemName;
    /**
     * Prices are strings, so comparing or subtracting curPrice and oldPrice needs parsing, and a
     * null or non-numeric value must be handled by the caller.
     */
    private String curPrice;
    private String oldPrice;
    private String description;

    public String getShopId() {
        return shopId;
    }

    public String getShopName() {
        return shopName;
    }

    public String getShopImgUrl() {
        return shopImgUrl;
    }

    public String getItemName() {
        return itemName;
    }

    public String getCurPrice() {
        return curPrice;
    }

    public String getOldPrice() {
        return oldPrice;
    }

    public String getDescription() {
        return description;
    }
}
