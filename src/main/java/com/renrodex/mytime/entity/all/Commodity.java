package com.renrodex.mytime.entity.all;

import com.renrodex.mytime.base.BaseEntity;

/**
 * The commodity record of a commodity's detail answer. It is only passed on to the payment
 * screen; nothing reads its fields.
 */
public class Commodity extends BaseEntity {

    private String id;
    private String name;
    private String imgUrl;
    private String price_way;
    private String money;
    private String voucher;
    private String point;
    private String odl_prc;
    private String description;
}
