/*
 * Holds one search-history entry as a single shop-name string, read and written through plain
 * accessors. It is null until set.
 */
package com.renrodex.mytime.entity.all.shop;

import com.renrodex.mytime.base.BaseEntity;

public class SearchHistory extends BaseEntity {
    private String his_shop_name;

    public String getHis_shop_name() {
        return his_shop_name;
    }

    public void setHis_shop_name(String his_shop_name) {
        this.his_shop_name = his_shop_name;
    }
}
