/*
 * Wraps one native view chosen by the node type. An app widget registered for the tag supplies its
 * own view if its class is a VLCustomWidget. "text" gets a TextView, and any other type gets a
 * vertical LinearLayout, which starts out wrap-content. Properties are stored under lowercased
 * keys, and apply turns them into view settings. It handles a fixed set of style keys and ignores
 * the rest. refreshAllProperties re-applies every stored value. setAttribute hands text to the
 * node through the listener when one is set; otherwise it applies the text directly.
 */
package com.tencent.vectorlayout.core.widget;

import android.graphics.Color;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tencent.vectorlayout.core.page.VLContext;
import com.tencent.vectorlayout.css.attri.impl.VNRichCssAttrParsers;
import com.tencent.vectorlayout.data.property.VLPropertyValue;
import com.tencent.vectorlayout.vnutil.tool.VLLogger;

import java.util.HashMap;
import java.util.Map;

/**
 * A widget over a native view: "text" is a TextView, every other tag a LinearLayout (column unless
 * flex-direction is row). Styles: id, text, color, font-size, background-color, width, height,
 * padding, flex-direction; "onclick" names the card script function a tap calls.
 */
public class VLViewWidget implements IVLWidget {
    private static final String TAG = "VLViewWidget";

    protected final VLContext mVLContext;
    private final String mType;
    private final View mView;
    private IVLWidget mParent;
    private IVLRenderNodeOperator mListener;
    /**
     * Holds the last value set for each lowercased key, so refreshAllProperties can apply them
     * again.
     */
    private final Map<String, VLPropertyValue> mProperties = new HashMap<>();
    /**
     * Stays empty until an "id" style is applied.
     */
    private String mId = "";

    public VLViewWidget(VLContext vlContext, String type) {
        mVLContext = vlContext;
        mType = type;
        // The registry lowercases tags on both registration and lookup. A registered class that is
        // not a VLCustomWidget falls back to the built-in views.
        Class<?> custom = type == null ? null : com.tencent.vectorlayout.VectorLayout.getInstance().getWidget(type);
        if (custom != null && com.tencent.vectorlayout.vlcomponent.custom.VLCustomWidget.class.isAssignableFrom(custom)) {
            mView = newCustomView(custom, vlContext);
        } else if ("text".equals(type)) {
            mView = new TextView(vlContext.getAndroidContext());
        } else {
            LinearLayout layout = new LinearLayout(vlContext.getAndroidContext());
            layout.setOrientation(LinearLayout.VERTICAL);
            mView = layout;
        }
        // A new view has no layout params. Setting them here lets the width and height styles
        // write to getLayoutParams() even before the view is added.
        mView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    /** The view of an app widget registered for the tag. */
    private static View newCustomView(Class<?> custom, VLContext vlContext) {
        try {
            return ((com.tencent.vectorlayout.vlcomponent.custom.VLCustomWidget) custom.getDeclaredConstructor().newInstance())
                    .createView(vlContext.getAndroidContext());
        } catch (ReflectiveOperationException e) {
            // If the class has no usable no-argument constructor, widget creation fails with an
            // unchecked exception.
            throw new IllegalStateException("widget " + custom.getName(), e);
        }
    }

    @Override
    public String getId() {
        return mId;
    }

    @Override
    public String getType() {
        return mType;
    }

    @Override
    public View getView() {
        return mView;
    }

    @Override
    public IVLWidget getParent() {
        return mParent;
    }

    @Override
    public void setParent(IVLWidget parent) {
        mParent = parent;
    }

    @Override
    public void addChild(IVLWidget child, int index) {
        // A TextView or a custom view that is not a ViewGroup cannot take children; the call is
        // logged and ignored.
        if (!(mView instanceof ViewGroup)) {
            VLLogger.e(TAG, mType + " takes no children", null);
            return;
        }
        ViewGroup group = (ViewGroup) mView;
        View childView = child.getView();
        // The child is detached from its previous parent first, since ViewGroup.addView throws if
        // the view already has one.
        if (childView.getParent() instanceof ViewGroup) {
            ((ViewGroup) childView.getParent()).removeView(childView);
        }
        // An out-of-range index appends. With 3 children, -1 or 5 gives position 3, while 1
        // inserts the child second.
        group.addView(childView, index < 0 || index > group.getChildCount() ? group.getChildCount() : index);
    }

    @Override
    public void removeChild(IVLWidget child) {
        if (mView instanceof ViewGroup) {
            ((ViewGroup) mView).removeView(child.getView());
        }
    }

    @Override
    public void setListener(IVLRenderNodeOperator listener) {
        mListener = listener;
    }

    @Override
    public void setProperty(String key, VLPropertyValue value) {
        // Storing and applying under the lowercased key makes "Width" and "width" the same
        // property.
        mProperties.put(key.toLowerCase(), value);
        apply(key.toLowerCase(), value.getFinalValueString(false));
    }

    @Override
    public void setPropertyMap(Map<String, VLPropertyValue> propertyMap) {
        for (Map.Entry<String, VLPropertyValue> entry : propertyMap.entrySet()) {
            setProperty(entry.getKey(), entry.getValue());
        }
    }

    @Override
    public void setAttribute(String key, String value) {
        if (mListener != null) {
            // With a listener, the text goes to the node and is not applied here.
            mListener.replacePropertyValue(key.toLowerCase(), value);
        } else {
            apply(key.toLowerCase(), value);
        }
    }

    @Override
    public void recomputeStyles(boolean force, boolean animated) {
        // force and animated are ignored; every stored property is simply applied again.
        refreshAllProperties();
    }

    @Override
    public void refreshAllProperties() {
        for (Map.Entry<String, VLPropertyValue> entry : mProperties.entrySet()) {
            // Asks each stored value for its final string again; it does not reuse the string
            // applied earlier.
            apply(entry.getKey(), entry.getValue().getFinalValueString(false));
        }
    }

    @Override
    public void restoreAnimationParams() {
        // Only alpha is reset.
        mView.setAlpha(1f);
    }

    @Override
    public void invalidate(int reason) {
        // reason is ignored; both a new layout and a redraw are always requested.
        mView.requestLayout();
        mView.invalidate();
    }

    @Override
    public void release() {
        // Clearing the click listener drops the lambda, which holds this widget and the context.
        mView.setOnClickListener(null);
        mProperties.clear();
    }

    private float length(String value) {
        return VNRichCssAttrParsers.VN_RICH_CSS_POINT_PARSER.parse(value, mVLContext.getCssContext()).getValue();
    }

    private int size(String value) {
        // "auto" or "" gives WRAP_CONTENT and "100%" gives MATCH_PARENT. Any other value goes
        // through the point parser and is rounded, so a length parsed as 12.6 becomes 13.
        if ("auto".equals(value) || value.isEmpty()) {
            return ViewGroup.LayoutParams.WRAP_CONTENT;
        }
        if ("100%".equals(value)) {
            return ViewGroup.LayoutParams.MATCH_PARENT;
        }
        return Math.round(length(value));
    }

    /** Applies one style; a value it cannot read is logged and left out. */
    protected void apply(String key, String value) {
        try {
            switch (key) {
                case "id":
                    mId = value;
                    break;
                case "text":
                    if (mView instanceof TextView) {
                        ((TextView) mView).setText(value);
                    }
                    break;
                case "color":
                    // Empty colors are skipped. An unreadable color makes Color.parseColor throw
                    // IllegalArgumentException, which is caught below.
                    if (mView instanceof TextView && !value.isEmpty()) {
                        ((TextView) mView).setTextColor(Color.parseColor(value));
                    }
                    break;
                case "font-size":
                    if (mView instanceof TextView && !value.isEmpty()) {
                        ((TextView) mView).setTextSize(TypedValue.COMPLEX_UNIT_PX, length(value));
                    }
                    break;
                case "background-color":
                    if (!value.isEmpty()) {
                        mView.setBackgroundColor(Color.parseColor(value));
                    }
                    break;
                case "width":
                    // Changing the params alone does not re-measure the view; requestLayout makes
                    // the new size take effect.
                    mView.getLayoutParams().width = size(value);
                    mView.requestLayout();
                    break;
                case "height":
                    mView.getLayoutParams().height = size(value);
                    mView.requestLayout();
                    break;
                case "padding":
                    // One value pads all four sides equally.
                    int padding = Math.round(length(value));
                    mView.setPadding(padding, padding, padding, padding);
                    break;
                case "flex-direction":
                    if (mView instanceof LinearLayout) {
                        ((LinearLayout) mView).setOrientation("row".equals(value)
                                ? LinearLayout.HORIZONTAL : LinearLayout.VERTICAL);
                    }
                    break;
                case "onclick":
                    // An empty value removes the tap handler. Otherwise the lambda captures this
                    // function name, so a later "onclick" replaces it.
                    mView.setOnClickListener(value.isEmpty() ? null
                            : v -> mVLContext.getEventListener().notifyClicked(this, value));
                    break;
                default:
                    break;
            }
        } catch (IllegalArgumentException e) {
            // Also catches NumberFormatException, a subclass; the view keeps its previous setting
            // for this style.
            VLLogger.e(TAG, "style " + key + ": " + value, e);
        }
    }

    /** The evaluated value of a property, or null. */
    public Object getPropertyValue(String key) {
        VLPropertyValue value = mProperties.get(key);
        // Returns getFinalValue, not the string used for styling; the key must already be
        // lowercase to match the stored key.
        return value == null ? null : value.getFinalValue();
    }
}
