package com.tencent.vigx.dynamicrender.action.processor;

import com.tencent.vigx.dynamicrender.action.Action;
import com.tencent.vigx.dynamicrender.component.Component;
import com.tencent.vigx.dynamicrender.element.BaseElement;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A reducer written as one function: it gets the element that dispatched the action (a
 * component's element for a component), itself, the action's name and params, a state map kept
 * across its calls, and the arguments.
 */
public abstract class FunctionReducer implements Reducer {
    private final Map<String, Object> mState = new HashMap<>();

    @Override
    public final void reduce(Object source, Action action, List<String> args) {
        BaseElement element = source instanceof BaseElement ? (BaseElement) source
                : source instanceof Component ? ((Component) source).getComponentElement() : null;
        reduce(element, this, action.getName(), action.getParams(), mState, args);
    }

    public abstract void reduce(BaseElement element, IReducer reducer, String name, Map params, Map state,
            List<String> args);
}
