/*
 * Creates the built-in elements by tag and copies template properties onto them. parseCommon sets
 * the yoga node's size, flex, position, padding and margin, plus id, colour, visibility, alpha and
 * actions, and parseSpecific adds the text or image properties. Absent or empty keys are skipped,
 * except focus-point, which is always passed on, possibly as null. The private helpers text,
 * length and size turn input values into strings, floats and yoga sizes.
 */
package com.tencent.vigx.dynamicrender.parser;

import com.tencent.vigx.dynamicrender.IPlatformFactory;
import com.tencent.vigx.dynamicrender.StringUtils;
import com.tencent.vigx.dynamicrender.action.Action;
import com.tencent.vigx.dynamicrender.drassert.Assertion;
import com.tencent.vigx.dynamicrender.element.BaseElement;
import com.tencent.vigx.dynamicrender.element.Container;
import com.tencent.vigx.dynamicrender.element.Image;
import com.tencent.vigx.dynamicrender.element.Property;
import com.tencent.vigx.dynamicrender.element.Text;
import com.tencent.vigx.dynamicrender.element.property.ScaleType;
import com.tencent.vigx.dynamicrender.element.viewpagerelement.ViewPager;
import com.tencent.vigx.dynamicrender.renderengine.ICoordinateSystem;
import com.tencent.vigx.dynamicrender.yoga.IYogaNode;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Makes the built-in elements (Container, Text, Image, ViewPagerElement) and reads the properties
 * a template gives them. Lengths are layout units, or percents of the parent for width/height.
 */
public final class PropertyParser {
    /**
     * A parser of its own, separate from the one each Parser hands to registered parsers.
     */
    private static final ValueParse VALUE_PARSE = new ValueParse();
    /**
     * Ordered so that each index is the yoga edge number: 0 left, 1 top, 2 right, 3 bottom.
     */
    private static final String[] EDGES = {"left", "top", "right", "bottom"};

    private PropertyParser() {
    }

    /** A new element of the tag, or null (logged) for a tag that is not built in. */
    public static BaseElement createElement(String tag, IPlatformFactory factory, int coordinateType) {
        // Each element gets its own coordinate system, yoga node and image loader from the
        // factory; Text also gets a static layout and Image a measure function for the same
        // coordinate type.
        ICoordinateSystem cs = factory.createCoordinateSystem(coordinateType);
        BaseElement element;
        if (Container.Tag.equals(tag)) {
            element = new Container(factory.createYogaNode(), cs, factory.createImageLoader());
        } else if (Text.Tag.equals(tag)) {
            element = new Text(factory.createYogaNode(), cs, factory.createStaticLayout(coordinateType),
                    factory.createImageLoader());
        } else if (Image.Tag.equals(tag)) {
            element = new Image(factory.createYogaNode(), cs, factory.createImageMeasureFunction(coordinateType),
                    factory.createImageLoader());
        } else if (ViewPager.Tag.equals(tag)) {
            element = new ViewPager(factory.createYogaNode(), cs, factory.createImageLoader());
        } else {
            Assertion.throwEx("unknown element type " + tag);
            return null;
        }
        element.attachPlatformFactory(factory);
        return element;
    }

    /** Reads the layout, look and action properties every element has. */
    public static void parseCommon(IInput input, BaseElement element) {
        IYogaNode node = element.getYogaNode();
        // Any present id is read as a string, whatever its input type.
        if (input.getType(Property.id) != 0) {
            element.setId(input.getString(Property.id));
        }
        size(input, Property.width, node, true);
        size(input, Property.height, node, false);
        String value;
        if ((value = text(input, Property.flexDirection)) != null) {
            node.setFlexDirection(Property.getFlexDirection(value));
        }
        if ((value = text(input, Property.justifyContent)) != null) {
            node.setJustifyContent(Property.getJustifyContent(value));
        }
        if ((value = text(input, Property.alignItems)) != null) {
            node.setAlignItems(Property.getAlignItems(value));
        }
        if ((value = text(input, Property.positionType)) != null) {
            node.setPositionType(Property.getPositionType(value));
        }
        // A per-edge key beats the shorthand: with padding 8 and padding-left 4, the left padding
        // is 4 and the other three edges get 8; position is set only from its own edge key.
        for (int edge = 0; edge < 4; edge++) {
            Float v;
            if ((v = length(input, EDGES[edge])) != null) {
                node.setPosition(edge, v);
            }
            v = length(input, "padding-" + EDGES[edge]);
            Float all = length(input, Property.padding);
            if (v != null || all != null) {
                node.setPadding(edge, v != null ? v : all);
            }
            v = length(input, "margin-" + EDGES[edge]);
            all = length(input, Property.margin);
            if (v != null || all != null) {
                node.setMargin(edge, v != null ? v : all);
            }
        }
        if ((value = text(input, Property.backgroundColor)) != null) {
            element.setBackgroundColor(value);
        }
        // hidden is read only when it is a boolean and alpha only when it is a number; a string
        // "true" or "0.5" is ignored.
        if (input.getType(Property.hidden) == 2) {
            element.setHidden(input.getBoolean(Property.hidden));
        }
        if (input.getType(Property.alpha) == 1) {
            element.setAlpha((float) input.getNumber(Property.alpha));
        }
        // Each action takes its name, its target and the string values of its params object; with
        // no params object the map stays empty, and the list is handed over in one setActions
        // call.
        IInput[] actions = input.getType(Property.actions) == 5 ? input.getArray(Property.actions) : null;
        if (actions != null) {
            List<Action> list = new ArrayList<>();
            for (IInput action : actions) {
                Map<String, String> params = new HashMap<>();
                IInput paramInput = action.getType("params") == 4 ? action.getObject("params") : null;
                if (paramInput != null) {
                    for (String key : paramInput.keys()) {
                        params.put(key, paramInput.getString(key));
                    }
                }
                list.add(new Action(action.getString("name"), action.getString("target"), params));
            }
            element.setActions(list);
        }
    }

    /** Reads the properties of Text ("text", "font-size", "font-color", "max-lines") and Image. */
    public static void parseSpecific(IInput input, BaseElement element) {
        if (element instanceof Text) {
            Text text = (Text) element;
            String value;
            if ((value = text(input, "text")) != null) {
                text.setText(value);
            }
            if ((value = text(input, "font-color")) != null) {
                text.setFontColor(value);
            }
            // font-size goes through length, so "14px" and 14 both work, and it is rounded to an
            // int: 14.6 becomes 15.
            Float size = length(input, "font-size");
            if (size != null) {
                text.setFontSize(Math.round(size));
            }
            // Only a numeric max-lines counts, cut toward zero: 2.9 gives 2.
            if (input.getType("max-lines") == 1) {
                text.setMaxLines((int) input.getNumber("max-lines"));
            }
        } else if (element instanceof Image) {
            Image image = (Image) element;
            String value;
            if ((value = text(input, "url")) != null) {
                image.setUrl(value);
            }
            if ((value = text(input, "placeholder")) != null) {
                image.setPlaceHolder(value);
            }
            if ((value = text(input, "scale-type")) != null) {
                // The value is upper-cased and its dashes become underscores, so "center-crop" is
                // looked up as CENTER_CROP; a name that ScaleType lacks is reported through
                // Assertion.
                try {
                    image.setScaleType(ScaleType.valueOf(value.toUpperCase().replace('-', '_')));
                } catch (IllegalArgumentException e) {
                    Assertion.throwEx("bad scale-type: " + value);
                }
            }
            // Called even when the key is absent, in which case the image gets null.
            image.setFocusPoint(text(input, "focus-point"));
        }
    }

    /**
     * Null for an absent or empty value; a number comes back through String.valueOf(double), so 12
     * becomes "12.0".
     */
    private static String text(IInput input, String key) {
        int type = input.getType(key);
        if (type == 0) {
            return null;
        }
        String value = type == 1 ? String.valueOf(input.getNumber(key)) : input.getString(key);
        return StringUtils.isEmpty(value) ? null : value;
    }

    /**
     * A number is used as is; a string has a trailing % or px stripped and is parsed, so "20%" and
     * "20px" both give 20. Other types and missing or empty strings give null, and an unparsable
     * string is reported through Assertion.
     */
    private static Float length(IInput input, String key) {
        int type = input.getType(key);
        if (type == 1) {
            return (float) input.getNumber(key);
        }
        String value = type == 3 ? input.getString(key) : null;
        if (StringUtils.isEmpty(value)) {
            return null;
        }
        try {
            return VALUE_PARSE.parseLength(value);
        } catch (NumberFormatException e) {
            Assertion.throwEx("bad length " + key + ": " + value);
            return null;
        }
    }

    private static void size(IInput input, String key, IYogaNode node, boolean width) {
        Float v = length(input, key);
        if (v == null) {
            return;
        }
        // Percent only for a string ending in %: "50%" calls setWidthPercent(50), while the number
        // 50 or "50px" sets a width of 50.
        boolean percent = input.getType(key) == 3 && VALUE_PARSE.isPercent(input.getString(key));
        if (width) {
            if (percent) {
                node.setWidthPercent(v);
            } else {
                node.setWidth(v);
            }
        } else if (percent) {
            node.setHeightPercent(v);
        } else {
            node.setHeight(v);
        }
    }
}
