/*
 * TIBT-style layout that picks a fixed poster width for each size type. It derives the bottom
 * height from the system screen density plus two H3 dimensions, and its bottom style is 3 except
 * for size type 0.
 */
package com.tencent.qqlive.qaduikit.feed.constants.bean;

import android.content.res.Resources;
import android.util.Log;

import com.tencent.qqlive.qaduikit.feed.constants.QAdFeedUIHelper;
import com.tencent.qqlive.qaduikit.feed.utils.QAdUIUtils;

/**
 * TIBT样式
 */
public class TIBTStyleFeedUIInfo extends CommonFeedUIInfo{

    private static final String TAG = "TIBTStyleFeedUIInfo";
    private static final float SCALE_DEGAULT = 3.0F;


    @Override
    public int getPosterWidth(int uiSizeType, int width) {
        int posterWidth = width;
        // Size types 1 to 4 each map to a fixed dp width. Any other value, including 0, logs a
        // debug message and falls back to the full width passed in.
        switch (uiSizeType) {
            case 2:
                posterWidth = QAdUIUtils.dip2px(171);
                break;
            case 4:
                posterWidth = QAdUIUtils.dip2px(167);
                break;
            case 3:
                posterWidth = QAdUIUtils.dip2px(152);
                break;
            case 1:
                posterWidth = QAdUIUtils.dip2px(130);
                break;
            default:
                Log.d(TAG, "getPosterWidth: uiSizeType:" + uiSizeType + " is unknown");
        }
        return posterWidth;
    }

    @Override
    public int getBottomUIStyle(int uiSizeType) {
        // Size type 0 gets bottom style 0.
        if (uiSizeType == 0) {
            return 0;
        }
        return 3;
    }


    /**
     * Density comes from Resources.getSystem(), the system display metrics. At density 3 the extra
     * term is zero, giving 50dp; at density 2 it is |3 - 2| * 32 = 32, giving 82dp. The H3
     * dimension for the size type is then added twice.
     */
    @Override
    public float getBottomHeight(int uiSizeType, ExtraData extraData) {
        // 根据不同的屏幕密度显示
        float density = Resources.getSystem().getDisplayMetrics().density;
          // 50 + (|X-3|x32)
        return QAdUIUtils.dip2px(50 + (Math.abs(SCALE_DEGAULT - density)) * 32 ) +
                QAdFeedUIHelper.getDimenWithUiStype("H3", uiSizeType) +
                QAdFeedUIHelper.getDimenWithUiStype("H3", uiSizeType);
    }
}
