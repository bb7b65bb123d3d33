/*
 * A node of the element tree, holding a yoga node and a coordinate system through its
 * LayoutEngine. beforeLayout walks the subtree before the yoga pass, and afterLayout turns the
 * yoga results into device-pixel rects, parents before children. draw walks the tree in child
 * order inside save/restore, applying alpha and any running animation. invalidate, requestLayout,
 * startAnimation, drawing time and tap actions all go through the Root, found by walking parent
 * links; the platform factory is found the same way.
 */
package com.tencent.vigx.dynamicrender.element;

import com.tencent.vigx.dynamicrender.IPicture;
import com.tencent.vigx.dynamicrender.IPlatformFactory;
import com.tencent.vigx.dynamicrender.StringUtils;
import com.tencent.vigx.dynamicrender.action.Action;
import com.tencent.vigx.dynamicrender.element.animation.Animation;
import com.tencent.vigx.dynamicrender.element.animation.AnimationState;
import com.tencent.vigx.dynamicrender.event.Event;
import com.tencent.vigx.dynamicrender.helper.RectF;
import com.tencent.vigx.dynamicrender.loader.IImageLoader;
import com.tencent.vigx.dynamicrender.renderengine.ICoordinateSystem;
import com.tencent.vigx.dynamicrender.renderengine.IRender;
import com.tencent.vigx.dynamicrender.yoga.IYogaNode;
import com.tencent.vigx.dynamicrender.yoga.LayoutEngine;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * An element of the tree: its layout (yoga node in layout units, rect in device pixels after a
 * layout pass), background, visibility, alpha, tap actions, window attachment and drawing.
 */
public abstract class BaseElement extends TouchEventElement implements IImageLoader.Callback {

    /** Told of elements joining the tree and of invalidations. */
    public interface AttachCallBack {
        void onAttachParent(BaseElement parent, BaseElement newElement);

        void onInvalidate(BaseElement element);
    }

    protected List<BaseElement> children = new ArrayList<>();
    protected BaseElement parent;
    protected AttachCallBack mAttachCall;
    protected IPicture mPicture;
    protected String mUrl;
    protected Object mMeasureFunction;
    protected IImageLoader mIImageLoader;
    protected boolean mIsAttachedToWindow;
    protected Animation mAnimation;

    private final LayoutEngine mLayoutEngine;
    private IPlatformFactory mPlatformFactory;
    private final RectF mRect = new RectF();
    private String mId;
    private String mBackgroundColor;
    private float mAlpha = 1f;
    private boolean mHidden;
    /**
     * Never null: the default and setActions both substitute an empty list, which isClickable and
     * onClick rely on.
     */
    private List<Action> mActions = Collections.emptyList();
    /**
     * Only read on the root, or on an element with no root; every other element asks its root, so
     * one frame uses one time.
     */
    private long mDrawingTime;

    public BaseElement(IYogaNode yogaNode, ICoordinateSystem coordinateSystem, IImageLoader imageLoader) {
        mLayoutEngine = new LayoutEngine(yogaNode, coordinateSystem);
        mIImageLoader = imageLoader;
    }

    public abstract String getName();

    public LayoutEngine getLayoutEngine() {
        return mLayoutEngine;
    }

    public IYogaNode getYogaNode() {
        return mLayoutEngine.getYogaNode();
    }

    public ICoordinateSystem getCoordinateSystem() {
        return mLayoutEngine.getCoordinateSystem();
    }

    public void attachPlatformFactory(IPlatformFactory factory) {
        mPlatformFactory = factory;
    }

    /** This element's platform factory, else the one of the nearest ancestor that has one. */
    public IPlatformFactory getPlatformFactory() {
        // The nearest factory wins; a tree with no factory on the path gives null.
        for (BaseElement e = this; e != null; e = e.parent) {
            if (e.mPlatformFactory != null) {
                return e.mPlatformFactory;
            }
        }
        return null;
    }

    public List<BaseElement> getChildren() {
        return children;
    }

    public BaseElement getParent() {
        return parent;
    }

    public void setAttachCall(AttachCallBack attachCall) {
        mAttachCall = attachCall;
        // This pushes the callback down only to the children present now; elements added later do
        // not get it from this call.
        if (children != null) {
            for (BaseElement child : children) {
                child.setAttachCall(attachCall);
            }
        }
    }

    /** The root of the tree this element is in, or null. */
    public Root getRoot() {
        // A Root returns itself; a subtree not under a Root gives null.
        for (BaseElement e = this; e != null; e = e.parent) {
            if (e instanceof Root) {
                return (Root) e;
            }
        }
        return null;
    }

    public String getId() {
        return mId;
    }

    public void setId(String id) {
        mId = id;
    }

    /** The element with the id in this subtree, or null. */
    public BaseElement getElementById(String id) {
        // An empty or null id never matches, even an element whose own id is empty. The search is
        // depth-first in child order, so with duplicate ids the first one met is returned.
        if (StringUtils.isEmpty(id)) {
            return null;
        }
        if (id.equals(mId)) {
            return this;
        }
        List<BaseElement> list = getChildren();
        if (list != null) {
            for (BaseElement child : list) {
                BaseElement found = child == null ? null : child.getElementById(id);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    public boolean isGroup() {
        return this instanceof Container;
    }

    /** The rect in device pixels from the last layout. */
    public RectF getRect() {
        return mRect;
    }

    public void setBackgroundColor(String color) {
        mBackgroundColor = color;
    }

    public String getBackgroundColor() {
        return mBackgroundColor;
    }

    public float getAlpha() {
        return mAlpha;
    }

    public void setAlpha(float alpha) {
        mAlpha = alpha;
    }

    public boolean getHidden() {
        return mHidden;
    }

    public void setHidden(boolean hidden) {
        mHidden = hidden;
    }

    public void setActions(List<Action> actions) {
        mActions = actions == null ? Collections.emptyList() : actions;
    }

    public List<Action> getActions() {
        return mActions;
    }

    @Override
    protected boolean isClickable() {
        return !mActions.isEmpty();
    }

    /** A tap runs the element's actions through the root's dispatcher. */
    @Override
    protected boolean onClick(Event event) {
        Root root = getRoot();
        // Returning false means the tap is not used, so tryTouch gives null for the up event.
        if (mActions.isEmpty() || root == null || root.getDispatcher() == null) {
            return false;
        }
        List<String> args = new ArrayList<>();
        // The action arguments carry the element's id, or "" when it has none.
        args.add(mId == null ? "" : mId);
        return root.getDispatcher().dispatchAction(this, mActions, args);
    }

    public boolean onInterceptTouchEvent(Event event) {
        return false;
    }

    protected TouchEventElement dispatchTouchEvent(Event event) {
        return null;
    }

    public void invalidate() {
        if (mAttachCall != null) {
            mAttachCall.onInvalidate(this);
        }
        Root root = getRoot();
        // The root != this check stops endless recursion when this base method runs on the root
        // itself.
        if (root != null && root != this) {
            root.invalidate();
        }
    }

    public void requestLayout() {
        Root root = getRoot();
        if (root != null && root != this) {
            root.requestLayout();
        }
    }

    public void onAttachedToWindow() {
        mIsAttachedToWindow = true;
    }

    public void onDetachedFromWindow() {
        mIsAttachedToWindow = false;
    }

    protected void onWindowFocusChanged(boolean hasWindowFocus) {
    }

    /** Runs onPreLayout over the subtree before the yoga pass. */
    protected void beforeLayout() {
        onPreLayout();
        List<BaseElement> list = getChildren();
        if (list != null) {
            for (BaseElement child : list) {
                child.beforeLayout();
            }
        }
    }

    /** Takes the yoga results into device-pixel rects over the subtree, then runs onAfterLayout. */
    protected void afterLayout() {
        // The element this is called on is placed at its own yoga offset from (0, 0), and each
        // child is placed relative to its parent's pixel rect. Example: if the coordinate system
        // maps a layoutX of 5 to 10 px, a child of a parent at left 30 px gets left 40 px.
        updateRect(0f, 0f);
    }

    private void updateRect(float parentLeft, float parentTop) {
        ICoordinateSystem cs = getCoordinateSystem();
        IYogaNode node = getYogaNode();
        mRect.left = parentLeft + cs.getWidth(node.getLayoutX());
        mRect.top = parentTop + cs.getHeight(node.getLayoutY());
        mRect.right = mRect.left + cs.getWidth(node.getWidth());
        mRect.bottom = mRect.top + cs.getHeight(node.getHeight());
        // onAfterLayout sees this element's new rect, but the children still hold their old rects
        // at this point.
        onAfterLayout();
        List<BaseElement> list = getChildren();
        if (list != null) {
            for (BaseElement child : list) {
                child.updateRect(mRect.left, mRect.top);
            }
        }
    }

    protected void onPreLayout() {
    }

    protected void onAfterLayout() {
    }

    public boolean isFirstFrameShow() {
        return false;
    }

    public void setDrawingTime(long drawingTime) {
        mDrawingTime = drawingTime;
    }

    public long getDrawingTime() {
        Root root = getRoot();
        return root == null || root == this ? mDrawingTime : root.getDrawingTime();
    }

    /** Draws the element (unless hidden) and then its children, in child order. */
    public void draw(IRender renderEngine) {
        if (mHidden) {
            return;
        }
        // The restore at the end keeps the animation's translate, which also moves the children,
        // from reaching the siblings drawn next.
        renderEngine.save();
        // Example: alpha 0.8 under an AlphaAnimation from 0 to 1 at progress 0.5 gives 0.8 * 0.5 =
        // 0.4.
        float alpha = mAlpha;
        // The root also holds the animation it drives; only the animated element is drawn with it.
        if (mAnimation != null && mAnimation.getElement() == this) {
            // progress can end the animation here, so the end listeners run during drawing.
            float progress = mAnimation.progress(getDrawingTime());
            alpha *= mAnimation.getAlpha(progress);
            renderEngine.translate(0f, mAnimation.getTranslateY(progress));
            // Without fill-after, the frame where the animation ends is drawn with the element's
            // own alpha and the animation is dropped; with fill-after it is kept and keeps giving
            // progress 1.
            if (mAnimation.getState() == AnimationState.End && !mAnimation.getFillAfter()) {
                alpha = mAlpha;
                mAnimation = null;
            }
        }
        renderEngine.setAlpha(alpha);
        onDraw(renderEngine);
        List<BaseElement> list = getChildren();
        if (list != null) {
            for (BaseElement child : list) {
                child.draw(renderEngine);
            }
        }
        renderEngine.restore();
    }

    /** Draws the background. */
    public void onDraw(IRender renderEngine) {
        if (!StringUtils.isEmpty(mBackgroundColor)) {
            renderEngine.drawRect(getRect(), mBackgroundColor, 0f);
        }
    }

    /** Called once the parser has set the element's properties. */
    public void onFinishUpdate() {
    }

    @Override
    public void onImageLoadSuccess(IPicture picture, String url, boolean isDefaultPic) {
    }

    @Override
    public void onImageLoadFailed(int errorCode, IPicture defaultFrame, String url, boolean isDefaultPic) {
    }

    public void releaseFrame(String url) {
    }

    /** Runs the animation on this element, driven by the root's frames. */
    public void startAnimation(Animation animation) {
        mAnimation = animation;
        // The animation is attached here and then handed to the root, which drives the frames; on
        // the root itself it is only stored.
        animation.attachElement(this);
        Root root = getRoot();
        if (root != null && root != this) {
            root.startAnimation(animation);
        }
    }

    public void reload() {
        doReload();
    }

    protected void doReload() {
        // onReload runs on the parent before the children. Each child's doReload also calls
        // requestLayout and invalidate, so a reload makes one such request per element in the
        // subtree.
        onReload();
        List<BaseElement> list = getChildren();
        if (list != null) {
            for (BaseElement child : list) {
                child.doReload();
            }
        }
        requestLayout();
        invalidate();
    }

    protected void onReload() {
    }

    /** Back to a blank element, so a pool can reuse it. */
    public void reset() {
        // Only the state bound from data is cleared; children, parent, callbacks, factory, layout
        // and drawing time stay as they are.
        mId = null;
        mUrl = null;
        mPicture = null;
        mBackgroundColor = null;
        mAlpha = 1f;
        mHidden = false;
        mActions = Collections.emptyList();
        mAnimation = null;
    }
}
