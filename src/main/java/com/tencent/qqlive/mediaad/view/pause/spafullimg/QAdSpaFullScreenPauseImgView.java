/*
 * Full-screen pause image view for the Spa style: its highlight fades the banner tag's text colour
 * from the view model's normal colour to its highlight colour. When the ad uses the shake style,
 * it also hides the Spa action button after the base visibility logic.
 */
package com.tencent.qqlive.mediaad.view.pause.spafullimg;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.tencent.qqlive.mediaad.view.pause.QAdPauseAdAnimatorHelper;
import com.tencent.qqlive.mediaad.view.pause.fullimg.QAdFullScreenPauseImgView;
import com.tencent.qqlive.qadutils.QAdLog;

public class QAdSpaFullScreenPauseImgView extends QAdFullScreenPauseImgView<QAdSpaFullScreenPauseImgVM> {
    private static final String TAG = "QAdSpaFullScreenPauseImgView";
    /**
     * Duration in milliseconds of the tag colour fade, so the change runs over 300 ms.
     */
    private static final int ACTION_TEXT_COLOR_GRADUAL_CHANGE_TIME_MS = 300;

    public QAdSpaFullScreenPauseImgView(@NonNull Context context) {
        super(context);
    }

    public QAdSpaFullScreenPauseImgView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public QAdSpaFullScreenPauseImgView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Animates only the banner tag text, matching the view model's choice to highlight the Spa
     * banner instead of the Gp button.
     */
    @Override
    protected void executeHighLightTask() {
        QAdLog.i(TAG, "executeHighLightTask");
        QAdPauseAdAnimatorHelper.doTextColorGradualChangeAnimation(mSpaBannerTag,
                mVM.getNormalBgColor(), mVM.getHighLightColor(), ACTION_TEXT_COLOR_GRADUAL_CHANGE_TIME_MS);
    }

    /**
     * The super call runs first, and the button is then hidden in shake style; the null check
     * covers the case where the view was never found.
     */
    @Override
    public void setActionButtonVisible() {
        super.setActionButtonVisible();

        if (mVM.isShakeStyle() && mSpaActionButton != null) {
            QAdLog.i(TAG,"[QAd]Shake set btn invisible");
            mSpaActionButton.setVisibility(GONE);
        }
    }
}
