/*
 * Small-screen GP pause image view whose highlight step fades the GP action button from the view
 * model's normal color to its highlight color over 300 ms.
 */
package com.tencent.qqlive.mediaad.view.pause.gpsmallimg;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.tencent.qqlive.mediaad.view.pause.QAdPauseAdAnimatorHelper;
import com.tencent.qqlive.mediaad.view.pause.smallimg.QAdSmallScreenPauseImgView;
import com.tencent.qqlive.qadutils.QAdLog;

public class QAdGpSmallScreenPauseImgView extends QAdSmallScreenPauseImgView<QAdGpSmallScreenPauseImgVM> {
    private static final String TAG = "QAdGpSmallScreenPauseImgView";
    /**
     * Duration of the background color fade, in milliseconds.
     */
    private static final int ACTION_BTN_COLOR_GRADUAL_CHANGE_TIME_MS = 300;

    public QAdGpSmallScreenPauseImgView(@NonNull Context context) {
        super(context);
    }

    public QAdGpSmallScreenPauseImgView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public QAdGpSmallScreenPauseImgView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void executeHighLightTask() {
        QAdLog.i(TAG, "executeHighLightTask");
        // The colors are read from mVM each time the highlight task runs.
        QAdPauseAdAnimatorHelper.doBackgroundColorGradualChangeAnimation(mGpActionButton,
                mVM.getNormalBgColor(), mVM.getHighLightColor(), ACTION_BTN_COLOR_GRADUAL_CHANGE_TIME_MS);
    }
}
