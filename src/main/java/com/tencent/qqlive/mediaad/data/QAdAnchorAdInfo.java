package com.tencent.qqlive.mediaad.data;

/**
 * An anchor ad as its controller tells of it: its type, order, anchor, and whether the player's other
 * corner ads hide while it shows.
 */
public class QAdAnchorAdInfo {
    public final int adType;
    public final String orderId;
    public final String anchorId;
    public final boolean hideWholeSuperCorner;

    public QAdAnchorAdInfo(int adType, String orderId, String anchorId, boolean hideWholeSuperCorner) {
        this.adType = adType;
        this.orderId = orderId;
        this.anchorId = anchorId;
        this.hideWholeSuperCorner = hideWholeSuperCorner;
    }
}
