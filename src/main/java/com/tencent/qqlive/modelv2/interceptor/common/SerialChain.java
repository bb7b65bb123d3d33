/*
 * Runs queued interceptors one after another on the calling thread, passing itself so each can
 * report back. It forwards every reported value straight to the model, so a later interceptor's
 * value replaces an earlier one. With defaultUsed true the queue starts with the disk-cache reader
 * and then the network interceptor. With false it starts empty and runs nothing until interceptors
 * are added.
 */
package com.tencent.qqlive.modelv2.interceptor.common;

import com.tencent.qqlive.modelv2.base.AbstractModel;
import com.tencent.qqlive.modelv2.interceptor.Chain;
import com.tencent.qqlive.modelv2.interceptor.Interceptor;

import java.util.List;

/**
 * 默认拦截器链，缓存拦截器在前，如果本地有数据，继续走网络请求拦截器。如果本地没有数据，直接走网络请求拦截器
 */
public class SerialChain<T> extends Chain<T> {



    public SerialChain(boolean defaultUsed) {
        if (defaultUsed) {
            addInterceptor(new DefaultReadDiskCacheInterceptor<T>()).addInterceptor(new DefaultNetworkInterceptor<T>());
        }
    }



    public SerialChain() {
        this(true);
    }


    private void serialIntercept(AbstractModel<T>  model) {
        List<Interceptor<T>> interceptorList = mInterceptorList;
        int size = interceptorList != null ? interceptorList.size() : 0;
        for (int i = 0; i < size; i++) {
            Interceptor<T> interceptor = mInterceptorList.get(i);
            interceptor.intercept(SerialChain.this, model);

        }
    }




    @Override
    protected void realIntercept(AbstractModel<T> model) {
        serialIntercept(model);
    }


    @Override
    protected void sendMessageToModel(Chain chain, AbstractModel<T> model, int priority, T value) {
        //串行的时候每次的回包，后续的要覆盖前面的回包，优先级顺序应该为缓存-》网络
        model.sendMessageToUI(model, 0, value);
    }
}
