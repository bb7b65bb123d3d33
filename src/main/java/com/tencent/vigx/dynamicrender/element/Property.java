/*
 * Holds the attribute keys an element description uses, as string constants, and turns layout enum
 * words into small integer codes. The three align converters share one lookup table, so content,
 * items and self give the same code for the same word. Direction, justification, position and wrap
 * each use their own if-chain with separate numbering. Every converter needs the exact,
 * case-sensitive word and throws IllegalArgumentException for anything else, null included.
 */
package com.tencent.vigx.dynamicrender.element;

import java.util.HashMap;

/**
 * Property is some reserved case, usually it is path of json attribute.
 */
public class Property {

    public static final String children = "children";


    public static final String id = "id";
    public static final String type = "type";
    public static final String wrap = "flex-wrap";
    public static final String alignContent = "align-content";
    public static final String alignItems = "align-items";
    public static final String justifyContent = "justify-content";
    public static final String flexDirection = "flex-direction";
    public static final String positionType = "position";

    /**
     * Unlike most keys this one is camelCase, not hyphenated; keys are compared as exact strings,
     * so a description must spell it this way.
     */
    public static final String coordinateType = "coordinateType";

    public static final String flexGrow = "flex-grow";
    public static final String flexShrink = "flex-shrink";
    public static final String flexBasis = "flex-basis";

    public static final String alignSelf = "align-self";

    public static final String left = "left";
    public static final String top = "top";
    public static final String right = "right";
    public static final String bottom = "bottom";

    public static final String backgroundColor = "background-color";
    /**
     * The key strings differ from the field names: a description uses "selected-color" and
     * "click-color".
     */
    public static final String selectBackgroundColor = "selected-color";
    public static final String clickBackgroundColor = "click-color";

    public static final String selected = "selected";
    public static final String hidden = "hidden";


    public static final String margin = "margin";
    public static final String marginTop = "margin-top";
    public static final String marginRight = "margin-right";
    public static final String marginLeft = "margin-left";
    public static final String marginBottom = "margin-bottom";

    public static final String padding = "padding";
    public static final String paddingTop = "padding-top";
    public static final String paddingRight = "padding-right";
    public static final String paddingLeft = "padding-left";
    public static final String paddingBottom = "padding-bottom";

    public static final String width = "width";
    public static final String height = "height";

    public static final String minWidth = "min-width";
    public static final String maxWidth = "max-width";
    public static final String minHeight = "min-height";
    public static final String maxHeight = "max-height";

    public static final String aspectRatio = "aspect-ratio";
    public static final String actions = "actions";
    public static final String click = "click";

    public static final String transformCoefficentA = "transform-coefficent-a";
    public static final String transformCoefficentB = "transform-coefficent-b";
    public static final String transformCoefficentC = "transform-coefficent-c";
    public static final String transformCoefficentD = "transform-coefficent-d";
    public static final String transformCoefficentE = "transform-coefficent-e";
    public static final String transformCoefficentF = "transform-coefficent-f";
    public static final String switchAnimation = "switch-animation";

    public static final String shadowColor = "shadow-color";
    public static final String shadowBlurRadius = "shadow-blur-radius";
    public static final String shadowOffsetX = "shadow-offset-x";
    public static final String shadowOffsetY = "shadow-offset-y";
    public static final String linearGradientBackgroundDegree = "linear-gradient-background-degree";
    public static final String linearGradientBackgroundStartColor = "linear-gradient-background-start-color";
    public static final String linearGradientBackgroundEndColor = "linear-gradient-background-end-color";

    public static final String backgroundImage = "background-image";
    public static final String backgroundSize = "background-size";
    public static final String alpha = "alpha";

    public static final String borderWidth = "border-width";
    public static final String borderColor = "border-color";
    public static final String borderRadius = "border-radius";
    public static final String borderTopLeftRadius = "border-top-left-radius";
    public static final String borderTopRightRadius = "border-top-right-radius";
    public static final String borderBottomLeftRadius = "border-bottom-left-radius";
    public static final String borderBottomRightRadius = "border-bottom-right-radius";
    public static final String borderDashed = "border-dashed";
    public static final String dashWidth = "dash-width";

    public static final String dataBind = "data-bind";

    /**
     * Static and filled once in the static block below; the capacity of 10 covers its eight
     * entries.
     */
    private static HashMap<String, Integer> sAlignPropertyMap = new HashMap<>(10);

    public static final String reportParam = "report-param";
    public static final String reportId = "report-id";
    public static final String reportPolicy = "report-policy";
    public static final String reportMode = "report-mode";
    public static final String needExposure = "need-exposure";


    static {
        // Codes run 0 to 7 in this order, and "auto" takes 0, so "flex-start" is 1 here while
        // getJustifyContent gives it 0. Example: getAlignItems("center") returns 2, but
        // getJustifyContent("center") returns 1.
        sAlignPropertyMap.put("auto", 0);
        sAlignPropertyMap.put("flex-start", 1);
        sAlignPropertyMap.put("center", 2);
        sAlignPropertyMap.put("flex-end", 3);
        sAlignPropertyMap.put("stretch", 4);
        sAlignPropertyMap.put("baseline", 5);
        sAlignPropertyMap.put("space-between", 6);
        sAlignPropertyMap.put("space-around", 7);
    }

    /**
     * containsKey is checked first, so an unknown word throws an exception that names the value,
     * instead of get returning null and the unboxing failing. Null is not a key, so null also
     * throws. Because the table is shared, "space-between" (6) and "space-around" (7) are accepted
     * here too.
     */
    public static int getAlignContent(String value) {
        if (!sAlignPropertyMap.containsKey(value)) {
            throw new IllegalArgumentException("Unknown alignContent enum value: " + value);
        }
        return sAlignPropertyMap.get(value).intValue();
    }

    /**
     * Same table and codes as getAlignContent; only the exception message differs.
     */
    public static int getAlignItems(String value) {
        if (!sAlignPropertyMap.containsKey(value)) {
            throw new IllegalArgumentException("Unknown alignItems enum value: " + value);
        }
        return sAlignPropertyMap.get(value).intValue();
    }

    /**
     * Same lookup as the two above: "auto" gives 0 and "baseline" gives 5.
     */
    public static int getAlignSelf(String value) {
        if (!sAlignPropertyMap.containsKey(value)) {
            throw new IllegalArgumentException("Unknown alignSelf enum value: " + value);
        }
        return sAlignPropertyMap.get(value).intValue();
    }

    /**
     * "column" 0, "column-reverse" 1, "row" 2, "row-reverse" 3. Calling equals on the literal lets
     * a null argument reach the exception instead of a NullPointerException.
     */
    public static int getFlexDirection(String flexDirection) {
        if ("column".equals(flexDirection)) {
            return 0;
        } else if ("column-reverse".equals(flexDirection)) {
            return 1;
        } else if ("row".equals(flexDirection)) {
            return 2;
        } else if ("row-reverse".equals(flexDirection)) {
            return 3;
        } else {
            throw new IllegalArgumentException("Unknown flexDirection enum value: " + flexDirection);
        }
    }

    /**
     * Six words map to 0 to 5 in the listed order. "space-evenly" exists only here, and "auto",
     * "stretch" and "baseline" are rejected here.
     */
    public static int getJustifyContent(String justifyContent) {
        if ("flex-start".equals(justifyContent)) {
            return 0;
        } else if ("center".equals(justifyContent)) {
            return 1;
        } else if ("flex-end".equals(justifyContent)) {
            return 2;
        } else if ("space-between".equals(justifyContent)) {
            return 3;
        } else if ("space-around".equals(justifyContent)) {
            return 4;
        } else if ("space-evenly".equals(justifyContent)) {
            return 5;
        } else {
            throw new IllegalArgumentException("Unknown justifyContent enum value: " + justifyContent);
        }
    }

    /**
     * Only "relative" (0) and "absolute" (1) are accepted.
     */
    public static int getPositionType(String positionType) {
        if ("relative".equals(positionType)) {
            return 0;
        } else if ("absolute".equals(positionType)) {
            return 1;
        } else {
            throw new IllegalArgumentException("Unknown getPositionType enum value: " + positionType);
        }
    }

    /**
     * "nowrap" 0, "wrap" 1, "wrap-reverse" 2; any other spelling, such as "no-wrap", throws.
     */
    public static int getWarp(String warp) {
        if ("nowrap".equals(warp)) {
            return 0;
        } else if ("wrap".equals(warp)) {
            return 1;
        } else if ("wrap-reverse".equals(warp)) {
            return 2;
        } else {
            throw new IllegalArgumentException("Unknown wrap enum value: " + warp);
        }
    }
}
