/*
 * Top-picture TIBT layout with a fixed bottom style of 9 that asks for the ad tag inside the
 * poster. Its bottom height is the inherited height, optionally increased by a value carried in
 * the extra data.
 */
package com.tencent.qqlive.qaduikit.feed.constants.bean;

/**
 * 上图的TIBT样式
 */
public class TIBTTopPicStyleFeedUIInfo extends CommonFeedUIInfo {

    private static final String TAG = "TIBTTopPicStyleFeedUIInfo";

    @Override
    public int getBottomUIStyle(int uiSizeType) {
        return 9;
    }

    @Override
    public boolean needAdTagInPoster() {
        return true;
    }

    @Override
    public float getBottomHeight(int uiSizeType, ExtraData extraData) {
        float bottomHeight = super.getBottomHeight(uiSizeType, extraData);

        // 有额外的底部高度时加上
        if (extraData != null && uiSizeType == 1) {
            Object data = extraData.getExtra(4);
            if (data instanceof Integer) {
                bottomHeight = bottomHeight + (Integer) data;
            }
        }
        return bottomHeight;

    }
}
