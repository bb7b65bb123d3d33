package com.tencent.vigx.dynamicrender.yoga;

/**
 * A flexbox layout node (in layout units). Edges: 0 left, 1 top, 2 right, 3 bottom. Flex
 * direction, justify, align and position values as Property gives them.
 */
public interface IYogaNode {

    /** Sizes a leaf from its content: returns {width, height} within the given bounds (NaN: free). */
    interface MeasureFunction {
        float[] measure(float maxWidth, float maxHeight);
    }

    void setMeasureFunction(Object measureFunction);

    int getChildCount();

    IYogaNode getChildAt(int index);

    void addChildAt(IYogaNode child, int index);

    void removeChildAt(int index);

    void calculateLayout(float width, float height);

    void setWidth(float width);

    void setHeight(float height);

    void setWidthPercent(float percent);

    void setHeightPercent(float percent);

    void setFlexDirection(int flexDirection);

    void setJustifyContent(int justifyContent);

    void setAlignItems(int alignItems);

    void setPositionType(int positionType);

    void setPosition(int edge, float value);

    void setPadding(int edge, float value);

    void setMargin(int edge, float value);

    float getLayoutX();

    float getLayoutY();

    float getWidth();

    float getHeight();

    float getLayoutPadding(int edge);
}
