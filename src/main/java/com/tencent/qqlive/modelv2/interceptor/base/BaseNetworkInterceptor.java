/*
 * Network interceptor base: intercept ignores the calling chain and just calls sendRequest with
 * the model, leaving the request itself to subclasses.
 */
package com.tencent.qqlive.modelv2.interceptor.base;

import com.tencent.qqlive.modelv2.base.AbstractModel;
import com.tencent.qqlive.modelv2.interceptor.Interceptor;

/**
 * 网络请求拦截器基类，每种请求有相应的拦截器逻辑，如模型、xml等
 */
public abstract class BaseNetworkInterceptor<T> extends AbstractInterceptor<T> {



    @Override
    public void intercept(Interceptor<T> interceptor, AbstractModel<T> model) {
        sendRequest(model);
    }

    /**
     * 发送网络请求
     */
    protected abstract void sendRequest(AbstractModel model);

}
