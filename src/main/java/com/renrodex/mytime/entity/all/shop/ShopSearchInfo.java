/*
 * Holds one shop search result with the same kinds of fields as ShopDetailInfo, plus an order
 * count. Accessors pass values through unchanged, with no validation. Unlike the detail class, it
 * has getters for curPrice, oldPrice, itemName and shopItemId. startBusinessTime and
 * endBusinessTime can only be set here.
 */
package com.renrodex.mytime.entity.all.shop;

import com.renrodex.mytime.base.BaseEntity;

public class ShopSearchInfo extends BaseEntity {
    private int businessState;
    /**
     * Prices and distance stay strings as given, and getCurPrice and getOldPrice return them
     * unparsed.
     */
    private String curPrice;
    private String distance;
    private String endBusinessTime;
    private String isCertification;
    private String itemName;
    private String mobilePhone;
    private String oldPrice;
    /**
     * orderCount, businessState, score and shopId have no setters in this class. Each reads 0 on
     * instances filled only through the setters shown.
     */
    private int orderCount;
    /**
     * A float with no enforced range.
     */
    private float score;
    private String shopAddress;
    private int shopId;
    private String shopImgUrl;
    private String shopName;
    private String startBusinessTime;
    /**
     * A string id, while shopId is an int.
     */
    private String shopItemId;

    public String getShopItemId() {
        return shopItemId;
    }

    public void setShopItemId(String shopItemId) {
        this.shopItemId = shopItemId;
    }

    public int getBusinessState() {
        return businessState;
    }

    public String getCurPrice() {
        return curPrice;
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

    public void setEndBusinessTime(String endBusinessTime) {
        this.endBusinessTime = endBusinessTime;
    }

    public String getIsCertification() {
        return isCertification;
    }

    public void setIsCertification(String isCertification) {
        this.isCertification = isCertification;
    }

    public String getItemName() {
        return itemName;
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

    public String getOldPrice() {
        return oldPrice;
    }

    public void setOldPrice(String oldPrice) {
        this.oldPrice = oldPrice;
    }

    public int getOrderCount() {
        return orderCount;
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


    public String getShopName() {
        return shopName;
    }

    public void setShopName(String shopName) {
        this.shopName = shopName;
    }

    public void setStartBusinessTime(String startBusinessTime) {
        this.startBusinessTime = startBusinessTime;
    }
}
