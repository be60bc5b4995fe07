/*
 * Holds one record of a consumer's spending at a shop, with the paid and returned amounts, as a
 * plain bean on top of BaseEntity. Values are set and read through accessors, with no checks and
 * no derived fields.
 */
package com.renrodex.mytime.entity.all.user;

import com.renrodex.mytime.base.BaseEntity;

public class BackMoneyData extends BaseEntity {

    /**
     * Boxed Double, so an amount that was never set stays null rather than 0.0.
     */
    private  Double amount;
    private String consumersAccount;
    /**
     * Kept as text exactly as supplied; nothing here parses or checks the time format.
     */
    private String consumptionTime;
    /**
     * payAmount and returnAmount are stored independently; neither is computed from amount or from
     * each other.
     */
    private Double payAmount;
    private Double returnAmount;
    private String shopName;

    public void setAmount(Double amount){
        this.amount = amount;
    }

    public String getConsumersAccount() {
        return consumersAccount;
    }

    public void setConsumersAccount(String consumersAccount) {
        this.consumersAccount = consumersAccount;
    }

    public String getConsumptionTime() {
        return consumptionTime;
    }

    public void setConsumptionTime(String consumptionTime) {
        this.consumptionTime = consumptionTime;
    }

    public Double getPayAmount() {
        return payAmount;
    }

    public void setPayAmount(Double payAmount) {
        this.payAmount = payAmount;
    }

    public Double getReturnAmount() {
        return returnAmount;
    }

    public void setReturnAmount(Double returnAmount) {
        this.returnAmount = returnAmount;
    }

    public String getShopName() {
        return shopName;
    }

    public void setShopName(String shopName) {
        this.shopName = shopName;
    }
}
