/*
 * Holds one piece of display text with its size, color, line limit, style and background color,
 * and serializes it in the JCE tag format with the fields at tags 0 to 5. When reading, only tag 0
 * (the text) is required and the other tags are optional.
 */
package com.tencent.submarine.business.datamodel.litejce;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

/**
 * 通用文本信息结构
 */
public final class TextInfo extends JceStruct {
    /**
    * 文本 
    */
    public String text = "";
    /**
    * 字体大小
    */
    public String textSize = "";
    /**
    * 文字颜色
    */
    public String textColor = "";
    /**
    * 最大行数
    */
    public long maxLines = 0;
    /**
    * 字体样式
    */
    public int textStyle = 0;
    /**
    * 背景颜色
    */
    public String bgColor = "";

    public TextInfo() {
    }

    public TextInfo(String text, String textSize, String textColor, long maxLines, int textStyle, String bgColor) {
        this.text = text;
        this.textSize = textSize;
        this.textColor = textColor;
        this.maxLines = maxLines;
        this.textStyle = textStyle;
        this.bgColor = bgColor;
    }

    @Override
    public void writeTo(JceOutputStream os) {
        // text is written unconditionally, so it must not be null; the three other string fields
        // are skipped when null.
        os.write(text, 0);
        if (null != textSize) {
            os.write(textSize, 1);
        }
        if (null != textColor) {
            os.write(textColor, 2);
        }
        os.write(maxLines, 3);
        os.write(textStyle, 4);
        if (null != bgColor) {
            os.write(bgColor, 5);
        }
    }

    @Override
    public void readFrom(JceInputStream is) {
        // Tag 0 is read as required, so input without it fails here.
        text = is.readString(0, true);
        textSize = is.readString(1, false);
        textColor = is.readString(2, false);
        // maxLines and textStyle pass their current value as the default for an absent tag, so a
        // fresh instance keeps 0.
        maxLines = is.read(maxLines, 3, false);
        textStyle = is.read(textStyle, 4, false);
        bgColor = is.readString(5, false);
    }

}
