/*
 * Serialises one pause ad as a JCE struct, with its eight fields under tags 0 to 7. writeTo skips
 * any null object field but always writes the showmask flag, and readFrom reads the same tags in
 * the same order back into the fields. The static cache_ instances are shared type samples that
 * readFrom hands to the reader. Tags must stay in step with the peer that builds or reads this
 * struct, since a renumbered tag would land in the wrong field.
 */
package com.tencent.qqlive.ona.protocol.jce;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

/**
 * One pause ad (JCE struct, fields the pause views read): its order, poster, video, action button, play info,
 * whether a mask covers the video, its light interaction (shake) and the share of a shaped poster that takes clicks.
 */
public final class AdInsideVideoPauseItem extends JceStruct {
    public AdPauseOrderItem pauseOrderItem = null;
    public Poster poster = null;
    public AdVideoItem videoItem = null;
    public AdCustomActionButtonInfo actionButton = null;
    public AdInsideVideoPauseInfo pauseInfo = null;
    /**
     * A primitive flag, so it is sent even when false and has no absent state in this object.
     */
    public boolean showmask = false;
    public AdPauseLightInteractionInfo lightInteractionInfo = null;
    public AdVisibleClickArea visibleClickArea = null;

    /**
     * One sample per object-typed field, shared by every instance of this class and only passed to
     * the reader to name the type to decode.
     */
    static AdPauseOrderItem cache_pauseOrderItem = new AdPauseOrderItem();
    static Poster cache_poster = new Poster();
    static AdVideoItem cache_videoItem = new AdVideoItem();
    static AdCustomActionButtonInfo cache_actionButton = new AdCustomActionButtonInfo();
    static AdInsideVideoPauseInfo cache_pauseInfo = new AdInsideVideoPauseInfo();
    static AdPauseLightInteractionInfo cache_lightInteractionInfo = new AdPauseLightInteractionInfo();
    static AdVisibleClickArea cache_visibleClickArea = new AdVisibleClickArea();

    public AdInsideVideoPauseItem() {
    }

    @Override
    public void writeTo(JceOutputStream os) {
        if (pauseOrderItem != null) {
            os.write(pauseOrderItem, 0);
        }
        if (poster != null) {
            os.write(poster, 1);
        }
        if (videoItem != null) {
            os.write(videoItem, 2);
        }
        if (actionButton != null) {
            os.write(actionButton, 3);
        }
        if (pauseInfo != null) {
            os.write(pauseInfo, 4);
        }
        // Written unconditionally at tag 5, between the optional fields, so a reader always finds
        // this tag when this writer produced the stream.
        os.write(showmask, 5);
        if (lightInteractionInfo != null) {
            os.write(lightInteractionInfo, 6);
        }
        if (visibleClickArea != null) {
            os.write(visibleClickArea, 7);
        }
    }

    @Override
    public void readFrom(JceInputStream is) {
        pauseOrderItem = (AdPauseOrderItem) is.read(cache_pauseOrderItem, 0, false);
        poster = (Poster) is.read(cache_poster, 1, false);
        videoItem = (AdVideoItem) is.read(cache_videoItem, 2, false);
        actionButton = (AdCustomActionButtonInfo) is.read(cache_actionButton, 3, false);
        pauseInfo = (AdInsideVideoPauseInfo) is.read(cache_pauseInfo, 4, false);
        // The current value is passed as the fallback the reader gives back when tag 5 is missing
        // from the stream.
        showmask = is.read(showmask, 5, false);
        lightInteractionInfo = (AdPauseLightInteractionInfo) is.read(cache_lightInteractionInfo, 6, false);
        visibleClickArea = (AdVisibleClickArea) is.read(cache_visibleClickArea, 7, false);
    }
}
