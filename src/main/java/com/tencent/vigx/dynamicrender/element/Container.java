/*
 * Element with an ordered list of children that is mirrored into its layout tree. addChild inserts
 * a child into the list and the layout engine at the same index and passes on the attach callback.
 * remove finds a child by identity and drops it from the list and from the yoga node at the same
 * index. Window lifecycle calls are forwarded to each non-null child. dispatchTouchEvent hit-tests
 * children from last to first and remembers a child container that intercepts, so later events in
 * that stream go straight to it.
 */
package com.tencent.vigx.dynamicrender.element;

import com.tencent.vigx.dynamicrender.drassert.Assertion;
import com.tencent.vigx.dynamicrender.event.Event;
import com.tencent.vigx.dynamicrender.loader.IImageLoader;
import com.tencent.vigx.dynamicrender.renderengine.ICoordinateSystem;
import com.tencent.vigx.dynamicrender.yoga.IYogaNode;
import com.tencent.vigx.dynamicrender.yoga.LayoutEngine;

import java.util.ArrayList;

public class Container extends BaseElement {
    public static final String Tag = "Container";
    /**
     * Child container that intercepted the current touch stream. It is set in dispatchTouchEvent,
     * returned directly for action 2002, and cleared when action 2003 or 2004 hands it back.
     */
    private BaseElement mInterceptElement;

    public Container(IYogaNode yogaNode, ICoordinateSystem coordinateSystem, IImageLoader imageLoader) {
        super(yogaNode, coordinateSystem, imageLoader);
    }
  
    /****
     * 添加子节点，默认放在最后
     * @param childElement 子元素节点
     */
    public final void addChild(BaseElement childElement) {
        // The end index is the current size; for example, with three children the new child goes
        // to index 3.
        addChild(childElement, children.size()); // 自己最后加，方便管理 children
    }
    
    /****
     * 把子元素的 LayoutEngine 加到自身的 LayoutEngine 中
     * @param element
     * @param index
     */
    protected void addLayoutEngine(BaseElement element, int index) {
        LayoutEngine childEngine = element.getLayoutEngine();
        if (childEngine == null) {
            Assertion.throwEx("layout engine in element must not be null "); // 外部 yoga Element 必须用一个 LayoutEngine 包一下才能加进来
        }
        // The same index as in children keeps the layout tree in the same order as the list.
        getLayoutEngine().addChild(childEngine, index); // 在 yoga layoutEngineTree 中按 index 加入
    }
    @Override
    public final void onAttachedToWindow() {
        // super runs first, so this container counts as attached before its children are notified.
        super.onAttachedToWindow();
        for (int i = 0; i < children.size(); i++) {
            BaseElement element = children.get(i);
            if (element != null) {
                element.onAttachedToWindow();
            }
        }
    }

    @Override
    public void onDetachedFromWindow() {
        for (int i = 0; i < children.size(); i++) {
            BaseElement element = children.get(i);
            if (element != null) {
                element.onDetachedFromWindow();
            }
        }
    }
    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        for (int i = 0; i < children.size(); i++) {
            BaseElement element = children.get(i);
            if (element != null) {
                element.onWindowFocusChanged(hasWindowFocus);
            }
        }
    }
  
    /****
     * 清楚所有的节点
     */
    public final void clear() {
        // Always removes index 0 until the list is empty; each pass also drops the first yoga
        // child.
        while (children.size() > 0) {
            remove(children.get(0));
        }
    }
    
    public final BaseElement remove(String targetId) {
        BaseElement element = getElementById(targetId);
        // Only a direct child found by this id is removed; for any other element, or for no match,
        // the result is null.
        if (isChildOf(element) && remove(element)) {
            return element;
        }
        return null;
    }
    public final void addChild(BaseElement element, int index) {
        // The children list is created lazily on the first insert.
        if (children == null) {
            children = new ArrayList<BaseElement>();
        }
        // Valid indices run from 0 to size inclusive; for example, with size 2 the indices 0, 1
        // and 2 are accepted.
        if (index < 0 || index > children.size()) {
            Assertion.throwEx("addChild index out of limit, children.size=" + children.size() + "  index=" + index);
        } else {
            children.add(index, element);//这样，在 drawable 的 child 顺序就是这个顺序，所以 z-index 的控制就是 children 的里面顺序
            // The parent link and the callback are set before onAttachParent runs, so the callback
            // sees a fully linked child.
            element.parent = this;
            addLayoutEngine(element, index);
            // The child inherits this container's attach callback, which may be null;
            // onAttachParent is called only when a callback exists.
            element.setAttachCall(mAttachCall);
            if (mAttachCall != null) {
                mAttachCall.onAttachParent(element, this);
            }
        }
    }
  
    public final boolean isChildOf(BaseElement childElement) {
        // indexOf compares with equals, so a null argument matches only a null entry.
        return children.indexOf(childElement) >=0;
    }
    /**
     * 删除子元素 和 index 元素
     * 
     * @param index 需要被移除的元素的索引
     */
    public final BaseElement remove(int index) {
        // An index outside the list throws from ArrayList.get before any removal takes place.
        BaseElement childRemove = (BaseElement) children.get(index);
        if (remove(childRemove)) {
            return childRemove;
        }
        return null;
    }
    /**
     * 
     * 
     * @param childRemove 需要被删除的元素
     * @return true表示 childRemove 从 children 里面和 yoga 树的节点都删除成功
     */
    public final boolean remove(BaseElement childRemove) {
        if (childRemove == null) {
            Assertion.throwEx("remove params must not be null");
            return false;
        }
        // Matching is by reference. The loop index is reused to remove the yoga child at the same
        // position, which relies on both trees keeping the same order; when the yoga node has
        // fewer children, only the list entry is removed.
        for (int i = 0; i < children.size(); i++) {
            BaseElement child = children.get(i);
            if (child == null) {
                Assertion.throwEx("child must be not null");
            }
            if (child != null && child == childRemove) {
                children.remove(child);
                if (i < getYogaNode().getChildCount()) {
                    getYogaNode().removeChildAt(i);
                }
                return true;
            }
        }
        return false;
    }
    @Override
    protected TouchEventElement dispatchTouchEvent(Event event) {
        // Returns the element that should handle the event, or null when no element takes it.
        int action = event.action;
        TouchEventElement capturedView = null;
        //如果当前拦截事件流, 直接转交拦截view; 事件流结束时清除拦截view
        if (action == 2002) {
            if (mInterceptElement != null) {
                return mInterceptElement;
            }
        } else if (action == 2003 || action == 2004) {
            if (mInterceptElement != null) {
                BaseElement targetView = mInterceptElement;
                mInterceptElement = null;
                return targetView;
            }
        }
        // Children are tested only when the point lies inside this container's own rect.
        if (getRect().contains(event.x, event.y)) {
            // Reverse order tests the last child, which is drawn on top, first. For example, if
            // children A at index 0 and B at index 1 both contain the point, B gets the first
            // chance.
            for (int i = children.size() - 1; i >= 0; i--) {
                BaseElement child = children.get(i);
                //判断点击区域是否在子view的区域内    
                if (child != null && child.getRect().contains(event.x, event.y) && !child.getHidden()) {
                    //先询问子view是否拦截事件流
                    if (child.isGroup()) {
                        Container ele = (Container) child;
                        // A container that intercepts is remembered before it tries to capture the
                        // event. If its capture returns null, the loop moves on to lower children
                        // while the interception stays recorded.
                        if (ele.onInterceptTouchEvent(event)) {
                            mInterceptElement = ele;
                            capturedView = ele.captureTouchElement(event);
                            if (capturedView != null) {
                                return capturedView;
                            }
                        } else {
                            // A container that does not intercept is searched recursively. Only
                            // when nothing inside it takes the event does the container itself try
                            // to capture it.
                            capturedView = ele.dispatchTouchEvent(event);
                            if (capturedView == null) {//子view未拦截, 子view未消耗
                                capturedView = child.captureTouchElement(event);
                            }
                            if (capturedView != null) {
                                return capturedView;
                            }
                        }
                    } else {
                        capturedView = child.captureTouchElement(event);
                        if (capturedView != null) {
                            return capturedView;
                        }
                    }
                }
            }
            return null;
        }
        return null;
    }

    @Override
    public String getName() {
        return Tag;
    }
}
