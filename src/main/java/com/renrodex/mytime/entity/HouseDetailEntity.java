/*
 * Models the house detail response the same way as the car detail: a house record, detail pictures
 * and banner image strings, all read through getters. status and type are plain ints whose codes
 * the class comment gives.
 */
package com.renrodex.mytime.entity;

import com.renrodex.mytime.base.BaseEntity;

import java.util.List;

/**
 * One house's detail page: the house, its detail pictures (each opens its own page) and the
 * banner pictures. status 1 = 待售, 2 = 在售, other = 售罄; type is 1..9.
 */
public class HouseDetailEntity extends BaseEntity {

    private HouseBean house;
    /**
     * The element type extends CarDetailEntity.CarDetailsImgBean and adds nothing, so each item
     * has exactly an id, img and name, and can go wherever a car picture bean is expected.
     */
    private List<HouseDetailsImgBean> houseDetailsImg;
    private List<String> houseImg;

    public HouseBean getHouse() {
        return house;
    }

    public List<HouseDetailsImgBean> getHouseDetailsImg() {
        return houseDetailsImg;
    }

    public List<String> getHouseImg() {
        return houseImg;
    }

    public static class HouseBean extends BaseEntity {

        private String name;
        /**
         * Any value other than 1 or 2 reads as sold out, including 0 and unknown codes.
         */
        private int status;
        private String address;
        /**
         * Kept as text, unlike the double prices of CarDetailEntity.CarBean.
         */
        private String averagePrice;
        private int type;
        private String kaifashang;
        private String label;
        private String youhui;
        private String detail;
        private String phone;
        private String deposit;

        public String getName() {
            return name;
        }

        public int getStatus() {
            return status;
        }

        public String getAddress() {
            return address;
        }

        public String getAveragePrice() {
            return averagePrice;
        }

        public int getType() {
            return type;
        }

        public String getKaifashang() {
            return kaifashang;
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

    /** A detail picture, the same record as a car's. */
    public static class HouseDetailsImgBean extends CarDetailEntity.CarDetailsImgBean {
    }
}
