package com.tencent.vectorlayout.core.widget;

import com.tencent.vectorlayout.data.property.VLPropertyValue;

/**
 * What a widget may ask of its node: set a property's source text (a script or an animation
 * changing a style).
 */
public interface IVLRenderNodeOperator {
    VLPropertyValue replacePropertyValue(String propertyKey, String propertyValue);
}
