/*
 * Registers one operation that binds a StaticImageField to an ImageView, passing the field's
 * integer value straight to setImageResource so that it is read as a local drawable resource id.
 * Any other field class bound to an ImageView finds no match here, and DataBinding moves on to a
 * superclass adapter.
 */
package com.tencent.qqlive.modules.mvvm_architecture.databinding.adpater;

import android.widget.ImageView;

import com.tencent.qqlive.modules.mvvm_architecture.databinding.BindingAdapter;
import com.tencent.qqlive.modules.mvvm_architecture.databinding.field.StaticImageField;
import com.tencent.qqlive.modules.mvvm_architecture.databinding.operation.ViewOperation;

/**
 * StaticImageField用于设置本地图片资源
 */
public class ImageViewBindingAdapter extends BindingAdapter<ImageView> {

    @Override
    protected void initBindings() {
        registerOperation(StaticImageField.class, new SetStaticImageOperation());
    }


    /**
     * 设置静态图片source
     */
    static class SetStaticImageOperation extends ViewOperation<ImageView, StaticImageField, Integer> {

        @Override
        public void onBind(ImageView view, Integer resource) {
            view.setImageResource(resource);
        }
    }
}
