/*
 * Base for nodes that own one widget. It turns the node info's raw properties into observed
 * property values, creates the widget through createVLWidget, attaches it under the nearest
 * ancestor that has a widget, and forwards property changes to it. The phases run in this order:
 * performCalculateNodeTreeExpression builds the property map, performExpandWidgetTree creates the
 * widget, and performApplyPropertyToWidgetTree hands the widget the whole map. A change that
 * arrives before the widget exists only updates the var( flag. The map is shared with subclasses
 * through getPropertyMap and emptied on release.
 */
package com.tencent.vectorlayout.core.node.render;

import androidx.annotation.NonNull;

import com.tencent.vectorlayout.core.node.IVLNode;
import com.tencent.vectorlayout.core.node.VLBaseNode;
import com.tencent.vectorlayout.core.node.input.IVLCardNodeInfo;
import com.tencent.vectorlayout.core.page.VLContext;
import com.tencent.vectorlayout.core.widget.IVLRenderNodeOperator;
import com.tencent.vectorlayout.core.widget.IVLWidget;
import com.tencent.vectorlayout.data.keypath.VLForContext;
import com.tencent.vectorlayout.data.property.VLPropertyValue;
import com.tencent.vectorlayout.vnutil.tool.VLLogger;

import java.util.HashMap;
import java.util.Map;

public abstract class VLRenderNode extends VLBaseNode implements IVLRenderNodeOperator {
    private static final String TAG = "VLRenderNode";

    /**
     * Null until performExpandWidgetTree runs; getNodeID, getNodeType,
     * notifySelfPropertyValueChange, performApplyPropertyToWidgetTree, performDetachNode and
     * performRefreshNode each check for that.
     */
    protected IVLWidget mVLWidget;
    @NonNull
    private final Map<String, VLPropertyValue> mPropertyMap = new HashMap<>(64);
    protected final IVLCardNodeInfo mPageNodeInfo;

    private final VLPropertyValue.Observer mSelfPropValuesObserver;

    public VLRenderNode(
            @NonNull VLContext vlContext,
            @NonNull VLForContext forContext,
            IVLCardNodeInfo pageNodeInfo,
            IVLNode parent) {
        super(vlContext, forContext, parent);
        mPageNodeInfo = pageNodeInfo;

        // One observer is shared by every property value this node creates and routes each change
        // to notifySelfPropertyValueChange.
        mSelfPropValuesObserver = new VLPropertyValue.Observer() {
            @Override
            public void onValueChanged(VLPropertyValue vlPropertyValue) {
                notifySelfPropertyValueChange(vlPropertyValue);
            }
        };
    }

    private void clearPropertyMap() {
        for (Map.Entry<String, VLPropertyValue> entry : mPropertyMap.entrySet()) {
            // Strips the observers from each value before the map is dropped, so a value changed
            // later no longer calls back into this node.
            entry.getValue().removeAllObservers();
        }
        mPropertyMap.clear();
    }

    /**
     * Becomes true once a changed value's final string contains "var(", which tells
     * performRefreshNode to push such values again; it is reset by each
     * performCalculateNodeTreeExpression.
     */
    private boolean mHasDynamicCss;

    private VLPropertyValue createAndStorePropertyValue(String propertyKey, String propertyValue) {
        VLPropertyValue vlPropertyValue = new VLPropertyValue(propertyKey,
                propertyValue, mSelfPropValuesObserver);
        // Only the map key is lower-cased; the value keeps propertyKey as given, and that is the
        // key setProperty later receives.
        mPropertyMap.put(propertyKey.toLowerCase(), vlPropertyValue);
        return vlPropertyValue;
    }

    @Override
    public String getNodeID() {
        return mVLWidget == null ? "" : mVLWidget.getId();
    }

    @Override
    public String getNodeType() {
        return mVLWidget == null ? "" : mVLWidget.getType();
    }

    @NonNull
    protected Map<String, VLPropertyValue> getPropertyMap() {
        return mPropertyMap;
    }

    @Override
    public IVLWidget getVLWidget() {
        return mVLWidget;
    }

    private IVLWidget getParentWidget() {
        // Walks up past ancestors that have no widget of their own. For example, with node, parent
        // (no widget) and grandparent (widget), it returns the grandparent's widget; it returns
        // null once it passes the root.
        IVLNode parentNode = getParentNode();
        while (parentNode != null) {
            IVLWidget VLWidget = parentNode.getVLWidget();
            if (VLWidget != null) {
                return VLWidget;
            } else {
                parentNode = parentNode.getParentNode();
            }
        }
        return null;
    }

    protected final boolean isPropertyValueContainsVar(VLPropertyValue vlPropertyValue) {
        // Any occurrence counts, so both "var(--gap)" and "calc(var(--gap) * 2)" mark the value as
        // dynamic.
        String propertyStringValue = vlPropertyValue.getFinalValueString(false);
        return propertyStringValue.contains("var(");
    }

    protected void notifySelfPropertyValueChange(VLPropertyValue vlPropertyValue) {
        // The flag is only ever turned on here, and it stays on until the next expression pass.
        mHasDynamicCss = mHasDynamicCss || isPropertyValueContainsVar(vlPropertyValue);
        // Before the widget exists only the flag changes; the full map reaches the widget later
        // through performApplyPropertyToWidgetTree.
        if (mVLWidget != null) {
            mVLWidget.setProperty(vlPropertyValue.getPropertyKey(), vlPropertyValue);
        }
    }

    @Override
    public void performApplyPropertyToWidgetTree() {
        super.performApplyPropertyToWidgetTree();
        if (mVLWidget != null) {
            mVLWidget.setPropertyMap(mPropertyMap);
        }
    }

    @Override
    public void performCalculateNodeTreeExpression() {
        super.performCalculateNodeTreeExpression();
        // Cleared before the values are rebuilt, so a var( seen in an earlier pass does not carry
        // over.
        mHasDynamicCss = false;
        for (Map.Entry<String, String> entry : mPageNodeInfo.getProperty().entrySet()) {
            final String propertyKey = entry.getKey();
            final String propertyValue = entry.getValue();
            if (VLLogger.VL_LOG_LEVEL <= 0) {
                VLLogger.v(TAG,
                        "propertyKey = " + propertyKey + ", propertyValue = " + propertyValue);
            }
            // Each pass creates a fresh value for every property, replaces any entry with the same
            // lower-cased key, and evaluates the value with refreshPropertyValue.
            final VLPropertyValue vlPropertyValue = createAndStorePropertyValue(
                    propertyKey, propertyValue);
            refreshPropertyValue(vlPropertyValue);
        }
    }

    @Override
    public void performDetachNode() {
        // Only unhooks the widget from its parent widget; the widget and the property map stay in
        // place, and release is a separate step.
        final IVLWidget VLWidget = getVLWidget();
        if (VLWidget == null) {
            return;
        }
        final IVLWidget parent = VLWidget.getParent();
        if (parent != null) {
            parent.removeChild(VLWidget);
        }
    }

    @Override
    public void performExpandWidgetTree(int index) {
        super.performExpandWidgetTree(index);
        // Every call creates a new widget. The widget takes this node as its listener and is
        // inserted at index in the nearest ancestor widget, or stays without a parent at the root.
        mVLWidget = createVLWidget();
        mVLWidget.setListener(this);
        final IVLWidget parentWidget = getParentWidget();
        mVLWidget.setParent(parentWidget);
        if (parentWidget != null) {
            parentWidget.addChild(mVLWidget, index);
        }
    }

    @Override
    public void performRefreshNode(int deepth, boolean refreshAnimation) {
        if (mVLWidget == null) {
            return;
        }
        if (refreshAnimation) {
            // Values containing var( are set again as raw attributes before recomputeStyles, so
            // they are in place when the styles are recomputed.
            if (mHasDynamicCss) {
                for (Map.Entry<String, VLPropertyValue> entry : mPropertyMap.entrySet()) {
                    VLPropertyValue vlPropertyValue = entry.getValue();
                    if (isPropertyValueContainsVar(vlPropertyValue)) {
                        mVLWidget.setAttribute(
                                entry.getKey(), vlPropertyValue.getFinalValueString(false));
                    }
                }
            }
            mVLWidget.recomputeStyles(true, false);
        }
        // This runs on every refresh, whether or not refreshAnimation is set.
        mVLWidget.refreshAllProperties();
        mVLWidget.restoreAnimationParams();
    }

    @Override
    public void release() {
        super.release();
        // Empties the map and unhooks this node from every value, so getPropertyMap returns an
        // empty map afterwards.
        clearPropertyMap();
    }

    public abstract IVLWidget createVLWidget();

    /**
     * Looks the key up ignoring case and creates the value when it is missing; the value is
     * re-evaluated only when it is new or its source text differs. For example, after ("Color",
     * "red"), a call with ("color", "red") returns the same object without a refresh, and
     * ("COLOR", "blue") sets the source and refreshes.
     */
    @Override
    public VLPropertyValue replacePropertyValue(String propertyKey, String propertyValue) {
        boolean needRefresh = false;
        VLPropertyValue property = mPropertyMap.get(propertyKey.toLowerCase());
        if (property == null) {
            property = createAndStorePropertyValue(propertyKey, propertyValue);
            needRefresh = true;
        } else {
            String originValue = property.getSrcValue();
            if (!originValue.equals(propertyValue)) {
                property.setSrcValue(propertyValue);
                needRefresh = true;
            }
        }

        if (needRefresh) {
            refreshPropertyValue(property);
        }

        return property;
    }
}
