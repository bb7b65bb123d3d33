/*
 * Top of an element tree: it wraps a single child, keeps the render engine, dispatcher, timer and
 * animation-frame source, and passes invalidate and layout requests to registered listeners
 * instead of a parent. dispatchEvent remembers the element that took the last touch, so it can
 * send that element a 2004 event when the touch moves off it. callDraw draws after
 * attachRenderEngine, and calculateLayout lays out from device sizes. Animations given to
 * startAnimation merge into one root animation that keeps frames coming until it times out or
 * ends.
 */
package com.tencent.vigx.dynamicrender.element;

import com.tencent.vigx.dynamicrender.action.Dispatcher;
import com.tencent.vigx.dynamicrender.drassert.Assertion;
import com.tencent.vigx.dynamicrender.element.animation.Animation;
import com.tencent.vigx.dynamicrender.element.animation.AnimationCallBack;
import com.tencent.vigx.dynamicrender.element.animation.AnimationState;
import com.tencent.vigx.dynamicrender.element.animation.IAnimationFrame;
import com.tencent.vigx.dynamicrender.element.animation.ITimer;
import com.tencent.vigx.dynamicrender.event.Event;
import com.tencent.vigx.dynamicrender.helper.RectF;
import com.tencent.vigx.dynamicrender.loader.IImageLoader;
import com.tencent.vigx.dynamicrender.log.LLog;
import com.tencent.vigx.dynamicrender.renderengine.ICoordinateSystem;
import com.tencent.vigx.dynamicrender.renderengine.IRender;
import com.tencent.vigx.dynamicrender.yoga.IYogaNode;

import java.util.ArrayList;
import java.util.List;

/**
 * Top element of an element tree; it holds exactly one child.
 */
public class Root extends Container implements BaseElement.AttachCallBack, AnimationCallBack {
    private IDRView mDRView;

    private IAnimationFrame mAnimationFrame;

    private IRender mRender;
    private Dispatcher mDispatcher;

    private TouchEventElement mLastTouchedElement;


    /**
     * Counts Root instances only for the construction log; it is never decremented.
     */
    static int size = 0;
    private ITimer mTimer;

    public Root(IYogaNode yogaNode, ICoordinateSystem coordinateSystem, IImageLoader loader) {
        super(yogaNode, coordinateSystem, loader);
        // Root is its own attach callback, so those notifications end in its own no-op overrides
        // below.
        mAttachCall = this;
        LLog.d(Tag, "create Root " + size);
        size++;
    }

    /**
     * Created on first use through the platform factory and cached, so every frame request and
     * cancel reaches the same object.
     */
    private IAnimationFrame getAnimationFrame()
    {
        if (mAnimationFrame == null)
        {
            mAnimationFrame = getPlatformFactory().createAnimationFrame();
        }

        return mAnimationFrame;
    }

    @Override
    public String getName() {
        return Tag;
    }
    public static final String Tag = Root.class.getSimpleName();

    public interface InvalidateListener {
        boolean onInvalidate();

        boolean onRequestLayout();
    }
    /**
     * Listeners are asked in insertion order, and the first one that returns true stops the walk;
     * with no listeners, invalidate and requestLayout have no effect.
     */
    private ArrayList<InvalidateListener> mListeners = new ArrayList<>();

    public void addOnInvalidateListener(Root.InvalidateListener listener) {
        mListeners.add(listener);
    }

    public void clearInvalidateListener() {
        mListeners.clear();
    }

    private RectF mParentRect = null;

    public void attachParentRect(RectF rect) {
        mParentRect = rect;
    }

    public RectF getParentRect() {
        return mParentRect;
    }

    public void setDrView(IDRView drView) {
        mDRView = drView;
    }

    public IDRView getDrView() {
        return mDRView;
    }

    public void attachDispatcher(Dispatcher dispatcher) {
        mDispatcher = dispatcher;
    }

    public void attachRenderEngine(IRender renderEngine) {
        mRender = renderEngine;
    }

    public Dispatcher getDispatcher() {
        return mDispatcher;
    }


    /**
     * Root reports its only child's rect as its own. An empty or multi-child list fails the
     * assertion, so a child must be attached before the rect is read.
     */
    @Override
    public RectF getRect() {
        if ((children == null) || (children.size() != 1)) {
            Assertion.throwEx("root must has one child");
        }
        return children.get(0).getRect();
    }

    @Override
    public void onInvalidate(BaseElement element) {
        // do nothing;
    }


    @Override
    public void invalidate() {
        if (mListeners != null) {
            for (int i = 0; i < mListeners.size(); i++) {
                if (mListeners.get(i).onInvalidate()) {
                    break;
                }
            }
        }
    }

    @Override
    public void requestLayout() {
        if (mListeners != null) {
            for (int i = 0; i < mListeners.size(); i++) {
                if (mListeners.get(i).onRequestLayout()) {
                    break;
                }
            }
        }
    }



    @Override
    public void onAttachParent(BaseElement parent, BaseElement newElement) {
        // do nothing
    }

    /**
     * Only actions from 2001 up are handled. Example: a down on A makes A the tracked element and
     * sends it the down (true). A move now over B sends A a 2004 copy with the move's coordinates
     * and speeds, tracks B, then gives B the move. A 2003 over B goes to B and clears tracking. A
     * move onto empty space sends A the 2004 and returns false.
     */
    public boolean dispatchEvent(Event event) {
        if (event.action >= 2001) {
            TouchEventElement touchedEle = dispatchTouchEvent(event);
            if (mLastTouchedElement != null && mLastTouchedElement != touchedEle) {
                // the touch has moved to another element, so the previous one gets a 2004 event
                Event cancelEvent = new Event();
                cancelEvent.action = 2004;
                cancelEvent.x = event.x;
                cancelEvent.y = event.y;
                cancelEvent.xSpeed = event.xSpeed;
                cancelEvent.ySpeed = event.ySpeed;
                mLastTouchedElement.tryTouch(cancelEvent);
                mLastTouchedElement = touchedEle;
            }

            // The log shows the element tracked before; this assignment starts tracking the new
            // touch, even when it is null.
            if (event.action == 2001) {
                LLog.d("dispatchEvent", "Action Down " + mLastTouchedElement);
                mLastTouchedElement = touchedEle;
                if (touchedEle != null) {
                    touchedEle.tryTouch(event);
                    return true;
                }
                return false;
            } else if (event.action == 2003 || event.action == 2004) {
                LLog.d("dispatchEvent", "Action Leave " + mLastTouchedElement);
                return sendLeaveEvent(touchedEle, event);

            } else if (event.action == 2002) {
                LLog.d("dispatchEvent", "Action move " + mLastTouchedElement);
                if (mLastTouchedElement != null) {
                    if (mLastTouchedElement.tryTouch(event) != null) {
                        return true;
                    }
                }
            }
        }

        return false;
    }

    /**
     * Clears tracking whenever an element was tracked. It reports the event as handled only if an
     * element is under the touch, so a release over empty space returns false even though the last
     * element got it.
     */
    private boolean sendLeaveEvent(TouchEventElement touchedEle, Event event) {
        if (mLastTouchedElement != null) {
            mLastTouchedElement.tryTouch(event);
            mLastTouchedElement = null;
            if (touchedEle != null) {
                return true;
            }
        }
        return false;
    }

    void preDraw() {
        // do nothing;
    }

    @Override
    public void draw(IRender renderEngine) {
        super.draw(renderEngine);
    }

    void afterDraw() {
        // do nothing;
    }

    /**
     * The drawing time is set before drawing, so the whole pass reads one timestamp. draw receives
     * whatever attachRenderEngine stored.
     */
    public void callDraw() {

        setDrawingTime(getTimer().currentTimeMillis());
        preDraw();
        draw(mRender);
        afterDraw();
    }


    /**
     * Width and height come in device units and go through two reverse conversions of the
     * coordinate system before the yoga node computes the layout.
     */
    public void calculateLayout(float width, float height) {
        beforeLayout();
        // convert the device size back to layout units
        float deviceReverseWidth = getLayoutEngine().getCoordinateSystem().getDeviceReverseWidth(width);
        float deviceReverseHeight = getLayoutEngine().getCoordinateSystem().getDeviceReverseHeight(height);

        float vigxRenderWidth = getLayoutEngine().getCoordinateSystem().getReverseWidth(deviceReverseWidth);
        float vigxRenderHeight = getLayoutEngine().getCoordinateSystem().getReverseHeight(deviceReverseHeight);
        getYogaNode().calculateLayout(vigxRenderWidth, vigxRenderHeight);
        afterLayout();
    }

    public ITimer getTimer() {
        if (mTimer == null) {
            mTimer = getPlatformFactory().createTimer();
        }
        return mTimer;
    }

    /****** animation **********/

    private Animation rootAnimation;

    @Override
    public void startAnimation(Animation animation) {
        mAnimation = animation;
        startAnimation();
    }


    private void startAnimation() {
        mAnimation.setStart(getTimer().currentTimeMillis());
        // A new driver starts only if none exists or the current one is over; otherwise frames are
        // already being requested.
        if (rootAnimation == null || rootAnimation.isTimeOut(getTimer().currentTimeMillis()) || rootAnimation.getState() == AnimationState.End) {
            rootAnimation = mAnimation;
            getAnimationFrame().requestAnimationFrame(this);
            LLog.d("Animation", "requestAnimationFrame " + this);
        } else if (rootAnimation.getDuration() + rootAnimation.getStart() < mAnimation.getDuration() + mAnimation.getStart()) {
            rootAnimation.setDuration(mAnimation.getStart() + mAnimation.getDuration() - rootAnimation.getStart());
            LLog.d("Animation", "addDuration " + this + " " + (mAnimation.getStart() + mAnimation.getDuration() - rootAnimation.getStart()));
        }
    }

    /**
     * Runs on each frame. Once the root animation has timed out or ended, frames are cancelled and
     * it is dropped. invalidate runs in every case, so the final frame is drawn too.
     */
    @Override
    public void onAnimating() {
        long currentTimeMillis = getTimer().currentTimeMillis();
        LLog.d("Animation", "onAnimating " + this + "  last : " + (rootAnimation.getDuration() - (currentTimeMillis - rootAnimation.getStart())) + " state " + rootAnimation.getState().name());
        if (rootAnimation == null || rootAnimation.isTimeOut(currentTimeMillis) || rootAnimation.getState() == AnimationState.End) {
            getAnimationFrame().cancelAnimationFrame(this);
            LLog.d("Animation", "cancelAnimationFrame " + this);
            rootAnimation = null;
        }
        invalidate();
    }

    /**
     * Cancelling frames after the parent reset keeps frame callbacks from reaching a reset tree.
     */
    @Override
    public void reset() {
        super.reset();
        getAnimationFrame().cancelAnimationFrame(this);
        rootAnimation = null;
    }

    @Override
    public void reload() {
        doReload();
    }

}
