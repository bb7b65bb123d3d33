package com.tencent.vigx.dynamicrender.action;

import com.tencent.vigx.dynamicrender.action.processor.Reducer;
import com.tencent.vigx.dynamicrender.log.LLog;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Hands each action to the reducer registered under its name; an action nobody handles is logged.
 */
public class Dispatcher {
    private final Map<String, Reducer> mReducers = new HashMap<>();

    public void registerProcessor(String eventName, Reducer reducer) {
        mReducers.put(eventName, reducer);
    }

    /** True when at least one action found its reducer. */
    public boolean dispatchAction(Object source, List<Action> actions, List<String> args) {
        boolean handled = false;
        for (Action action : actions) {
            Reducer reducer = mReducers.get(action.getName());
            if (reducer == null) {
                LLog.i("Dispatcher", "no reducer for " + action.getName());
                continue;
            }
            reducer.reduce(source, action, args);
            handled = true;
        }
        return handled;
    }
}
