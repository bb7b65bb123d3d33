/*
 * Starts every queued interceptor at once, each as its own task handed to ThreadManager, and lets
 * the chain filter what reaches the model. By default it holds a disk-cache reader at priority 5
 * and a network interceptor at priority 10. Values come back through sendMessageToModel, which
 * under a lock forwards a value only if its priority is at least the highest already forwarded.
 */
package com.tencent.qqlive.modelv2.interceptor.common;

import com.tencent.qqlive.modelv2.base.AbstractModel;
import com.tencent.qqlive.modelv2.interceptor.Chain;
import com.tencent.qqlive.modelv2.interceptor.Interceptor;
import com.tencent.qqlive.utils.ThreadManager;

/**
 * 快速回包链
 * 功能：
 * 1. 拦截读取缓存，收到完成回包后，在读取取完网络后，选择最高优先级的回包向上层方法
 * 2. 多线程并行任务，每个拦截器对应一个任务，所以多个拦截器执行时是并行的
 *
 * ps.此拦截链只支持统一类型回包，如果缓存返回的毁掉结构和网络请求返回的回调结构不一致的话
 * 需要在网络拦截器之前增加中间拦截器，统一回调逻辑，向上返回时在拦截链中统一发送最终的回调。
 *
 * 如果一致的话，可以直接拦截缓存和网络拦截器，谁先回包就向上层抛相应的对应数据
 */
public class ParallelChain<T> extends Chain<T> {






    public ParallelChain() {
        addInterceptor(new DefaultReadDiskCacheInterceptor<T>()).addInterceptor(new DefaultNetworkInterceptor<T>());
    }


    /**
     * 真正开始执行拦截逻辑，此逻辑是在拦截链中设置好的
     * @param model
     */
    private void parallelIntercept(AbstractModel<T> model) {
        int size = mInterceptorList.size();
        for (int i = 0; i < size; i++) {
            Interceptor interceptor = mInterceptorList.get(i);
            new ParallelTask<T>(interceptor, this, model).start();
        }


    }






    @Override
    protected void realIntercept(AbstractModel<T> model) {
        parallelIntercept(model);
    }

    @Override
    protected void sendMessageToModel(Chain chain, AbstractModel<T> model, int priority, T value) {
        //发送最高优先级的值，值发出最后给的优先级通知
        synchronized (this) {
            // Example: a cache value at 5 arriving first meets -1, so it is sent and 5 is stored;
            // a network value at 10 then replaces it. If the network value comes first, a later 5
            // is dropped, while equal priorities both pass.
            if (priority >= chain.mCurrentPriority) {
                chain.mCurrentPriority = priority;
                model.sendMessageToUI(model, 0, value);
            }
        }
    }


    static class ParallelTask<E> implements Runnable {


        private Chain<E> mChain;

        private Interceptor<E> mInterceptor;

        private AbstractModel<E> mModel;


        ParallelTask(Interceptor<E> interceptor, Chain<E> chain, AbstractModel<E> model) {
            mInterceptor = interceptor;
            mChain = chain;
            mModel = model;
        }



        @Override
        public void run() {
            if (mInterceptor != null) {
                // The chain goes in as the interceptor argument, which the disk-cache reader casts
                // back to Chain to report its value.
                mInterceptor.intercept(mChain, mModel);
            }
        }


        void start() {
            ThreadManager.getInstance().execTask(this);
        }

    }



}
