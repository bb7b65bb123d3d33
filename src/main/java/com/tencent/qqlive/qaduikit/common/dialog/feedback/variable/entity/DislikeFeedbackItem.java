/*
 * A dislike option that keeps its own copy of the reason list, taken when it is constructed.
 */
package com.tencent.qqlive.qaduikit.common.dialog.feedback.variable.entity;

import com.tencent.qqlive.qaduikit.common.dialog.feedback.FeedBackItem;

import java.util.ArrayList;
import java.util.List;

/**
 * The dislike option with its list of reasons.
 */
public class DislikeFeedbackItem extends FeedBackItem {

    /**
     * Never null. A null argument leaves it empty.
     */
    private final List<DislikeItem> mDislikeItemList = new ArrayList<>();

    public DislikeFeedbackItem(String title, List<DislikeItem> dislikeItems) {
        super(OPTION_TYPE_DISLIKE, title);
        if (dislikeItems != null) {
            mDislikeItemList.addAll(dislikeItems);
        }
    }

    /**
     * Returns the held list itself, so a caller's changes to it show up in this item.
     */
    public List<DislikeItem> getDislikeItemList() {
        return mDislikeItemList;
    }
}
