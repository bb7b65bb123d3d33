package com.tencent.vigx.dynamicrender.element.property.setter;

import com.tencent.vigx.dynamicrender.element.BaseElement;

/**
 * Sets one property of an element from bound data; false when the value does not fit.
 */
public interface ISetter<T extends BaseElement> {
    boolean set(T target, String key, Object value);
}
