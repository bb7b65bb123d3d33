/*
 * Serializable holder of share data with one getter and setter per string field; every field
 * starts null and the setters store what they get without checks. Being Serializable lets it
 * travel inside VideoInfo, which keeps one and is Serializable itself.
 */
package com.tencent.submarine.android.component.player.api;

import java.io.Serializable;

/**
 * What a video is shared with: title, subtitle, page url, image and logo.
 */
public class ShareInfo implements Serializable {
    private String title;
    private String subtitle;
    private String url;
    private String targetUrl;
    private String imageUrl;
    private String logo;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getTargetUrl() {
        return targetUrl;
    }

    public void setTargetUrl(String targetUrl) {
        this.targetUrl = targetUrl;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getLogo() {
        return logo;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }
}
