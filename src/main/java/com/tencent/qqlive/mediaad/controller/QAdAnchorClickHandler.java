package com.tencent.qqlive.mediaad.controller;

/**
 * The click handling of the anchor (corner) ads: its rich-media UI listener is what the anchor
 * event operators tell.
 */
public class QAdAnchorClickHandler {
    /** The anchor ad's rich-media UI, told by the anchor event operators. */
    public interface QAdRichMediaUIListener {
    }
}
