/*
 * Shared base for tree nodes: it keeps the page context, loop context, parent and root, and
 * records which render steps have run. Each perform step ORs its own bit into a progress mask that
 * shouldHandleProgress tests, and subclasses must call super so that bit is set.
 * refreshPropertyValue binds a property value to a reactive effect whose expression reads loop
 * indexes or context data through key paths. Those key paths are resolved once per token and then
 * cached. release frees only this node's widget.
 */
package com.tencent.vectorlayout.core.node;

import androidx.annotation.CallSuper;

import com.tencent.vectorlayout.core.page.VLContext;
import com.tencent.vectorlayout.core.root.VLNodeRootImpl;
import com.tencent.vectorlayout.core.widget.IVLWidget;
import com.tencent.vectorlayout.css.VLCssContext;
import com.tencent.vectorlayout.css.attri.impl.VNRichCssAttrParsers;
import com.tencent.vectorlayout.data.keypath.VLForContext;
import com.tencent.vectorlayout.data.keypath.VLForInfo;
import com.tencent.vectorlayout.data.keypath.VLKeyPath;
import com.tencent.vectorlayout.data.property.VLPropertyValue;
import com.tencent.vectorlayout.data.reactivity.VLEffect;
import com.tencent.vectorlayout.expression.IGetTokenValueCallback;
import com.tencent.vectorlayout.expression.ValueConverter;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class VLBaseNode implements IVLNode {

    /**
     * Bit flags for mNodeRenderProgress, one distinct bit per render step, so steps can be
     * recorded independently. renderProgressInit is 0, meaning no step has run.
     */
    protected final int renderProgressInit = 0;
    protected final int renderProgressExpandNodeTree = 1 << 0;
    protected final int renderProgressCalculateNodeTreeExpression = 1 << 1;
    protected final int renderProgressPerformExpandWidgetTree = 1 << 2;
    protected final int renderProgressPerformAttachWidgetTree = 1 << 3;
    protected final int renderProgressPerformApplyPropertyToWidgetTree = 1 << 4;

    protected final VLForContext mVLForContext;

    protected final VLContext mVLContext;

    protected IVLNode mParentNode;

    /**
     * Mask of render-step bits already performed. In this class, bits are only ever added, never
     * cleared.
     */
    private int mNodeRenderProgress;

    public int mRenderProgressWhenBecomeCache;

    private VLNodeRootImpl mWidgetRoot;

    /**
     * Caches absolute key paths per expression token, so repeated evaluations avoid resolving them
     * again through the loop context.
     */
    protected final Map<String, VLKeyPath> mKeyPathMap = new HashMap<>();


    public VLBaseNode(VLContext vlContext, VLForContext vlForContext, IVLNode parentNode) {
        this.mVLContext = vlContext;
        this.mVLForContext = vlForContext;
        this.mParentNode = parentNode;
    }

    @Override
    public void attachRoot(VLNodeRootImpl root) {
        this.mWidgetRoot = root;
    }


    /**
     * A cached null entry looks the same as a missing one, so a token that resolves to null is
     * looked up again on every call.
     */
    protected VLKeyPath getKeyPathByToken(String keyPathToken) {
        VLKeyPath vlKeyPath = mKeyPathMap.get(keyPathToken);
        if (null != vlKeyPath) {
            return vlKeyPath;
        }
        vlKeyPath = mVLForContext.getAbsoluteKeyPath(keyPathToken);
        mKeyPathMap.put(keyPathToken, vlKeyPath);
        return vlKeyPath;
    }

    @Override
    public IVLNode getParentNode() {
        return mParentNode;
    }

    protected int getRenderProgress() {
        return mNodeRenderProgress;
    }

    @Override
    public VLNodeRootImpl getRoot() {
        return mWidgetRoot;
    }

    @Override
    public VLForContext getVLForContext() {
        return mVLForContext;
    }

    /**
     * Like the other perform methods, this only marks its step as done, and the bit stays set on
     * later calls.
     */
    @CallSuper
    @Override
    public void performApplyPropertyToWidgetTree() {
        this.mNodeRenderProgress |= renderProgressPerformApplyPropertyToWidgetTree;
    }

    @CallSuper
    @Override
    public void performCalculateNodeTreeExpression() {
        this.mNodeRenderProgress |= renderProgressCalculateNodeTreeExpression;
    }

    @CallSuper
    @Override
    public void performExpandNodeTree() {
        this.mNodeRenderProgress |= renderProgressExpandNodeTree;
    }

    @CallSuper
    @Override
    public void performExpandWidgetTree(int generation) {
        this.mNodeRenderProgress |= renderProgressPerformExpandWidgetTree;
    }

    /**
     * Runs at most once per value: if an effect is already attached it returns, so observers and
     * effects are not registered twice.
     */
    protected void refreshPropertyValue(VLPropertyValue value) {
        if (value.hasEffect()) {
            return;
        }
        VLEffect.Closure computeReactivity = new VLEffect.Closure() {
            @Override
            public void applyValue(Object valueToSet) {
                // Receives the computed result and stores it as the value's final value.
                value.setFinalValue(valueToSet);
            }

            @Override
            public Object queryValue() {
                Object object = value.getCacheExpression()
                        .eval(new IGetTokenValueCallback() {
                            @Override
                            public Object getTokenValue(String keyPathToken) {
                                // Tokens naming a loop variable resolve to that loop's current
                                // index, and the value registers to hear about index changes.
                                VLForInfo vlForInfo = mVLForContext.queryForInfoByKeyPath(
                                        keyPathToken);
                                if (vlForInfo != null) {
                                    vlForInfo.addIndexListener(value);
                                    return vlForInfo.getCurIndex();
                                } else {
                                    // Any other token becomes a cached absolute key path, which
                                    // the value observes before its data is read from the context.
                                    VLKeyPath vlKeyPath = getKeyPathByToken(keyPathToken);
                                    value.addKeyPathToObserve(vlKeyPath);
                                    return mVLContext.queryValue(vlKeyPath);
                                }
                            }

                            @Override
                            public Object invokeMethod(String method, List<Object> args) {
                                // Supported helper calls in expressions. An unknown method name,
                                // or too few arguments, falls through to return null.
                                switch (method) {
                                    case "toUnit":
                                        // Needs two arguments, both read as strings and passed to
                                        // the CSS context for unit conversion.
                                        if (args.size() >= 2) {
                                            String unit = ValueConverter.getString(args.get(0));
                                            String targetUnit = ValueConverter.getString(args.get(1));
                                            return mVLContext.getCssContext()
                                                    .convertUnit(unit, targetUnit);
                                        }
                                        break;
                                    case "toRpx":
                                        // Parses the first argument as a point length, then
                                        // converts that pixel value to rpx.
                                        if (args.size() > 0) {
                                            String str = ValueConverter.getString(args.get(0));
                                            VLCssContext cssContext = mVLContext.getCssContext();
                                            return cssContext.px2rpx(
                                                    VNRichCssAttrParsers.VN_RICH_CSS_POINT_PARSER
                                                            .parse(str, cssContext).getValue());
                                        }
                                        break;
                                    default:
                                        break;
                                }
                                return null;
                            }
                        });
                // Commits the observers gathered during evaluation before returning the result.
                mVLContext.commitPropertyObservers(value);
                return object;
            }
        };
        // The bundle's reactivity system creates the effect from this closure, and it is kept on
        // the value, which is what the check at the top tests.
        value.setEffect(mVLContext.getBundle().getReactivity().effect(computeReactivity));
    }

    @Override
    public void release() {
        IVLWidget vlWidget = getVLWidget();
        // Releases this node's widget only when one exists. Child nodes are not touched here.
        if (vlWidget != null) {
            vlWidget.release();
        }
    }

    public void setParentNode(IVLNode parentNode) {
        this.mParentNode = parentNode;
    }

    /**
     * True when any bit in the given mask has already been recorded. For example, after
     * performExpandNodeTree sets bit 1, passing renderProgressExpandNodeTree returns true, while
     * passing 0 always returns false.
     */
    protected boolean shouldHandleProgress(int renderProgress) {
        return (renderProgress & mNodeRenderProgress) != 0;
    }
}
