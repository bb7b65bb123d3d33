/*
 * Registers child setters for the scale-type and src keys on top of the inherited setters. set
 * adds no logic of its own and defers to BaseElementSetter.
 */
package com.tencent.qqlive.qadsplash.dynamic.widget.bitmapimage;

import com.tencent.vigx.dynamicrender.element.BaseElement;
import com.tencent.vigx.dynamicrender.element.property.setter.BaseElementSetter;

public class BitmapImageSetter extends BaseElementSetter {
    public BitmapImageSetter() {
        super();
        mChildSetter.put("scale-type", new BitmapScaleTypeSetter());
        mChildSetter.put("src", new BitmapImageUrlSetter());
    }

    @Override
    public boolean set(BaseElement target, String key, Object value) {
        return super.set(target, key, value);
    }
}
