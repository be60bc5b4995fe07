/*
 * Holds one commodity with read-only getters, every field as text. price_way picks which of money,
 * voucher and point make up the price: for "4" that is voucher plus money, and for "5" points plus
 * money.
 */
package com.renrodex.mytime.entity;

import com.renrodex.mytime.base.BaseEntity;

/**
 * A commodity on sale. price_way tells how it is paid: "1" money, "2" voucher, "3" points,
 * "4" voucher and money, "5" points and money.
 */
public class HomeGoods extends BaseEntity {

    private String id;
    private String name;
    private String imgUrl;
    private String price_way;
    private String money;
    private String voucher;
    private String point;
    private String odl_prc;
    private String description;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public String getPrice_way() {
        return price_way;
    }

    public String getMoney() {
        return money;
    }

    public String getVoucher() {
        return voucher;
    }

    public String getPoint() {
        return point;
    }

    public String getOdl_prc() {
        return odl_prc;
    }

    public String getDescription() {
        return description;
    }
}
