package com.renrodex.mytime.entity.all.home;

import com.renrodex.mytime.base.BaseEntity;

import java.util.List;

/**
 * One recommendation slot of the home page: a text (carTj.content) and its pictures. The home page
 * reads slots 0..5: 0 the VIP caption, 1 the second banner, 2 and 3 car ids, 4 and 5 house ids.
 */
public class CarRecommended extends BaseEntity {

    private CarTjBean carTj;
    private List<CarTjImgsBean> carTjImgs;

    public CarTjBean getCarTj() {
        return carTj;
    }

    public List<CarTjImgsBean> getCarTjImgs() {
        return carTjImgs;
    }

    public static class CarTjBean extends BaseEntity {

        private String content;

        public String getContent() {
            return content;
        }
    }

    public static class CarTjImgsBean extends BaseEntity {

        private String imgPath;

        public String getImgPath() {
            return imgPath;
        }
    }
}
