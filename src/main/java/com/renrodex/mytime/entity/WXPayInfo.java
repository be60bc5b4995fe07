package com.renrodex.mytime.entity;

import com.google.gson.annotations.SerializedName;
import com.renrodex.mytime.base.BaseEntity;

/**
 * The WeChat prepay order an order-creating call answers with; its values fill a PayReq.
 * "package" is a Java keyword, so that key is held in packageX.
 */
public class WXPayInfo extends BaseEntity {

    private String orderId;
    private String mch_id;
    private String prepay_id;
    @SerializedName("package")
    private String packageX;
    private String nonce_str;
    private String timestamp;
    private String sign;

    public String getOrderId() {
        return orderId;
    }

    public String getMch_id() {
        return mch_id;
    }

    public String getPrepay_id() {
        return prepay_id;
    }

    public String getPackageX() {
        return packageX;
    }

    public String getNonce_str() {
        return nonce_str;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public String getSign() {
        return sign;
    }
}
