/*
 * Wires the KV layer at startup. It first initialises the underlying KV module with a storage
 * path. It then registers with KVConfig an NXKVServiceImpl as the store, a Gson-based JSON
 * converter, and a thread proxy built on SubmarineThreadManager and ticks.
 * NXKVServiceImpl.getObject and KVObserver.init read these registered proxies back through
 * KVConfig.
 */
package com.tencent.submarine.basic.kvimpl;

import com.google.gson.Gson;
import com.tencent.qqlive.modules.vb.kv.adapter.IVBKVReport;
import com.tencent.qqlive.modules.vb.kv.service.VBKVServiceInitTask;
import com.tencent.submarine.basic.basicapi.thread.SubmarineThreadManager;
import com.tencent.submarine.basic.basicapi.tick.ITick;
import com.tencent.submarine.basic.basicapi.tick.TickCallback;
import com.tencent.submarine.basic.basicapi.tick.Ticks;
import com.tencent.submarine.basic.injector.proxy.JSONProxy;
import com.tencent.submarine.basic.injector.proxy.ThreadProxy;
import com.tencent.submarine.basic.kv.KVConfig;

import java.lang.reflect.Type;
import java.util.Map;
import java.util.concurrent.Executor;
import java.util.concurrent.TimeUnit;

public class SubmarineKVHelper {

    public static void init(String path) {
        // The storage path goes to the KV module first; KVConfig only receives its implementations
        // after this call returns.
        VBKVServiceInitTask.init(path, new IVBKVReport() {
            @Override
            public void report(String eventName, Map<String, Object> params) {
            }

            @Override
            public void samplingReport(String eventName, Map<String, Object> params) {
            }
        });
        // 配置 KV 的实现
        KVConfig.init(new NXKVServiceImpl(), new JSONProxy() {
            @Override
            public <T> T fromJson(String json, Class<T> clazz) {
                // A fresh Gson is built for every conversion, so no converter instance is shared
                // between calls or threads.
                return new Gson().fromJson(json, clazz);
            }

            @Override
            public <T> T fromJsonWithType(String json, Type typeOfT) {
                return new Gson().fromJson(json, typeOfT);
            }

            @Override
            public String toJson(Object object) {
                return new Gson().toJson(object);
            }
        }, new ThreadProxy() {
            @Override
            public void computation(Runnable runnable) {
                // Computation work goes to the thread manager's task path, and IO work (below)
                // goes to its IO path.
                SubmarineThreadManager.getInstance().execTask(runnable);
            }

            @Override
            public void io(Runnable runnable) {
                SubmarineThreadManager.getInstance().execIo(runnable);
            }

            @Override
            public void ioLowPriority(Runnable runnable) {
            }

            @Override
            public void loop(Runnable runnable, long intervalTime) {
                // Each loop call creates and starts its own asynchronous tick, so two calls run
                // two independent repeating schedules.
                ITick simpleTick = Ticks.newAsynThreadTick();
                simpleTick.register(new TickCallback() {
                    @Override
                    public void onTick() {
                        runnable.run();
                    }
                });
                // intervalTime is passed as-is with the unit fixed to milliseconds, so callers
                // must supply milliseconds.
                simpleTick.start(0, intervalTime, TimeUnit.MILLISECONDS);
            }

            @Override
            public Executor getExecutor(int nThreads) {
                return null;
            }
        });
    }

}
