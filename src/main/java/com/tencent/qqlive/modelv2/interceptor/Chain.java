/*
 * Base for a chain that is itself an interceptor: interceptors queue up through addInterceptor,
 * and intercept hands the model to realIntercept, where each concrete chain decides how the queue
 * runs. mCurrentPriority is state that subclasses may use to filter delivered values.
 */
package com.tencent.qqlive.modelv2.interceptor;

import com.tencent.qqlive.modelv2.base.AbstractModel;
import com.tencent.qqlive.modelv2.interceptor.base.AbstractInterceptor;

import java.util.ArrayList;
import java.util.List;

/**
 * 拦截器管理类，负责维护拦截链
 */
public abstract class Chain<T> extends AbstractInterceptor<T> {


    /**
     * 维护拦截器队列
     */
    protected List<Interceptor<T>> mInterceptorList = new ArrayList<>();

    /**
     * 当前拦截通知的最高优先级
     * 在每次拦截的时候会做优先级的判断，如果当前优先级大于等于mCurrentPriority值才会给定义优先级
     */
    public int mCurrentPriority = -1;



    /**
     * 添加拦截器
     * @param interceptor
     * @return
     */
    public Chain<T> addInterceptor(Interceptor<T> interceptor) {
        // There is no null or duplicate check, so an interceptor added twice runs twice.
        mInterceptorList.add(interceptor);
        return this;
    }

    @Override
    public void intercept(Interceptor<T> interceptor, AbstractModel<T> model) {
        // The interceptor argument is ignored, and the chain runs its own list.
        realIntercept(model);
    }

    /**
     * 具体实现拦截的流程拦截器管理类去实现
     * @param model
     */
    protected abstract void realIntercept(AbstractModel<T> model);




}
