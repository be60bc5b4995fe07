package com.renrodex.mytime.entity;

import com.renrodex.mytime.base.BaseEntity;

import java.util.List;

/**
 * The house home page: banner, three activity pictures, recommended houses (tj) and popular cities.
 */
public class HouseIndex extends BaseEntity {

    private List<BannerBean> banner;
    private List<ActivityBean> activity;
    private List<TjBean> tj;
    private List<PopularBean> popular;

    public List<BannerBean> getBanner() {
        return banner;
    }

    public List<ActivityBean> getActivity() {
        return activity;
    }

    public List<TjBean> getTj() {
        return tj;
    }

    public List<PopularBean> getPopular() {
        return popular;
    }

    public static class BannerBean extends BaseEntity {

        private String title;
        private String url;
        private String imgPath;

        public String getTitle() {
            return title;
        }

        public String getUrl() {
            return url;
        }

        public String getImgPath() {
            return imgPath;
        }
    }

    public static class ActivityBean extends BaseEntity {

        private String imgUrl;
        private String url;

        public String getImgUrl() {
            return imgUrl;
        }

        public String getUrl() {
            return url;
        }
    }

    public static class TjBean extends BaseEntity {

        private String imgUrl;
        private String title;
        private String productId;

        public String getImgUrl() {
            return imgUrl;
        }

        public String getTitle() {
            return title;
        }

        public String getProductId() {
            return productId;
        }
    }

    /**
     * A popular city; its title is searched for in the house list.
     */
    public static class PopularBean extends BaseEntity {

        private String imgUrl;
        private String title;

        public String getImgUrl() {
            return imgUrl;
        }

        public String getTitle() {
            return title;
        }
    }
}
