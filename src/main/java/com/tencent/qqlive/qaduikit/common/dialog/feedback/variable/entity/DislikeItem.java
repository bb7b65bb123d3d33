package com.tencent.qqlive.qaduikit.common.dialog.feedback.variable.entity;

/**
 * One dislike reason of the variable feedback dialog.
 */
public class DislikeItem {

    public String id;

    public String title;

    public DislikeItem(String id, String title) {
        this.id = id;
        this.title = title;
    }
}
