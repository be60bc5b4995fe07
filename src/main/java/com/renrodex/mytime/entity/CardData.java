/*
 * Holds one voucher record with read-only getters. state and isOverdue are separate codes, so a
 * record can be unused yet expired, and amount stays text for callers to parse or show.
 */
package com.renrodex.mytime.entity;

import com.renrodex.mytime.base.BaseEntity;

/**
 * A card voucher of the user. state 0 = unused; isOverdue 0 = valid, 1 = expired. amount is
 * numeric text.
 */
public class CardData extends BaseEntity {

    private int id;
    private int state;
    private int isOverdue;
    private String cardVoucherName;
    private String amount;
    private String endTime;
    private String type;

    public int getId() {
        return id;
    }

    public int getState() {
        return state;
    }

    public int getIsOverdue() {
        return isOverdue;
    }

    public String getCardVoucherName() {
        return cardVoucherName;
    }

    public String getAmount() {
        return amount;
    }

    public String getEndTime() {
        return endTime;
    }

    public String getType() {
        return type;
    }
}
