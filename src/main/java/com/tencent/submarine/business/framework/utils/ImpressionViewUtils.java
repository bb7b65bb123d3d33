/*
 * Computes what percentage of a view is visible. The result is 0 when the view has no size, or
 * when its on-screen rectangle lies wholly outside the given container rectangle or the screen.
 * Otherwise it is the smaller of the visible height fraction and the visible width fraction,
 * rounded to a whole percent.
 */
package com.tencent.submarine.business.framework.utils;

import android.graphics.Rect;
import android.view.View;

import com.tencent.submarine.basic.basicapi.helper.UIUtils;
import com.tencent.submarine.basic.injector.Config;

public class ImpressionViewUtils {
    /**
     * A single scratch rectangle shared by every call; its contents hold only until the next call.
     */
    private static Rect rowRect = new Rect();

    public static int getItemVisibilityPercent(Rect recyclerViewRect, View row) {

        if (row == null) {
            return 0;
        }

        if (row.getHeight() == 0 || row.getWidth() == 0) {
            return 0;
        }

        row.getGlobalVisibleRect(rowRect);

        if (rowRect.left >= UIUtils.getScreenWidth(Config.getContext())) {
            return 0;
        }

        if (rowRect.left >= recyclerViewRect.right) {
            return 0;
        }
        if (rowRect.right <= 0) {
            return 0;
        }
        if (rowRect.right <= recyclerViewRect.left) {
            return 0;
        }
        if (rowRect.bottom <= 0) {
            return 0;
        }

        if (rowRect.bottom <= recyclerViewRect.top) {
            return 0;
        }
        if (rowRect.top >= UIUtils.getScreenHeight(Config.getContext())) {
            return 0;
        }
        if (rowRect.top >= recyclerViewRect.bottom) {
            return 0;
        }

        // Example: a 200x100 view with a visible part of 200x60 gives min(1.0, 0.6) = 0.6, which
        // is returned as 60.
        float v = ((float) rowRect.height()) / row.getHeight();

        float v1 = ((float) rowRect.width()) / row.getWidth();

        return Math.round(Math.min(v1, v) * 100);
    }


}
