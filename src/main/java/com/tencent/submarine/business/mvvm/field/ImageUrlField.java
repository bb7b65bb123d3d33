/*
 * Observable picture settings for data binding. Every setter starts from the current value's
 * copy(), or a new TXImageInfo when nothing is set, changes one or two fields, and publishes the
 * result through setValue.
 */
package com.tencent.submarine.business.mvvm.field;

import android.widget.ImageView;

import com.facebook.drawee.drawable.ScalingUtils;
import com.tencent.qqlive.modules.mvvm_architecture.databinding.BaseObservableField;
import com.tencent.submarine.basic.imageloaderimpl.TXImageInfo;

/**
 * An image view's picture: its URL and how it is scaled and rounded. Each setter changes one part
 * and keeps the others.
 */
public class ImageUrlField extends BaseObservableField<TXImageInfo> {
    /**
     * With no value yet, an empty TXImageInfo is used, so the first setter never dereferences
     * null.
     */
    private TXImageInfo info() {
        TXImageInfo current = getValue();
        return current == null ? new TXImageInfo() : current.copy();
    }

    public void setValue(String url) {
        TXImageInfo info = info();
        info.url = url;
        setValue(info);
    }

    /**
     * The URL and the Fresco scale type are set together in one update.
     */
    public void setValue(String url, ScalingUtils.ScaleType scaleType) {
        TXImageInfo info = info();
        info.url = url;
        info.frescoScaleType = scaleType;
        setValue(info);
    }

    /**
     * This is the ImageView scale type, a separate field from the Fresco one set with the URL.
     */
    public void setValue(ImageView.ScaleType scaleType) {
        TXImageInfo info = info();
        info.scaleType = scaleType;
        setValue(info);
    }

    public void setValue(int cornerRadius) {
        TXImageInfo info = info();
        info.cornerRadius = cornerRadius;
        setValue(info);
    }

    /**
     * Returns null when no value has been set.
     */
    public String getUrl() {
        TXImageInfo current = getValue();
        return current == null ? null : current.url;
    }
}
