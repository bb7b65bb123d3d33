package com.tencent.vigx.dynamicrender.action.processor;

import com.tencent.vigx.dynamicrender.action.Action;

import java.util.List;

/**
 * Carries out one kind of action.
 */
public interface Reducer {
    void reduce(Object source, Action action, List<String> args);
}
