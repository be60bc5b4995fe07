package com.renrodex.mytime.entity.all.home;

import com.renrodex.mytime.base.BaseEntity;

/**
 * A notice on the home page; url is the page it opens.
 */
public class Affiche extends BaseEntity {

    private String title;
    private String url;

    public String getTitle() {
        return title;
    }

    public String getUrl() {
        return url;
    }
}
