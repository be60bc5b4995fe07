/*
 * Read-only finance product record filled by a field-writing parser such as Gson; only itemType is
 * numeric, while rates and amounts stay strings for display.
 */
package com.renrodex.mytime.entity.all.shop;

import com.renrodex.mytime.base.BaseEntity;

/**
 * A car finance product. itemType 0 = consumer loan, 1 = channel loan. Rates are in %, amounts
 * in 万元.
 */
public class FinanceData extends BaseEntity {

    private String id;
    /**
     * A missing itemType stays 0 and so reads as a consumer loan.
     */
    private int itemType;
    private String imgUrl;
    private String enterpriseName;
    private String name;
    /**
     * Each range is a separate min and max string; nothing here checks that min does not exceed
     * max.
     */
    private String minRate;
    private String maxRate;
    private String minAmount;
    private String maxAmount;
    private String contactPhone;

    public String getId() {
        return id;
    }

    public int getItemType() {
        return itemType;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public String getEnterpriseName() {
        return enterpriseName;
    }

    public String getName() {
        return name;
    }

    public String getMinRate() {
        return minRate;
    }

    public String getMaxRate() {
        return maxRate;
    }

    public String getMinAmount() {
        return minAmount;
    }

    public String getMaxAmount() {
        return maxAmount;
    }

    public String getContactPhone() {
        return contactPhone;
    }
}
