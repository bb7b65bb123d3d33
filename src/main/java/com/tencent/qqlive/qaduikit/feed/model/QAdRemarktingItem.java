package com.tencent.qqlive.qaduikit.feed.model;

/** One app of a remarketing row: icon, name and the button's word. */
public class QAdRemarktingItem implements IQAdItem {
    public String appIcon;
    public String apkNameText;
    public String actionButtonText;
}
