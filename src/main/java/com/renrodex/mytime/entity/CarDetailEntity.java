/*
 * Models the car detail response as a car record, a list of detail pictures and a list of banner
 * image strings, each read through getters only. The nested beans extend BaseEntity like the outer
 * class.
 */
package com.renrodex.mytime.entity;

import com.renrodex.mytime.base.BaseEntity;

import java.util.List;

/**
 * One car's detail page: the car, its detail pictures (each opens its own page) and the banner
 * pictures. Prices are in yuan; type is 1..7.
 */
public class CarDetailEntity extends BaseEntity {

    private CarBean car;
    private List<CarDetailsImgBean> carDetailsImg;
    /**
     * Banner pictures are plain strings, unlike the detail pictures, which also carry an id and a
     * name.
     */
    private List<String> carImg;

    public CarBean getCar() {
        return car;
    }

    public List<CarDetailsImgBean> getCarDetailsImg() {
        return carDetailsImg;
    }

    public List<String> getCarImg() {
        return carImg;
    }

    public static class CarBean extends BaseEntity {

        private String name;
        private String address;
        /**
         * The prices are doubles here, unlike the text minPrice of CarSelData.
         */
        private double minPrice;
        private double maxPrice;
        private int type;
        private String shopName;
        private String label;
        private String youhui;
        private String detail;
        private String phone;
        private String deposit;

        public String getName() {
            return name;
        }

        public String getAddress() {
            return address;
        }

        public double getMinPrice() {
            return minPrice;
        }

        public double getMaxPrice() {
            return maxPrice;
        }

        public int getType() {
            return type;
        }

        public String getShopName() {
            return shopName;
        }

        public String getLabel() {
            return label;
        }

        public String getYouhui() {
            return youhui;
        }

        public String getDetail() {
            return detail;
        }

        public String getPhone() {
            return phone;
        }

        public String getDeposit() {
            return deposit;
        }
    }

    /**
     * HouseDetailEntity.HouseDetailsImgBean extends this class without adding anything, so
     * changing these fields or getters changes the house page's pictures too.
     */
    public static class CarDetailsImgBean extends BaseEntity {

        private String id;
        private String img;
        private String name;

        public String getId() {
            return id;
        }

        public String getImg() {
            return img;
        }

        public String getName() {
            return name;
        }
    }
}
