package com.tencent.submarine.business.theme;

import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.view.View;

import androidx.annotation.Nullable;

import com.tencent.submarine.business.tab.manager.TabManagerHelper;

/**
 * The gray theme (days of mourning): while the remote toggle is on, the home screen's views are
 * drawn without colour.
 */
public class GrayThemeManager {
    static final String TOGGLE_GRAY_THEME = "toggle_gray_theme";
    private static final GrayThemeManager INSTANCE = new GrayThemeManager();

    public static GrayThemeManager getInstance() {
        return INSTANCE;
    }

    public boolean isGrayTheme() {
        return TabManagerHelper.isToggleOn(TOGGLE_GRAY_THEME);
    }

    /**
     * Whether the promotion activities (the home page's pendants) are taken down: they are on the
     * gray-theme days.
     */
    public boolean downLineActivity() {
        return isGrayTheme();
    }

    /**
     * Draws the view in gray when the gray theme is on; otherwise leaves it as it is.
     */
    public void grayHomeView(@Nullable View view) {
        if (view == null || !isGrayTheme()) {
            return;
        }
        ColorMatrix matrix = new ColorMatrix();
        matrix.setSaturation(0);
        Paint paint = new Paint();
        paint.setColorFilter(new ColorMatrixColorFilter(matrix));
        view.setLayerType(View.LAYER_TYPE_HARDWARE, paint);
    }
}
