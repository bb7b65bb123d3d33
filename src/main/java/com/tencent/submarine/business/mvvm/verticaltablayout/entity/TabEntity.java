package com.tencent.submarine.business.mvvm.verticaltablayout.entity;

/**
 * One tab of a VerticalTabLayout: a key to find it by, a title and an optional subtitle.
 */
public class TabEntity {
    private final String key;
    private final String title;
    private final String subTitle;

    public TabEntity(String title) {
        this("", title, "");
    }

    public TabEntity(String key, String title) {
        this(key, title, "");
    }

    public TabEntity(String key, String title, String subTitle) {
        this.key = key;
        this.title = title;
        this.subTitle = subTitle;
    }

    public String getKey() {
        return key;
    }

    public String getTitle() {
        return title;
    }

    public String getSubTitle() {
        return subTitle;
    }
}
