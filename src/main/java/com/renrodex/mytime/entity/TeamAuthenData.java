package com.renrodex.mytime.entity;

import com.renrodex.mytime.base.BaseEntity;

/**
 * A shop the user brought in. img is a relative path or a full URL.
 */
public class TeamAuthenData extends BaseEntity {

    private String img;
    private String shopName;
    private String detailedAddress;
    private String phone;

    public String getImg() {
        return img;
    }

    public String getShopName() {
        return shopName;
    }

    public String getDetailedAddress() {
        return detailedAddress;
    }

    public String getPhone() {
        return phone;
    }
}
