/*
 * Full-screen GP pause image view that changes only the highlight step. The GP action button
 * background fades from the view model's normal color to its highlight color over 300 ms.
 */
package com.tencent.qqlive.mediaad.view.pause.gpfullimg;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.tencent.qqlive.mediaad.view.pause.QAdPauseAdAnimatorHelper;
import com.tencent.qqlive.mediaad.view.pause.fullimg.QAdFullScreenPauseImgView;
import com.tencent.qqlive.qadutils.QAdLog;

public class QAdGpFullScreenPauseImgView extends QAdFullScreenPauseImgView<QAdGpFullScreenPauseImgVM> {
    private static final String TAG = "QAdGpFullScreenPauseImgView";
    /**
     * Length of the background color fade, in milliseconds.
     */
    private static final int ACTION_BTN_COLOR_GRADUAL_CHANGE_TIME_MS = 300;

    public QAdGpFullScreenPauseImgView(@NonNull Context context) {
        super(context);
    }

    public QAdGpFullScreenPauseImgView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public QAdGpFullScreenPauseImgView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void executeHighLightTask() {
        QAdLog.i(TAG, "executeHighLightTask");
        // mGpActionButton comes from the base view, and both colors are read from the bound view
        // model when the task runs.
        QAdPauseAdAnimatorHelper.doBackgroundColorGradualChangeAnimation(mGpActionButton,
                mVM.getNormalBgColor(), mVM.getHighLightColor(), ACTION_BTN_COLOR_GRADUAL_CHANGE_TIME_MS);
    }
}
