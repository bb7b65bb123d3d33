package com.tencent.qqlive.databinding.field;

import android.graphics.Bitmap;

import com.tencent.qqlive.modules.mvvm_architecture.databinding.BaseObservableField;

/**
 * An image view's bitmap.
 */
public class ImageViewBitmapField extends BaseObservableField<Bitmap> {
}
