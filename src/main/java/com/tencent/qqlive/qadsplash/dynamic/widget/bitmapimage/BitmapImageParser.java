/*
 * Creates BitmapImageElement instances and fills them from an input row. createElement takes the
 * yoga node, coordinate system, image measure function and image loader from the platform factory
 * for the given dpi. parse runs the base parsing first, then applies scale-type, focus-point and
 * src in that order. Scale type and focus point are therefore set before setUrl may load the
 * picture and request a draw.
 */
package com.tencent.qqlive.qadsplash.dynamic.widget.bitmapimage;

import com.tencent.vigx.dynamicrender.IPlatformFactory;
import com.tencent.vigx.dynamicrender.StringUtils;
import com.tencent.vigx.dynamicrender.element.BaseElement;
import com.tencent.vigx.dynamicrender.element.property.ScaleType;
import com.tencent.vigx.dynamicrender.parser.IInput;
import com.tencent.vigx.dynamicrender.parser.elementparser.ElementParser;

/**
 * UI元素BitMapElement的解析类，提取文件里属性的具体值
 */

public class BitmapImageParser extends ElementParser {

    /**
     * A missing or empty scale-type leaves the element's current scale type. An unrecognized
     * non-empty value such as "stretch" falls back to CENTER_CROP.
     */
    private void parseImageScaleType(IInput row, BitmapImageElement result) {
        String value = row.getString("scale-type");
        if (StringUtils.isEmpty(value)) {
            return;
        }
        if ("center".equals(value)) {
            //居中显示，不进行缩放
            result.setScaleType(ScaleType.CENTER);
        } else if ("center-inside".equals(value)) {
            //缩小图片在其控件内部居中显示，不进行裁剪,图片内容完整
            result.setScaleType(ScaleType.CENTER_INSIDE);
        } else if ("fit-xy".equals(value)) {
            //缩放，居中铺满控件区域，拉伸变形
            result.setScaleType(ScaleType.FIT_XY);
        } else if ("fit-start".equals(value)) {
            //(X、Y轴)缩放，在左上角展示全部图片，能展示多少展示多少，不进行裁剪
            result.setScaleType(ScaleType.FIT_START);
        } else if ("fit-end".equals(value)) {
            //(X、Y轴)缩放，在右下角展示全部图片，能展示多少展示多少，不进行裁剪
            result.setScaleType(ScaleType.FIT_END);
        } else if ("center-crop".equals(value)) {
            //居中裁剪显示，基于图片中间进行裁剪，直到裁剪完全充满控件（图片四周内容被剪掉）
            result.setScaleType(ScaleType.CENTER_CROP);
        } else if ("focus-crop".equals(value)) {
            //基于focus-point属性进行裁剪
            result.setScaleType(ScaleType.FOCUS_CROP);
        }else {
            //默认解析模式
            result.setScaleType(ScaleType.CENTER_CROP);
        }
    }

    @Override
    public BaseElement createElement(String tag, IPlatformFactory widgetFactory, int dpi) {
        return new BitmapImageElement(widgetFactory.createYogaNode(), widgetFactory.createCoordinateSystem(dpi),
                widgetFactory.createImageMeasureFunction(dpi), widgetFactory.createImageLoader());
    }

    @Override
    public void parse(IInput row, BaseElement element) {
        super.parse(row, element);
        // The cast assumes the element came from this parser's createElement; any other type
        // throws ClassCastException.
        BitmapImageElement target = (BitmapImageElement) element;
        parseImageScaleType(row, target);
        String pointString = row.getString("focus-point");
        target.setFocusPoint(pointString);
        String url = row.getString("src");
        target.setUrl(url);
    }
}
