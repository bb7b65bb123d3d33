/*
 * Applies one bound-data value to an element. A subclass setter registered under the key in
 * mChildSetter takes it first; otherwise the background colour, hidden and alpha keys are handled
 * here. The element is invalidated only when a value was applied here.
 */
package com.tencent.vigx.dynamicrender.element.property.setter;

import com.tencent.vigx.dynamicrender.element.BaseElement;
import com.tencent.vigx.dynamicrender.element.Property;

import java.util.HashMap;
import java.util.Map;

/**
 * Sets element properties from bound data: the setters a subclass puts in mChildSetter by key
 * first, then the properties every element has (background colour, hidden, alpha).
 */
public class BaseElementSetter implements ISetter<BaseElement> {
    @SuppressWarnings("rawtypes")
    protected final Map<String, ISetter> mChildSetter = new HashMap<>();

    @Override
    @SuppressWarnings("unchecked")
    public boolean set(BaseElement target, String key, Object value) {
        // A registered setter wins even for the base keys, and it also receives null values.
        ISetter child = mChildSetter.get(key);
        if (child != null) {
            return child.set(target, key, value);
        }
        // With no registered setter, a null value is rejected and nothing changes.
        if (value == null) {
            return false;
        }
        switch (key) {
            case Property.backgroundColor:
                target.setBackgroundColor(String.valueOf(value));
                break;
            case Property.hidden:
                // Only "true" in any letter case hides the element; any other text, such as "1",
                // shows it.
                target.setHidden(Boolean.parseBoolean(String.valueOf(value)));
                break;
            case Property.alpha:
                try {
                    // Text such as "abc" returns false and leaves the alpha and the drawing
                    // unchanged.
                    target.setAlpha(Float.parseFloat(String.valueOf(value)));
                } catch (NumberFormatException e) {
                    return false;
                }
                break;
            default:
                return false;
        }
        target.invalidate();
        return true;
    }
}
