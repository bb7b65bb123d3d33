/*
 * Copies four corner radii from feed UI params onto a round relative layout when the params ask
 * for round corners.
 */
package com.tencent.qqlive.qadutils;

import com.tencent.qqlive.qaduikit.common.roundlayout.RoundRelativeLayout;
import com.tencent.qqlive.qaduikit.feed.uiparams.QAdFeedBaseUiParams;

/** Rounds a layout's corners as its layout parameters ask. */
public class QAdRoundLayoutUtil {
    private QAdRoundLayoutUtil() {
    }

    public static void setRadius(QAdFeedBaseUiParams params, RoundRelativeLayout layout) {
        // Null input, or params without round corners, leave the layout's current radii unchanged.
        if (params == null || layout == null || !params.isHasRoundCorner()) {
            return;
        }
        layout.setRadius(params.getUpperLeftRadius(), params.getUpperRightRadius(),
                params.getBottomLeftRadius(), params.getBottomRightRadius());
    }
}
