/*
 * Abstract base for components the engine builds from parsed input. The engine attaches the root
 * element with attach and the render factory with attachFactory. createComponent then stores the
 * parent and runs the onComponentCreated hook. ComponentParser.parse fills initProps with the
 * collected properties. getElementById, getRoot, dispatchAction and registerReducer all go through
 * the attached root element, so attach must run before any of them; otherwise they fail with a
 * NullPointerException.
 */
package com.tencent.vigx.dynamicrender.component;

import com.tencent.vigx.dynamicrender.IPlatformFactory;
import com.tencent.vigx.dynamicrender.action.Action;
import com.tencent.vigx.dynamicrender.action.processor.Reducer;
import com.tencent.vigx.dynamicrender.element.BaseElement;
import com.tencent.vigx.dynamicrender.element.Container;
import com.tencent.vigx.dynamicrender.element.Root;
import com.tencent.vigx.dynamicrender.parser.IInput;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public abstract class Component {

    /**
     * Root element set by attach; it stays null until then, and every helper that reaches the root
     * depends on it.
     */
    private BaseElement mComponentRootEle;

    private Container mParent;

    private int mCoordinateType;

    private IPlatformFactory mFactory;

    public Component(int coordinateType) {
        mCoordinateType = coordinateType;
    }

    public abstract IInput getInput();

    /**
     * Called by ComponentParser.parse after parseComponent. The map holds one value per non-empty
     * input key, read with the getter that matches that key's type.
     */
    protected abstract void initProps(HashMap<String, Object> data);

    /**
     * Component 创建完成之后的生命周期，代表component已经被完全解析赋值，可以开始创建并绑定component内的UI组件
     */
    public abstract void onComponentCreated();

    /***
     * Component 组件的名字，比如{"type":"container"},type字段是container，就是container类型组件
     */
    public abstract String getName();

    /***
     * Component 组件被引擎内部解析构建成ComponentElement元素
     * @param componentRootEle 对应的ComponentElement
     */
    public final void attach(BaseElement componentRootEle) {
        mComponentRootEle = componentRootEle;
    }

    /**
     * 绑定从业务方传过来的渲染工厂
     * @param factory
     */
    public void attachFactory(IPlatformFactory factory) {
        mFactory = factory;
    }

    /**
     * 创建compnent的生命周期
     * @param parent component 的的父容器
     */
    public final void createComponent(Container parent) {
        // The parent is stored before the hook runs, so onComponentCreated can already use
        // getParent.
        mParent = parent;

        onComponentCreated();
    }

    /**
     * dispatch一个action到框架的分发器中处理，框架内有chain dispatch 的流程了处理
     * @param action 需要dispatch的action
     * @param argsList action dispatch时候附加的辅助参数
     */
    protected final void dispatchAction(Action action, List<String> argsList) {
        //同一个组件的action 只能一个个 dispatch
        ArrayList<Action> actionList = new ArrayList<>();
        // The single action is wrapped in a list because the dispatcher takes a list; this
        // component is passed along as the source.
        actionList.add(action);
        getRoot().getDispatcher().dispatchAction(this, actionList, argsList);
    }

    /**
     * 获取 Component的根ComponentElement元素
     */
    public final BaseElement getComponentElement() {
        return mComponentRootEle;
    }

    protected BaseElement getElementById(String id) {
        return mComponentRootEle.getElementById(id);
    }

    protected final IPlatformFactory getFactory() {
        return mFactory;
    }

    protected final Container getParent() {
        return mParent;
    }

    /**
     * Derived from the attached root element rather than stored, so it follows whatever element
     * attach last set.
     */
    protected final Root getRoot() {
        return mComponentRootEle.getRoot();
    }

    /**
     * Registers the reducer on the dispatcher of the root that this component's element belongs
     * to, so attach must already have run.
     */
    protected final void registerReducer(String eventName, Reducer reducer) {
        getRoot().getDispatcher().registerProcessor(eventName, reducer);
    }
}
