/*
 * Read-only shipping address record whose fields, with no setters, come from a field-writing
 * parser such as Gson; getters return them unchanged.
 */
package com.renrodex.mytime.entity.all;

import com.renrodex.mytime.base.BaseEntity;

/**
 * A shipping address of the user.
 */
public class GoodsAddress extends BaseEntity {

    private String id;
    private String name;
    private String phone;
    /**
     * The address is kept split into province, city, district and detailedAddress; any joined
     * display line is built by callers.
     */
    private String province;
    private String city;
    private String district;
    private String detailedAddress;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getPhone() {
        return phone;
    }

    public String getProvince() {
        return province;
    }

    public String getCity() {
        return city;
    }

    public String getDistrict() {
        return district;
    }

    public String getDetailedAddress() {
        return detailedAddress;
    }
}
