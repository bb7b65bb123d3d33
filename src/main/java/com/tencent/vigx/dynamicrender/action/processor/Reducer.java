package com.tencent.vigx.dynamicrender.action.processor;

/**
 * A reducer that can be registered under an action name.
 */
public interface Reducer extends IReducer {
}
