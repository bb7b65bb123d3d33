/*
 * Adds a Bitmap operation for ImageViewBitmapField on top of the library's ImageView binding
 * adapter. The result is that an ImageView can be bound either through the library's existing
 * operations or through a ready-made bitmap.
 */
package com.tencent.submarine.business.mvvm.databinding.adapter;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.tencent.qqlive.databinding.field.ImageViewBitmapField;
import com.tencent.qqlive.modules.mvvm_architecture.databinding.operation.ViewOperation;

public class ImageViewSupportDrawableBindingAdapter extends com.tencent.qqlive.modules.mvvm_architecture.databinding.adpater.ImageViewBindingAdapter {
    @Override
    protected void initBindings() {
        // Calling super keeps the library's ImageView operations registered.
        super.initBindings();
        registerOperation(ImageViewBitmapField.class, new SetBitmapOperation());
    }

    static class SetBitmapOperation extends ViewOperation<ImageView, ImageViewBitmapField, Bitmap> {
        @Override
        public void onBind(ImageView view, Bitmap bitmap) {
            // A null bitmap leaves the current image in place instead of clearing it.
            if (bitmap != null) {
                view.setImageBitmap(bitmap);
            }
        }
    }
}
