/*
 * Button-layout and image-slot constants. The image ids run from -4 to -8, so they do not overlap
 * Android's dialog button ids -1 to -3.
 */
package com.tencent.submarine.business.framework.dialog;

import android.content.DialogInterface;

public interface CommonDialogInterface extends DialogInterface {
    public static final int BUTTON_HORIONTAL = 1;
    public static final int BUTTON_VERTICAL = 2;

    public static final int TOP_OVER_IMAGE = -8;
    public static final int BOTTOM_IMAGE = -7;
    public static final int RIGHT_IMAGE = -6;
    public static final int LEFT_IMAGE = -5;
    public static final int TOP_IMAGE = -4;

    interface OnViewPreparedListener {
        void onViewPrepared(CommonDialog dialog);
    }
}
