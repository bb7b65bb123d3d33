/*
 * Applies a src value at runtime. A null value returns false, and any other value is cast to
 * String and handed to setUrl.
 */
package com.tencent.qqlive.qadsplash.dynamic.widget.bitmapimage;

import com.tencent.vigx.dynamicrender.element.property.setter.ISetter;

public class BitmapImageUrlSetter implements ISetter<BitmapImageElement> {
    @Override
    public boolean set(BitmapImageElement target, String key, Object value) {
        if (value == null) {
            return false;
        }
        target.setUrl((String) value);
        return true;
    }
}
