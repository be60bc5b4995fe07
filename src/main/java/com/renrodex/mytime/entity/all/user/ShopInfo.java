/*
 * Groups a shop's profile with a list of its image entries, as nested beans that only carry data.
 * ShopInfo points at one ShopBean and a List of ShopImgsBean, and callers reach every detail
 * through these getters. Nothing here fills defaults, validates values or ties the image list to
 * the shop. ShopInfo and both nested classes implement Serializable, so the whole object can go
 * through Java serialization as long as the list instance is serializable too.
 */
package com.renrodex.mytime.entity.all.user;

import java.io.Serializable;
import java.util.List;

public class ShopInfo implements Serializable {

    /**
     * Null until set; getShop() returns it as is, so callers must check it before reading shop
     * fields.
     */
    private ShopBean shop;

    /**
     * The getter hands out the stored list by reference, so changes made through it show in this
     * object; the list may be null or empty.
     */
    private List<ShopImgsBean> shopImgs;

    public ShopBean getShop() {
        return shop;
    }

    public void setShop(ShopBean shop) {
        this.shop = shop;
    }

    public List<ShopImgsBean> getShopImgs() {
        return shopImgs;
    }

    public void setShopImgs(List<ShopImgsBean> shopImgs) {
        this.shopImgs = shopImgs;
    }

    /**
     * A static nested class, so it needs no ShopInfo instance and can be created and serialized on
     * its own.
     */
    public static class ShopBean implements Serializable{

        private String businessLicenseImg;
        private String city;
        private String detailedAddress;
        private String district;
        /**
         * Opening and closing times are plain strings, with no format check and no ordering
         * enforced between start and end.
         */
        private String endBusinessHours;
        private String phone;
        private String province;
        /**
         * A primitive int, so it reads 0 when never assigned; this class offers only a getter for
         * it.
         */
        private int reviewStatus;
        private String shopContacts;
        private String shopName;
        private String startBusinessHours;

        public String getProvince() {
            return province;
        }

        public void setProvince(String province) {
            this.province = province;
        }

        public String getBusinessLicenseImg() {
            return businessLicenseImg;
        }

        public void setBusinessLicenseImg(String businessLicenseImg) {
            this.businessLicenseImg = businessLicenseImg;
        }

        public String getCity() {
            return city;
        }

        public void setCity(String city) {
            this.city = city;
        }

        public String getDetailedAddress() {
            return detailedAddress;
        }

        public void setDetailedAddress(String detailedAddress) {
            this.detailedAddress = detailedAddress;
        }

        public String getDistrict() {
            return district;
        }

        public void setDistrict(String district) {
            this.district = district;
        }

        public String getEndBusinessHours() {
            return endBusinessHours;
        }

        public void setEndBusinessHours(String endBusinessHours) {
            this.endBusinessHours = endBusinessHours;
        }

        public String getPhone() {
            return phone;
        }

        public void setPhone(String phone) {
            this.phone = phone;
        }

        public int getReviewStatus() {
            return reviewStatus;
        }

        public String getShopContacts() {
            return shopContacts;
        }

        public void setShopContacts(String shopContacts) {
            this.shopContacts = shopContacts;
        }

        public String getShopName() {
            return shopName;
        }

        public void setShopName(String shopName) {
            this.shopName = shopName;
        }

        public String getStartBusinessHours() {
            return startBusinessHours;
        }

        public void setStartBusinessHours(String startBusinessHours) {
            this.startBusinessHours = startBusinessHours;
        }
    }

    /**
     * One image entry; the URL is stored exactly as given.
     */
    public static class ShopImgsBean implements Serializable{
        private String imgUrl;

        public String getImgUrl() {
            return imgUrl;
        }

        public void setImgUrl(String imgUrl) {
            this.imgUrl = imgUrl;
        }
    }
}
