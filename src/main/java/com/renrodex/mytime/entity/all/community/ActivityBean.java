/*
 * Holds a list of activity entries plus a category list, and unlike most entities here it does not
 * extend BaseEntity. Each AvoListBean entry carries text, address, category title, time strings,
 * cost, participant bounds, publisher data and images. Accessors pass references and values
 * straight through. Counts are ints, while times and expenses are strings stored as given.
 */
package com.renrodex.mytime.entity.all.community;

import java.util.List;

public class ActivityBean {

    private List<AvoListBean> avoList;
    /**
     * Typed as List<Object>, so elements of any kind can be stored. This class offers only a
     * setter for it.
     */
    private List<Object> catList;

    public List<AvoListBean> getAvoList() {
        return avoList;
    }

    public void setAvoList(List<AvoListBean> avoList) {
        this.avoList = avoList;
    }

    public void setCatList(List<Object> catList) {
        this.catList = catList;
    }

    public static class AvoListBean {

        private String address;
        private String catTitle;
        private String content;
        private String createdStr1;
        private String createdStr2;
        private String endTime;
        /**
         * expenses is kept as a string, so no numeric parsing or currency handling happens here.
         */
        private String expenses;
        /**
         * maxNum and minNum have getters but no setters in this class, so both read 0 on instances
         * filled only through these setters. No ordering between the two is enforced here.
         */
        private int maxNum;
        private int minNum;
        /**
         * Read through getPubicerId, spelled as it stands. It has no setter here, so it reads 0 by
         * default.
         */
        private int pubicerId;
        private String publicerPhone;
        private String publicerPic;
        private String role;
        private String startTime;
        private String title;
        private List<?> imgList;

        public String getAddress() {
            return address;
        }

        public void setAddress(String address) {
            this.address = address;
        }

        public String getCatTitle() {
            return catTitle;
        }

        public void setCatTitle(String catTitle) {
            this.catTitle = catTitle;
        }

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public String getCreatedStr1() {
            return createdStr1;
        }

        public void setCreatedStr1(String createdStr1) {
            this.createdStr1 = createdStr1;
        }

        public void setCreatedStr2(String createdStr2) {
            this.createdStr2 = createdStr2;
        }

        public String getEndTime() {
            return endTime;
        }

        public void setEndTime(String endTime) {
            this.endTime = endTime;
        }

        public void setExpenses(String expenses) {
            this.expenses = expenses;
        }

        public int getMaxNum() {
            return maxNum;
        }


        public int getMinNum() {
            return minNum;
        }


        public int getPubicerId() {
            return pubicerId;
        }


        public void setPublicerPhone(String publicerPhone) {
            this.publicerPhone = publicerPhone;
        }

        public String getPublicerPic() {
            return publicerPic;
        }

        public void setPublicerPic(String publicerPic) {
            this.publicerPic = publicerPic;
        }

        public void setRole(String role) {
            this.role = role;
        }


        public String getStartTime() {
            return startTime;
        }

        public void setStartTime(String startTime) {
            this.startTime = startTime;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public void setImgList(List<?> imgList) {
            this.imgList = imgList;
        }
    }
}
