package com.tencent.submarine.business.favorite.api;

public interface FavoriteOperationServerCallback {
    /**
     * The favorite state (a SubmarineFavoriteState value) that the server gave for the video.
     */
    void onReply(FavoriteOperationVideoData operation, int state);
}
