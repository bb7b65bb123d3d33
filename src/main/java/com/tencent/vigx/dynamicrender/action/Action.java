package com.tencent.vigx.dynamicrender.action;

/**
 * Something a template asks for when an element is used (e.g. a tap): a name that a reducer is
 * registered under, and its target.
 */
public class Action {
    private final String mName;
    private final String mTarget;

    public Action(String name, String target) {
        mName = name;
        mTarget = target;
    }

    public String getName() {
        return mName;
    }

    public String getTarget() {
        return mTarget;
    }
}
