package com.renrodex.mytime.entity.all.home;

import com.renrodex.mytime.base.BaseEntity;

/**
 * A picture of the home page banner (relative image path).
 */
public class BannerOne extends BaseEntity {

    private String imgPath;

    public String getImgPath() {
        return imgPath;
    }
}
