package com.tencent.vectorlayout.core.widget;

import android.view.View;

import com.tencent.vectorlayout.data.property.VLPropertyValue;

import java.util.Map;

/**
 * The view side of a render node: holds its native view, takes the node's evaluated properties,
 * and hangs in a widget tree.
 */
public interface IVLWidget {
    String getId();

    String getType();

    View getView();

    IVLWidget getParent();

    void setParent(IVLWidget parent);

    /** Inserts at index, or appends when the index is negative or past the end. */
    void addChild(IVLWidget child, int index);

    void removeChild(IVLWidget child);

    void setListener(IVLRenderNodeOperator listener);

    void setProperty(String key, VLPropertyValue value);

    void setPropertyMap(Map<String, VLPropertyValue> propertyMap);

    /** Sets a style from text, as if the node's source said so. */
    void setAttribute(String key, String value);

    void recomputeStyles(boolean force, boolean animated);

    void refreshAllProperties();

    void restoreAnimationParams();

    void invalidate(int reason);

    void release();
}
