package com.tencent.vigx.dynamicrender.action.processor;

import com.tencent.vigx.dynamicrender.action.Action;

import java.util.List;

/**
 * Carries out an action that an element or component dispatched.
 */
public interface IReducer {
    void reduce(Object source, Action action, List<String> args);
}
