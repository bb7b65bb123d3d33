/*
 * Default network step: its priority is 10 unless another is given, stored through
 * Priority.validPriority, and sendRequest starts loading by calling refresh on the model.
 */
package com.tencent.qqlive.modelv2.interceptor.common;

import com.tencent.qqlive.modelv2.base.AbstractModel;
import com.tencent.qqlive.modelv2.base.BaseModel;
import com.tencent.qqlive.modelv2.interceptor.Priority;
import com.tencent.qqlive.modelv2.interceptor.base.BaseNetworkInterceptor;

/**
 * 所有Model请求的拦截器，框架内部实现，用以负责最终网络的请求。
 *
 * 当有特殊性的时候可以使用其他拦截器
 */
public class DefaultNetworkInterceptor<T> extends BaseNetworkInterceptor<T> {


    private final String TAG = DefaultNetworkInterceptor.class.getSimpleName();

    public DefaultNetworkInterceptor() {
        this(10);
    }

    public DefaultNetworkInterceptor(int priority) {
        mPriority = Priority.validPriority(priority);
    }


    @Override
    protected void sendRequest(AbstractModel model) {
        // A null model is skipped, and a non-null model must be a BaseModel or the cast throws
        // ClassCastException.
        if (model != null) {
            //TODO 能否改为接口或声明model有这样的行为？
            ((BaseModel)model).refresh();
        }
    }


}
