/*
 * Holds one shop's details for an item: name, address, phone, image, business hours, certification
 * flag, prices, distance and score. Every accessor reads or writes one field as is. Prices,
 * distance and hours stay strings, so formatting and comparison are left to callers.
 */
package com.renrodex.mytime.entity.all.shop;

import com.renrodex.mytime.base.BaseEntity;

public class ShopDetailInfo extends BaseEntity {
    /**
     * getBusinessState returns this int code unchanged, and this class gives no meaning to its
     * values. It has no setter here, so it reads 0 by default.
     */
    private int businessState;
    /**
     * curPrice and oldPrice are strings, so no arithmetic or currency handling is done here. This
     * class only sets them.
     */
    private String curPrice;
    private String distance;
    private String endBusinessTime;
    /**
     * A string rather than a boolean, so callers test its text content.
     */
    private String isCertification;
    private String itemName;
    private String mobilePhone;
    private String oldPrice;
    /**
     * Stored as a float with no enforced range. It has no setter here, so it reads 0.0f on
     * instances filled only through these setters.
     */
    private float score;
    private String shopAddress;
    /**
     * shopId is an int while shopItemId is a string, so the two ids are compared and passed around
     * with different types.
     */
    private int shopId;
    private String shopImgUrl;
    private String shopItemId;
    private String shopName;
    private String startBusinessTime;

    public int getBusinessState() {
        return businessState;
    }

    public void setCurPrice(String curPrice) {
        this.curPrice = curPrice;
    }

    public String getDistance() {
        return distance;
    }

    public void setDistance(String distance) {
        this.distance = distance;
    }

    public String getEndBusinessTime() {
        return endBusinessTime;
    }

    public void setEndBusinessTime(String endBusinessTime) {
        this.endBusinessTime = endBusinessTime;
    }

    public String getIsCertification() {
        return isCertification;
    }

    public void setIsCertification(String isCertification) {
        this.isCertification = isCertification;
    }

    public void setItemName(String itemName) {
        this.itemName = itemName;
    }

    public String getMobilePhone() {
        return mobilePhone;
    }

    public void setMobilePhone(String mobilePhone) {
        this.mobilePhone = mobilePhone;
    }

    public void setOldPrice(String oldPrice) {
        this.oldPrice = oldPrice;
    }

    public float getScore() {
        return score;
    }

    public String getShopAddress() {
        return shopAddress;
    }

    public void setShopAddress(String shopAddress) {
        this.shopAddress = shopAddress;
    }

    public int getShopId() {
        return shopId;
    }

    public String getShopImgUrl() {
        return shopImgUrl;
    }

    public void setShopImgUrl(String shopImgUrl) {
        this.shopImgUrl = shopImgUrl;
    }

    public void setShopItemId(String shopItemId) {
        this.shopItemId = shopItemId;
    }

    public String getShopName() {
        return shopName;
    }

    public void setShopName(String shopName) {
        this.shopName = shopName;
    }

    public String getStartBusinessTime() {
        return startBusinessTime;
    }

    public void setStartBusinessTime(String startBusinessTime) {
        this.startBusinessTime = startBusinessTime;
    }
}
