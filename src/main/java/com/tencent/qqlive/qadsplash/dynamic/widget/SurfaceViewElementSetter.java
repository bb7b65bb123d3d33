/*
 * Setter for SurfaceViewElement that adds nothing to what BaseElementSetter provides.
 */
package com.tencent.qqlive.qadsplash.dynamic.widget;

import com.tencent.vigx.dynamicrender.element.property.setter.BaseElementSetter;

public class SurfaceViewElementSetter extends BaseElementSetter{
    public SurfaceViewElementSetter() {

    }
}
