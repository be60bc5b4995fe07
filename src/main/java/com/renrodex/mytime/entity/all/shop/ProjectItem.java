/*
 * Service item record that, unlike most entities here, has a setter for every field, so it can be
 * parsed from an answer and also built or edited locally, e.g. grouped into a ProjectGen. Every
 * field is a String, including the flags and ids.
 */
package com.renrodex.mytime.entity.all.shop;

import com.renrodex.mytime.base.BaseEntity;

/**
 * A service item a shop can offer. itemType "1" = catalogue item, "0" = combo; categoryId "1".."4"
 * (洗车, 保养, 美容, 装潢), "" or "0" for a combo. A non-empty shopItemId marks the item as chosen
 * by the shop; isRecommend is "1" or "0". Combos are told apart by gatherIdenty.
 */
public class ProjectItem extends BaseEntity {

    private String itemId;
    private String itemName;
    /**
     * Type, category and flags are strings, so tests must use equals("1") rather than a numeric
     * comparison.
     */
    private String itemType;
    /**
     * A combo check on categoryId must accept both "" and "0", and null as well when the field was
     * never set.
     */
    private String categoryId;
    private String categoryName;
    /**
     * Being chosen is derived from this field, so setting it to "" unmarks the item; there is no
     * separate chosen flag.
     */
    private String shopItemId;
    private String isRecommend;
    /**
     * Prices are strings as well; any sum or comparison needs parsing first.
     */
    private String oldPrice;
    private String curPrice;
    private String description;
    private String gatherIdenty;

    public String getItemId() {
        return itemId;
    }

    public void setItemId(String itemId) {
        this.itemId = itemId;
    }

    public String getItemName() {
        return itemName;
    }

    public void setItemName(String itemName) {
        this.itemName = itemName;
    }

    public String getItemType() {
        return itemType;
    }

    public void setItemType(String itemType) {
        this.itemType = itemType;
    }

    public String getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(String categoryId) {
        this.categoryId = categoryId;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }

    public String getShopItemId() {
        return shopItemId;
    }

    public void setShopItemId(String shopItemId) {
        this.shopItemId = shopItemId;
    }

    public String getIsRecommend() {
        return isRecommend;
    }

    public void setIsRecommend(String isRecommend) {
        this.isRecommend = isRecommend;
    }

    public String getOldPrice() {
        return oldPrice;
    }

    public void setOldPrice(String oldPrice) {
        this.oldPrice = oldPrice;
    }

    public String getCurPrice() {
        return curPrice;
    }

    public void setCurPrice(String curPrice) {
        this.curPrice = curPrice;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getGatherIdenty() {
        return gatherIdenty;
    }

    public void setGatherIdenty(String gatherIdenty) {
        this.gatherIdenty = gatherIdenty;
    }
}
