/*
 * Supplies the element tree with every platform-specific piece it uses: layout nodes, unit
 * conversion, image loading, text layout, image measurement, template input and an animation clock
 * and timer. Each method returns an object built for the caller, and several take a coordinate
 * type that picks the layout unit scale.
 */
package com.tencent.vigx.dynamicrender;

import com.tencent.vigx.dynamicrender.element.animation.IAnimationFrame;
import com.tencent.vigx.dynamicrender.element.animation.ITimer;
import com.tencent.vigx.dynamicrender.loader.IImageLoader;
import com.tencent.vigx.dynamicrender.measure.IStaticLayout;
import com.tencent.vigx.dynamicrender.measure.ImageMeasureFunction;
import com.tencent.vigx.dynamicrender.parser.IInput;
import com.tencent.vigx.dynamicrender.renderengine.ICoordinateSystem;
import com.tencent.vigx.dynamicrender.yoga.IYogaNode;

/**
 * What the element tree needs from the platform it runs on.
 */
public interface IPlatformFactory {
    IYogaNode createYogaNode();

    ICoordinateSystem createCoordinateSystem(int coordinateType);

    IImageLoader createImageLoader();

    IStaticLayout createStaticLayout(int coordinateType);

    /** Sizes image elements from their pictures. */
    ImageMeasureFunction createImageMeasureFunction(int coordinateType);

    /**
     * Turns template text into the input that the parser reads.
     */
    IInput createInput(String json);

    IAnimationFrame createAnimationFrame();

    ITimer createTimer();
}
