/*
 * Maps a scale-type value onto a BitmapImageElement's ScaleType at runtime and returns false only
 * when the value is null.
 */
package com.tencent.qqlive.qadsplash.dynamic.widget.bitmapimage;

import com.tencent.vigx.dynamicrender.element.property.ScaleType;
import com.tencent.vigx.dynamicrender.element.property.setter.ISetter;

public class BitmapScaleTypeSetter implements ISetter<BitmapImageElement> {
    @Override
    public boolean set(BitmapImageElement target, String key, Object value) {
        String scaleTypeStr;
        if (value != null) {
            // A non-String value fails here with ClassCastException instead of returning false.
            scaleTypeStr = (String) value;
        } else {
            return false;
        }
        // Same mapping as the parser, except that "center-crop" has no branch of its own: it
        // reaches the default and still yields CENTER_CROP.
        if ("center".equals(scaleTypeStr)) {
            //居中显示，不进行缩放
            target.setScaleType(ScaleType.CENTER);
        } else if ("center-inside".equals(scaleTypeStr)) {
            //缩小图片在其控件内部居中显示，不进行裁剪,图片内容完整
            target.setScaleType(ScaleType.CENTER_INSIDE);
        } else if ("fit-xy".equals(scaleTypeStr)) {
            //缩放，居中铺满控件区域，拉伸变形
            target.setScaleType(ScaleType.FIT_XY);
        } else if ("fit-start".equals(scaleTypeStr)) {
            //(X、Y轴)缩放，在左上角展示全部图片，能展示多少展示多少，不进行裁剪
            target.setScaleType(ScaleType.FIT_START);
        } else if ("fit-end".equals(scaleTypeStr)) {
            //(X、Y轴)缩放，在右下角展示全部图片，能展示多少展示多少，不进行裁剪
            target.setScaleType(ScaleType.FIT_END);
        } else if ("focus-crop".equals(scaleTypeStr)) {
            target.setScaleType(ScaleType.FOCUS_CROP);
        } else {
            //默认解析模式
            target.setScaleType(ScaleType.CENTER_CROP);
        }
        // Any non-null string counts as handled, including an unrecognized one that fell back to
        // CENTER_CROP.
        return true;
    }
}
