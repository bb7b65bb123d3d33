/*
 * Maps each pause-ad binding field to an operation that calls one method on a QAdBasePauseImgView.
 * initBindings registers seven field classes, each with its own ViewOperation subclass, and when a
 * field is bound the matching operation's onBind receives the view and the field's value. The
 * Boolean operations never read that value, so binding true or false alike triggers the call. The
 * two ViewGroup operations pass the value on as the target container.
 */
package com.tencent.qqlive.mediaad.viewbinding;

import android.view.ViewGroup;

import com.tencent.qqlive.mediaad.view.pause.baseimg.QAdBasePauseImgView;
import com.tencent.qqlive.mediaad.viewbinding.field.QAdActionButtonHighlightField;
import com.tencent.qqlive.mediaad.viewbinding.field.QAdAddViewToParentField;
import com.tencent.qqlive.mediaad.viewbinding.field.QAdAttachToField;
import com.tencent.qqlive.mediaad.viewbinding.field.QAdClosePauseField;
import com.tencent.qqlive.mediaad.viewbinding.field.QAdCreateRichMediaAdField;
import com.tencent.qqlive.mediaad.viewbinding.field.QAdOriginExposureField;
import com.tencent.qqlive.mediaad.viewbinding.field.QAdValidExposureField;
import com.tencent.qqlive.modules.mvvm_architecture.databinding.BindingAdapter;
import com.tencent.qqlive.modules.mvvm_architecture.databinding.operation.ViewOperation;

public class QAdBasePauseImgViewBindingAdapter extends BindingAdapter<QAdBasePauseImgView> {

    @Override
    protected void initBindings() {
        // Each registration pairs a field class with the operation whose onBind runs when that
        // field is bound on this view.
        registerOperation(QAdClosePauseField.class, new ClosePauseOperation());
        registerOperation(QAdAttachToField.class, new AttachToOperation());
        registerOperation(QAdAddViewToParentField.class, new AddToParentOperation());
        registerOperation(QAdOriginExposureField.class, new OriginExposureOperation());
        registerOperation(QAdValidExposureField.class, new ValidExposureOperation());
        registerOperation(QAdCreateRichMediaAdField.class, new CreateRichMediaAdOperation());
        registerOperation(QAdActionButtonHighlightField.class, new ActionButtonHighlightOperation());
    }

    /**
     * Closes the ad view whenever the close-pause field is bound; the Boolean value is ignored, so
     * binding false also closes it.
     */
    static class ClosePauseOperation extends ViewOperation<QAdBasePauseImgView, QAdClosePauseField, Boolean> {

        @Override
        public void onBind(QAdBasePauseImgView basePauseImgView, Boolean aBoolean) {
            basePauseImgView.close();
        }
    }

    /**
     * Hands the bound ViewGroup straight to attachTo. AddToParentOperation takes the same type but
     * reaches addViewToParent, so the field class alone decides which view method runs.
     */
    static class AttachToOperation extends ViewOperation<QAdBasePauseImgView, QAdAttachToField, ViewGroup> {

        @Override
        public void onBind(QAdBasePauseImgView basePauseImgView, ViewGroup viewGroup) {
            basePauseImgView.attachTo(viewGroup);
        }
    }

    static class AddToParentOperation extends ViewOperation<QAdBasePauseImgView, QAdAddViewToParentField, ViewGroup> {

        @Override
        public void onBind(QAdBasePauseImgView basePauseImgView, ViewGroup viewGroup) {
            basePauseImgView.addViewToParent(viewGroup);
        }
    }

    /**
     * Origin and valid exposure are kept as separate fields, so each report is triggered on its
     * own; both ignore the bound value.
     */
    static class OriginExposureOperation extends ViewOperation<QAdBasePauseImgView, QAdOriginExposureField, Boolean> {

        @Override
        public void onBind(QAdBasePauseImgView basePauseImgView, Boolean aBoolean) {
            basePauseImgView.adExposure();
        }
    }

    static class ValidExposureOperation extends ViewOperation<QAdBasePauseImgView, QAdValidExposureField, Boolean> {

        @Override
        public void onBind(QAdBasePauseImgView basePauseImgView, Boolean aBoolean) {
            basePauseImgView.adValidExposure();
        }
    }

    /**
     * Binding this field in any state builds the rich media view through createRichMediaAdView.
     */
    static class CreateRichMediaAdOperation extends ViewOperation<QAdBasePauseImgView, QAdCreateRichMediaAdField, Boolean> {

        @Override
        public void onBind(QAdBasePauseImgView basePauseImgView, Boolean aBoolean) {
            basePauseImgView.createRichMediaAdView();
        }
    }

    /**
     * Highlights the action button on every bind, with no check of the value.
     */
    static class ActionButtonHighlightOperation extends ViewOperation<QAdBasePauseImgView, QAdActionButtonHighlightField, Boolean> {

        @Override
        public void onBind(QAdBasePauseImgView basePauseImgView, Boolean aBoolean) {
            basePauseImgView.highlightActionButton();
        }
    }
}
