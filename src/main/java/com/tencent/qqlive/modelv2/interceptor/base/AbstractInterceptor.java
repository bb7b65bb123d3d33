/*
 * Common base for interceptors: it holds a per-interceptor value and priority, plus a no-op
 * sendMessageToModel hook that chains override to deliver values to the model.
 */
package com.tencent.qqlive.modelv2.interceptor.base;

import com.tencent.qqlive.modelv2.base.AbstractModel;
import com.tencent.qqlive.modelv2.interceptor.Chain;
import com.tencent.qqlive.modelv2.interceptor.Interceptor;

public abstract class AbstractInterceptor<T> implements Interceptor<T> {



    /**
     * 每种拦截器都需要一个数据
     */
    T mData;


    /**
     * 每种拦截器的优先级
     */
    protected int mPriority = -1;


    /**
     * 此方法只会在拦截链类才能被调用
     * @param chain
     * @param value
     */
    protected void sendMessageToModel(Chain chain, AbstractModel<T> model, int priority, T value) {
    }

}
