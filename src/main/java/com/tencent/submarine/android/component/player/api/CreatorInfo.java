/*
 * Serializable bean carrying a creator's id, name, image URL, label text and a position to resume
 * from, with a getter and a setter for each field.
 */
package com.tencent.submarine.android.component.player.api;

import java.io.Serializable;

/**
 * The creator of a video: name, head image, label, and the position to continue from on the
 * creator's feed page.
 */
public class CreatorInfo implements Serializable {
    private String creatorId;
    private String creatorName;
    private String creatorImageUrl;
    private String labelText;
    private long currentPosition;

    public String getCreatorId() {
        return creatorId;
    }

    public void setCreatorId(String creatorId) {
        this.creatorId = creatorId;
    }

    public String getCreatorName() {
        return creatorName;
    }

    public void setCreatorName(String creatorName) {
        this.creatorName = creatorName;
    }

    public String getCreatorImageUrl() {
        return creatorImageUrl;
    }

    public void setCreatorImageUrl(String creatorImageUrl) {
        this.creatorImageUrl = creatorImageUrl;
    }

    public String getLabelText() {
        return labelText;
    }

    public void setLabelText(String labelText) {
        this.labelText = labelText;
    }

    public long getCurrentPosition() {
        return currentPosition;
    }

    /**
     * This setter takes a boxed Long so callers can pass null, which is stored as 0.
     * getCurrentPosition therefore returns 0 when no position was given, the same as for a fresh
     * object.
     */
    public void setCurrentPosition(Long currentPosition) {
        this.currentPosition = currentPosition == null ? 0 : currentPosition;
    }
}
