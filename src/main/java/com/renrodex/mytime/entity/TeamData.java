package com.renrodex.mytime.entity;

import com.renrodex.mytime.base.BaseEntity;

/**
 * Describes one team member: a numeric id plus three strings, an avatar URL, a membership flag and
 * a phone number. The three strings have getters and setters, but id can only be read.
 */
public class TeamData extends BaseEntity {

    private int id;
    private String headimgurl;
    /**
     * The membership flag is kept as a String rather than a boolean, so callers compare text
     * values.
     */
    private String ifhuiyuan;
    private String shouji;

    public String getHeadimgurl() {
        return headimgurl;
    }

    public void setHeadimgurl(String headimgurl) {
        this.headimgurl = headimgurl;
    }

    public int getId() {
        return id;
    }

    public String getIfhuiyuan() {
        return ifhuiyuan;
    }

    public void setIfhuiyuan(String ifhuiyuan) {
        this.ifhuiyuan = ifhuiyuan;
    }

    public String getShouji() {
        return shouji;
    }

    public void setShouji(String shouji) {
        this.shouji = shouji;
    }
}
