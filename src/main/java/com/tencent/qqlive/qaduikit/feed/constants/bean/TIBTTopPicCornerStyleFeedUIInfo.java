/*
 * Top-picture TIBT layout that inherits all sizing from its parent and changes only the bottom
 * style, to 16 for every size type.
 */
package com.tencent.qqlive.qaduikit.feed.constants.bean;

public class TIBTTopPicCornerStyleFeedUIInfo extends TIBTTopPicStyleFeedUIInfo {
    @Override
    public int getBottomUIStyle(int uiSizeType) {
        return 16;
    }
}
