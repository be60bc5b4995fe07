/*
 * Read-only review record filled by a field-writing parser such as Gson; only score is numeric.
 */
package com.renrodex.mytime.entity.all.shop;

import com.renrodex.mytime.base.BaseEntity;

/**
 * A customer's review of a shop. label is a comma-separated list.
 */
public class EstimateInfo extends BaseEntity {

    private String headimgurl;
    private String userName;
    private String commentTimeString;
    /**
     * A score missing from the answer stays 0.0.
     */
    private double score;
    private String projectName;
    private String content;
    /**
     * Kept as one string: splitting it on "," is left to callers, and an empty label splits to one
     * empty tag, not to none.
     */
    private String label;

    public String getHeadimgurl() {
        return headimgurl;
    }

    public String getUserName() {
        return userName;
    }

    public String getCommentTimeString() {
        return commentTimeString;
    }

    public double getScore() {
        return score;
    }

    public String getProjectName() {
        return projectName;
    }

    public String getContent() {
        return content;
    }

    public String getLabel() {
        return label;
    }
}
