package com.tencent.qqlive.modelv2.interceptor;

import com.tencent.qqlive.modelv2.base.AbstractModel;

/**
 * 拦截器 ，用以在加载某个流程做统一拦截处理，其中就包括拦截cache数据，或者网络数据
 */
public interface Interceptor<T> {


    /**
     * 开始拦截
     * @param interceptor
     * @param model
     */
    void intercept(Interceptor<T> interceptor, AbstractModel<T> model);
}
