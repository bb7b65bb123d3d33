/*
 * Registers two field-to-method operations for the full-screen pause image ad view, on the same
 * pattern as the base pause adapter. Each operation ignores its Boolean value and only triggers
 * the view method when its field is bound.
 */
package com.tencent.qqlive.mediaad.viewbinding;

import com.tencent.qqlive.mediaad.view.pause.fullimg.QAdFullScreenPauseImgView;
import com.tencent.qqlive.mediaad.viewbinding.field.QAdMoveUpPosterField;
import com.tencent.qqlive.mediaad.viewbinding.field.QAdSetTipViewField;
import com.tencent.qqlive.modules.mvvm_architecture.databinding.BindingAdapter;
import com.tencent.qqlive.modules.mvvm_architecture.databinding.operation.ViewOperation;

public class QAdFullScreenPauseImgViewBindingAdapter extends BindingAdapter<QAdFullScreenPauseImgView> {

    @Override
    protected void initBindings() {
        registerOperation(QAdSetTipViewField.class, new SetTipViewOperation());
        registerOperation(QAdMoveUpPosterField.class, new MoveUpPosterOperation());
    }

    static class SetTipViewOperation extends ViewOperation<QAdFullScreenPauseImgView, QAdSetTipViewField, Boolean> {

        @Override
        public void onBind(QAdFullScreenPauseImgView fullScreenPauseImgView, Boolean aBoolean) {
            fullScreenPauseImgView.setAdTips();
        }
    }

    /**
     * The move-up-poster field maps to setLayoutParams, so binding it reapplies the view's layout
     * parameters.
     */
    static class MoveUpPosterOperation extends ViewOperation<QAdFullScreenPauseImgView, QAdMoveUpPosterField, Boolean> {

        @Override
        public void onBind(QAdFullScreenPauseImgView fullScreenPauseImgView, Boolean aBoolean) {
            fullScreenPauseImgView.setLayoutParams();
        }
    }
}
