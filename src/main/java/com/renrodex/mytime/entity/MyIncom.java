/*
 * Carries six income totals as doubles, such as available balance, cash total and total earnings.
 * There are no setters, so the class exposes these values read-only. Each stays 0.0 unless filled
 * some other way.
 */
package com.renrodex.mytime.entity;

import com.renrodex.mytime.base.BaseEntity;

public class MyIncom extends BaseEntity {

    private double areaReturns;
    private double availableBalance;
    private double cashTotal;
    private double shopReturns;
    private double teamReturns;
    private double totalEarnings;

    public double getAreaReturns() {
        return areaReturns;
    }

    public double getAvailableBalance() {
        return availableBalance;
    }

    public double getCashTotal() {
        return cashTotal;
    }

    public double getShopReturns() {
        return shopReturns;
    }

    public double getTeamReturns() {
        return teamReturns;
    }

    public double getTotalEarnings() {
        return totalEarnings;
    }
}
