/*
 * Binds an ImageUrlField to a TXImageView by passing the field's TXImageInfo to TXImageViewUtil,
 * which updates the view's image.
 */
package com.tencent.submarine.business.mvvm.databinding.adapter;

import com.tencent.qqlive.imagelib.view.TXImageView;
import com.tencent.qqlive.modules.mvvm_architecture.databinding.BindingAdapter;
import com.tencent.qqlive.modules.mvvm_architecture.databinding.operation.ViewOperation;
import com.tencent.submarine.basic.imageloaderimpl.TXImageInfo;
import com.tencent.submarine.basic.imageloaderimpl.TXImageViewUtil;
import com.tencent.submarine.business.mvvm.field.ImageUrlField;

public class ImageViewBindingAdapter extends BindingAdapter<TXImageView> {
    @Override
    protected void initBindings() {
        registerOperation(ImageUrlField.class, new SetImageUrlOperation());
    }


    static class SetImageUrlOperation extends ViewOperation<TXImageView, ImageUrlField, TXImageInfo> {
        @Override
        public void onBind(TXImageView view, TXImageInfo txImageInfo) {
            // The info is passed on unchanged, so how a null value is handled depends on
            // updateImageView.
            TXImageViewUtil.updateImageView(view, txImageInfo);
        }
    }
}
