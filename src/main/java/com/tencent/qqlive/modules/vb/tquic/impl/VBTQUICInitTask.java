/*
 * Sets up the module. init rejects a missing config or executors, installs the log, config and
 * executors in that order, then loads the "tquic" native library as its last step. Loading goes
 * through the supplied ILibLoader when one is given, otherwise through the hook method below. That
 * method handles three named libraries through a separate loader. For all other libraries it
 * checks AsyncPreLoadSoHelper and skips loading if the library is already loaded, or waits for a
 * preload that is in progress.
 */
package com.tencent.qqlive.modules.vb.tquic.impl;

import a3.b_2;

import androidx.annotation.Nullable;

import com.tencent.qqlive.modules.vb.launchspeeder.impl.Logger;
import com.tencent.qqlive.modules.vb.launchspeeder.impl.so.AsyncPreLoadSoHelper;
import com.tencent.qqlive.utils.UtilsConfig;
import com.tencent.roc.weaver.base.annotations.HookCaller;
import com.tencent.roc.weaver.base.annotations.HookClass;
import com.tencent.roc.weaver.base.annotations.Skip;

public class VBTQUICInitTask {
    @HookClass("java.lang.System")
    @HookCaller("loadLibrary")
    @Skip({"com.tencent.rfix+", "com.tencent.tinker+", "com.tencent.mobileqq.qfix+", "com.tencent.mobileqq.commonutils+"})
    public static void INVOKESTATIC_com_tencent_qqlive_modules_vb_tquic_impl_VBTQUICInitTask_com_tencent_qqlive_modules_vb_launchspeeder_impl_so_LoadLibraryHooker_loadLibrary(String libName) {
        // filament-jni, filament-utils-jni, gltfio-jni这几个so库走单独的加载方式
        if (!("filament-jni".equals(libName) || "filament-utils-jni".equals(libName) || "gltfio-jni".equals(libName))) {
            AsyncPreLoadSoHelper asyncSoHelper = AsyncPreLoadSoHelper.getInstance();
            // 如果是预加载的so列表里面的so，且已加载成功，则不需要等待预加载结束
            if (asyncSoHelper.isAsyncPreLoadSo(libName)) {
                // A library that is already preloaded returns early, so the final "load so" log
                // line is not written.
                if (asyncSoHelper.isSoLoaded(libName)){
                    Logger.i("LoadLibraryHooker", "so " + libName + " already loaded");
                    return;
                }

                // 查看是否正在预加载该so,若正在加载则等待预加载完成，再返回
                if (asyncSoHelper.isSoLoading(libName)) {
                    // 当前线如果就是预加载线程，则不需要等待
                    Logger.i("LoadLibraryHooker", "hook intercept loading so: " + libName + " current thread:" + Thread.currentThread().getName());
                    // Only threads other than the preload thread wait. After waiting, the method
                    // returns without calling System.loadLibrary itself.
                    if (!asyncSoHelper.isAsyncPreLoadThread(Thread.currentThread())) {
                        asyncSoHelper.waitLoadingFinish();
                    }
                    return;
                }
            }
            // Reached for libraries outside the preload list, and for listed ones that are neither
            // loaded nor loading.
            System.loadLibrary(libName); // call origin static method here
        } else {
            b_2.d().f(UtilsConfig.getAppContext(), libName);
        }

        Logger.i("LoadLibraryHooker", "load so " + libName);
    }

    public static void init(@Nullable VBTQUICInitConfig config){
        // Only a null config and a null executors implementation are rejected. A null config
        // implementation is replaced by the default, and the log implementation is passed on even
        // when it is null.
        if (config == null){
            throw new IllegalArgumentException("TQUIC init config is null");
        }

        if (config.getExecutorsImpl() == null){
            throw new IllegalArgumentException("TQUIC executorsImpl is null");
        }

        IVBTQUICConfig configImpl = config.getConfigImpl();
        if (configImpl == null){
            configImpl = new VBTQUICDefaultConfig();
        }

        VBQUICLog.setLogImpl(config.getLogImpl());
        VBTQUICConfig.setConfigImpl(configImpl);
        VBQUICExecutors.setExecutorsImpl(config.getExecutorsImpl());


        // The native library is loaded only after the log, config and executors have been set.
        initLibrary(config.getLibLoader());
    }

    private static void initLibrary(ILibLoader libLoader) {
        // 初始化时，手动加载一次so
        if(libLoader != null){
            // A supplied loader takes over loading completely, so the preload checks in the hook
            // method are bypassed.
            libLoader.loadLibrary("tquic");
        }else {
            INVOKESTATIC_com_tencent_qqlive_modules_vb_tquic_impl_VBTQUICInitTask_com_tencent_qqlive_modules_vb_launchspeeder_impl_so_LoadLibraryHooker_loadLibrary("tquic");
        }
    }
}
