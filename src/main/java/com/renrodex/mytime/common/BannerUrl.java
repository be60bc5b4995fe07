package com.renrodex.mytime.common;

/**
 * One banner picture: the image path or URL given to the banner widgets.
 */
public class BannerUrl {

    private String url;

    public BannerUrl(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }
}
