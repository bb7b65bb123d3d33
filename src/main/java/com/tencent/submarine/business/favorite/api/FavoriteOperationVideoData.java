package com.tencent.submarine.business.favorite.api;

import com.tencent.qqlive.utils.Utils;

/**
 * A video to add, remove or ask about, by its ids.
 */
public class FavoriteOperationVideoData {
    private final String lid;
    private final String cid;
    private final String vid;

    public FavoriteOperationVideoData(String lid, String cid, String vid) {
        this.lid = lid;
        this.cid = cid;
        this.vid = vid;
    }

    public String getLid() {
        return lid;
    }

    public String getCid() {
        return cid;
    }

    public String getVid() {
        return vid;
    }

    /**
     * The key the favorite state is kept under: the widest id the video has.
     */
    public String getKeyId() {
        return FavoriteDataFactory.keyOf(lid, cid, vid);
    }
}
