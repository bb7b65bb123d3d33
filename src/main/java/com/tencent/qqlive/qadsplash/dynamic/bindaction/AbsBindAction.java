package com.tencent.qqlive.qadsplash.dynamic.bindaction;

import com.tencent.qqlive.qadsplash.dynamic.data.AdDataBinding;
import com.tencent.qqlive.qadsplash.dynamic.presenter.IAdDrPresenter;
import com.tencent.qqlive.qadsplash.dynamic.widget.SurfaceViewElement;
import com.tencent.qqlive.qadsplash.dynamic.widget.SurfaceViewElementSetter;
import com.tencent.qqlive.qadsplash.dynamic.widget.TextureViewElement;
import com.tencent.qqlive.qadsplash.dynamic.widget.TextureViewElementSetter;
import com.tencent.qqlive.qadsplash.dynamic.widget.bitmapimage.BitmapImageElement;
import com.tencent.qqlive.qadsplash.dynamic.widget.bitmapimage.BitmapImageSetter;
import com.tencent.vigx.dynamicrender.element.BaseElement;
import com.tencent.vigx.dynamicrender.element.property.setter.BaseElementSetter;
import com.tencent.vigx.dynamicrender.element.property.setter.ISetter;

import java.util.List;

/**
 * Binds an ad's data into a template: for each binding, the value the ad data holds under the
 * binding's name ({@link #getValue}) is set as the property of the element with the binding's id,
 * through the setter of that element's kind.
 */
public abstract class AbsBindAction {
    private final IAdDrPresenter<BaseElement, ?> mPresenter;

    protected AbsBindAction(IAdDrPresenter<BaseElement, ?> presenter) {
        mPresenter = presenter;
    }

    /** The ad data's value under the name; null if it has none. */
    protected abstract Object getValue(String name, Object msg);

    /** True when every binding found its element and value and was set. */
    public boolean bindData(List<AdDataBinding> bindings, Object msg) {
        if (bindings == null || bindings.isEmpty() || msg == null) {
            return false;
        }
        boolean all = true;
        for (AdDataBinding binding : bindings) {
            BaseElement element = binding == null ? null : mPresenter.getElementById(binding.id);
            Object value = element == null ? null : getValue(binding.value, msg);
            if (value == null || !setterOf(element).set(element, binding.property, value)) {
                all = false;
            }
        }
        return all;
    }

    @SuppressWarnings({"rawtypes", "unchecked"})
    private static ISetter setterOf(BaseElement element) {
        if (element instanceof BitmapImageElement) {
            return new BitmapImageSetter();
        } else if (element instanceof SurfaceViewElement) {
            return new SurfaceViewElementSetter();
        } else if (element instanceof TextureViewElement) {
            return new TextureViewElementSetter();
        }
        return new BaseElementSetter();
    }
}
