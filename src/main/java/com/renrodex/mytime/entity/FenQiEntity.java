/*
 * Holds an instalment plan record: a picture, a URL, one purchase summary, and a list of repayment
 * rows. The two nested static classes can be created without an outer instance. Each extends
 * BaseEntity like the outer class.
 */
package com.renrodex.mytime.entity;

import com.renrodex.mytime.base.BaseEntity;

import java.util.List;

public class FenQiEntity extends BaseEntity{

    private String pic;
    private String httpUrl;
    private InsuranceBuyBean insuranceBuy;
    /**
     * The list is null until set, so callers should check it before iterating.
     */
    private List<InsuranceRepayListBean> insuranceRepayList;

    public String getHttpUrl() {
        return httpUrl;
    }

    public void setHttpUrl(String httpUrl) {
        this.httpUrl = httpUrl;
    }

    public InsuranceBuyBean getInsuranceBuy() {
        return insuranceBuy;
    }

    public void setInsuranceBuy(InsuranceBuyBean insuranceBuy) {
        this.insuranceBuy = insuranceBuy;
    }

    public String getPic() {
        return pic;
    }

    public void setPic(String pic) {
        this.pic = pic;
    }

    public List<InsuranceRepayListBean> getInsuranceRepayList() {
        return insuranceRepayList;
    }

    public void setInsuranceRepayList(List<InsuranceRepayListBean> insuranceRepayList) {
        this.insuranceRepayList = insuranceRepayList;
    }

    /**
     * This summary of the plan's amounts keeps money as double. Apart from the id,
     * lastRepayTimeStr is the only field with a setter, and it has no getter here.
     */
    public static class InsuranceBuyBean extends BaseEntity{

        private double downPayment;
        private double eachAmount;
        private int id;
        private String lastRepayTimeStr;
        private double repayTotalAmount;
        private double surplusTotalAmount;
        private double totalAmount;

        public double getDownPayment() {
            return downPayment;
        }

        public double getEachAmount() {
            return eachAmount;
        }

        public int getId() {
            return id;
        }

        public void setLastRepayTimeStr(String lastRepayTimeStr) {
            this.lastRepayTimeStr = lastRepayTimeStr;
        }

        public double getRepayTotalAmount() {
            return repayTotalAmount;
        }

        public double getSurplusTotalAmount() {
            return surplusTotalAmount;
        }

        public double getTotalAmount() {
            return totalAmount;
        }
    }

    /**
     * Each row has an amount, a time string, and two int fields, repay and status. Their meaning
     * is not decided anywhere in this class.
     */
    public static class InsuranceRepayListBean extends BaseEntity{

        private int repay;
        private double repayAmount;
        private String repayTimeStr;
        private int status;

        public int getRepay() {
            return repay;
        }

        public double getRepayAmount() {
            return repayAmount;
        }

        public String getRepayTimeStr() {
            return repayTimeStr;
        }

        /**
         * Only the time string can be replaced through a setter. The other row values have getters
         * alone.
         */
        public void setRepayTimeStr(String repayTimeStr) {
            this.repayTimeStr = repayTimeStr;
        }

        public int getStatus() {
            return status;
        }
    }
}
