package com.tencent.tdf.core;

/**
 * What a TDF node tree needs from the card (or card-like page) it renders in.
 */
public interface TDFCardLikeContext {
    /** The tree changed; the card's surface draws again. */
    void invalidateSurface();
}
