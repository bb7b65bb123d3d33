/*
 * Extends the ImageView binding adapter with one more operation, so an ImageViewBitmapField sets
 * its Bitmap on the bound ImageView.
 */
package com.tencent.qqlive.databinding.adapter;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.tencent.qqlive.databinding.field.ImageViewBitmapField;
import com.tencent.qqlive.modules.mvvm_architecture.databinding.adpater.ImageViewBindingAdapter;
import com.tencent.qqlive.modules.mvvm_architecture.databinding.operation.ViewOperation;

public class ImageViewSupportDrawableBindingAdapter extends ImageViewBindingAdapter {

    @Override
    protected void initBindings() {
        super.initBindings();

        // The inherited bindings are set up first, then the bitmap operation is added for
        // ImageViewBitmapField.
        registerOperation(ImageViewBitmapField.class, new SetBitmapOperation());
    }

    static class SetBitmapOperation extends ViewOperation<ImageView, ImageViewBitmapField, Bitmap> {
        @Override
        public void onBind(ImageView view, Bitmap value) {
            // A null bitmap is ignored, so the view keeps the image it already shows instead of
            // being cleared.
            if (value != null) {
                view.setImageBitmap(value);
            }
        }
    }
}
