/*
 * Wires the KV storage module at startup. It first starts the VB KV service with a storage
 * directory, then sets up KVConfig with its NXKV implementation, a Gson-backed JSON adapter and a
 * thread adapter. The thread adapter sends IO work to ThreadManager's IO executor and computation
 * to its task executor, so ThreadManager needs its IThreadProxy set before any KV work is
 * scheduled.
 */
package com.tencent.submarine.basic.component.cache;

import com.google.gson.Gson;
import com.tencent.qqlive.modules.vb.kv.adapter.IVBKVReport;
import com.tencent.qqlive.modules.vb.kv.service.VBKVServiceInitTask;
import com.tencent.submarine.basic.basicapi.thread.ThreadManager;
import com.tencent.submarine.basic.basicapi.tick.ITick;
import com.tencent.submarine.basic.basicapi.tick.TickCallback;
import com.tencent.submarine.basic.basicapi.tick.Ticks;
import com.tencent.submarine.basic.injector.proxy.JSONProxy;
import com.tencent.submarine.basic.injector.proxy.ThreadProxy;
import com.tencent.submarine.basic.kv.KVConfig;
import com.tencent.submarine.basic.kvimpl.NXKVServiceImpl;

import java.util.Map;
import java.util.concurrent.Executor;
import java.util.concurrent.TimeUnit;

public class SubmarineKVHelper {

    /**
     * The KV service is configured here with report callbacks that discard everything. JSON calls
     * go through Gson, and threading goes through ThreadManager.
     */
    public static void init(String dirPath) {
        VBKVServiceInitTask.init(dirPath, new IVBKVReport() {
            @Override
            public void report(String eventName, Map<String, Object> params) {

            }

            @Override
            public void samplingReport(String eventName, Map<String, Object> params) {

            }
        });
        KVConfig.init(new NXKVServiceImpl(), new JSONProxy() {
            @Override
            public <T> T fromJson(String json, Class<T> type) {
                // A new Gson is made on each call; Gson returns null for null or empty JSON input.
                return new Gson().fromJson(json, type);
            }

            @Override
            public String toJson(Object src) {
                return new Gson().toJson(src);
            }
        }, new ThreadProxy() {
            @Override
            public void io(Runnable runnable) {
                ThreadManager.getInstance().execIo(runnable);
            }

            @Override
            public void ioLowPriority(Runnable runnable) {

            }

            @Override
            public void computation(Runnable runnable) {
                ThreadManager.getInstance().execTask(runnable);
            }

            @Override
            public void loop(final Runnable runnable, long period) {
                // Each call creates its own asynchronous tick and starts it with no initial delay,
                // so the runnable runs at once and then every period milliseconds. The tick is not
                // kept here.
                ITick newAsynThreadTick = Ticks.newAsynThreadTick();
                newAsynThreadTick.register(new TickCallback() {
                    @Override
                    public void onTick() {
                        runnable.run();
                    }
                });
                newAsynThreadTick.start(0, period, TimeUnit.MILLISECONDS);
            }

            @Override
            public Executor getExecutor(int priority) {
                return null;
            }
        });
    }

}
