package com.tencent.vigx.dynamicrender.action;

import java.util.HashMap;
import java.util.Map;

/**
 * Something a template asks for when an element is used (e.g. a tap): a name that a reducer is
 * registered under, and its target.
 */
public class Action {
    private final String mName;
    private final String mTarget;
    private final Map<String, String> mParams;

    public Action(String name, String target) {
        this(name, target, new HashMap<>());
    }

    public Action(String name, String target, Map<String, String> params) {
        mName = name;
        mTarget = target;
        mParams = params;
    }

    public Map<String, String> getParams() {
        return mParams;
    }

    public String getName() {
        return mName;
    }

    public String getTarget() {
        return mTarget;
    }
}
