/*
 * Plain mutable holder of the signed-in user: unlike the entities here it does not extend
 * BaseEntity, and every field is a String set through its setters.
 */
package com.renrodex.mytime.entity.all.user;

/**
 * The signed-in user, built by the login screens and kept by UserUtils. Never parsed from JSON.
 */
public class User {

    private String user_id;
    /**
     * user_type is a String, so a type check must use equals; a user built without it leaves null
     * here.
     */
    private String user_type;
    private String contact_mobile;
    private String shop_id;
    private String sex;
    /**
     * Held as a string; any arithmetic on it needs parsing first.
     */
    private String jifen;

    public String getUser_id() {
        return user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public String getUser_type() {
        return user_type;
    }

    public void setUser_type(String user_type) {
        this.user_type = user_type;
    }

    public String getContact_mobile() {
        return contact_mobile;
    }

    public void setContact_mobile(String contact_mobile) {
        this.contact_mobile = contact_mobile;
    }

    public String getShop_id() {
        return shop_id;
    }

    public void setShop_id(String shop_id) {
        this.shop_id = shop_id;
    }

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public String getJifen() {
        return jifen;
    }

    public void setJifen(String jifen) {
        this.jifen = jifen;
    }
}
