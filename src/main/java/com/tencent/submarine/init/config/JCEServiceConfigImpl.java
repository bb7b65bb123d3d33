/*
 * Initialises the JCE service once per process. It hands the service Android logging, a read-only
 * JSON store over SharedPreferences, the default transport network and a shared thread pool. Later
 * calls return at once.
 */
package com.tencent.submarine.init.config;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.google.gson.Gson;
import com.tencent.qqlive.modules.vb.jce.impl.IVBJCEExecutors;
import com.tencent.qqlive.modules.vb.jce.impl.IVBJCEKV;
import com.tencent.qqlive.modules.vb.jce.impl.IVBJCELog;
import com.tencent.qqlive.modules.vb.jce.impl.VBJCEInitConfig;
import com.tencent.qqlive.modules.vb.jce.impl.VBJCEInitTask;
import com.tencent.qqlive.modules.vb.jce.impl.VBJCETransportNetwork;
import com.tencent.raft.raftframework.RAApplicationContext;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * JCE 服务的应用侧配置：日志、KV、网络、线程池
 */
public class JCEServiceConfigImpl {
    private static final String KV_NAME = "jce_service_kv";
    /**
     * Created when the class loads: four daemon threads named jce-service, so queued work never
     * keeps the process alive. Tasks beyond four wait in the pool's queue.
     */
    private static final ExecutorService sExecutor = Executors.newFixedThreadPool(4, r -> {
        Thread thread = new Thread(r, "jce-service");
        thread.setDaemon(true);
        return thread;
    });
    private static volatile boolean sInited;

    /**
     * Synchronized with the flag so concurrent callers run the setup once. The flag is set only
     * after VBJCEInitTask.init returns, so a call that throws lets the next call try again.
     */
    public static synchronized void init() {
        if (sInited) {
            return;
        }
        VBJCEInitTask.init(VBJCEInitConfig.Builder.newBuilder()
                .isDebug(false)
                .setLogImpl(new IVBJCELog() {
                    @Override
                    public void d(String tag, String msg) {
                        Log.d(tag, msg);
                    }

                    @Override
                    public void i(String tag, String msg) {
                        Log.i(tag, msg);
                    }

                    @Override
                    public void e(String tag, String msg) {
                        Log.e(tag, msg);
                    }

                    @Override
                    public void e(String tag, String msg, Throwable throwable) {
                        Log.e(tag, msg, throwable);
                    }
                })
                .setKVImpl(new IVBJCEKV() {
                    @Override
                    public <T> T getObjSync(String key, Class<T> classOfT) {
                        // Returns null when the global context is not yet available, the same as
                        // for a missing key.
                        Context context = RAApplicationContext.getGlobalContext().getContext();
                        if (context == null) {
                            return null;
                        }
                        SharedPreferences sp = context.getSharedPreferences(KV_NAME, Context.MODE_PRIVATE);
                        String json = sp.getString(key, null);
                        // Values are stored as JSON strings and decoded with a new Gson per read;
                        // malformed JSON makes Gson throw JsonSyntaxException.
                        return json == null ? null : new Gson().fromJson(json, classOfT);
                    }
                })
                .setNetworkImpl(new VBJCETransportNetwork())
                .setExecutosImpl(new IVBJCEExecutors() {
                    @Override
                    public void execute(Runnable runnable) {
                        // All JCE work runs on the shared pool above.
                        sExecutor.execute(runnable);
                    }
                })
                .build());
        sInited = true;
    }
}
