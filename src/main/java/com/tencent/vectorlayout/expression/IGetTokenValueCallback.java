package com.tencent.vectorlayout.expression;

import java.util.List;

/**
 * What an expression asks its node while it is evaluated: the value of a data token and the
 * result of a helper method.
 */
public interface IGetTokenValueCallback {
    Object getTokenValue(String keyPathToken);

    Object invokeMethod(String method, List<Object> args);
}
