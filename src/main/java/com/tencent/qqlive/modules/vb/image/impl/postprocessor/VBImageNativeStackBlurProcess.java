/*
 * Blurs a bitmap in native code split across worker threads. The source pixels are first copied
 * into the destination; then one task per processor runs the native routine on that destination in
 * two rounds, and the second round starts only after the first has finished. The native library is
 * loaded once when the class initialises, through a loader that coordinates with an asynchronous
 * preloader. A failed pixel copy or a failed task makes blur return false, so the caller can try
 * another implementation.
 */
package com.tencent.qqlive.modules.vb.image.impl.postprocessor;

import a3.b_2;

import android.graphics.Bitmap;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.tencent.qqlive.modules.vb.launchspeeder.impl.Logger;
import com.tencent.qqlive.modules.vb.launchspeeder.impl.so.AsyncPreLoadSoHelper;
import com.tencent.qqlive.utils.UtilsConfig;
import com.tencent.roc.weaver.base.annotations.HookCaller;
import com.tencent.roc.weaver.base.annotations.HookClass;
import com.tencent.roc.weaver.base.annotations.Skip;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.Executor;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;

/**
 * native的模糊算法
 */
class VBImageNativeStackBlurProcess implements VBImageBlurProcess {

    /**
     * Optional executor set through setExecutor. When it is null, blur uses Fresco's
     * background-task executor.
     */
    private Executor mExecutor;

    static {
        try {
            // A load failure is only printed, so the class still initialises. Later native calls
            // then fail inside the tasks, and blur reports false.
            INVOKESTATIC_com_tencent_qqlive_modules_vb_image_impl_postprocessor_VBImageNativeStackBlurProcess_com_tencent_qqlive_modules_vb_launchspeeder_impl_so_LoadLibraryHooker_loadLibrary("blur");
        } catch (UnsatisfiedLinkError e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean blur(Bitmap dst, Bitmap src, float radius) {
        int w = src.getWidth();
        int h = src.getHeight();
        // The native routine works in place on dst, so the source pixels must be copied there
        // first.
        int[] pix = new int[w * h];
        src.getPixels(pix, 0, w, 0, 0, w, h);
        try {
            dst.setPixels(pix, 0, w, 0, 0, w, h);
        } catch (Exception e) {
            return false;
        }

        int cores = Runtime.getRuntime().availableProcessors();
        List<Callable<Void>> taskList = new ArrayList<>(cores);
        List<Callable<Void>> taskList2 = new ArrayList<>(cores);
        for (int i = 0; i < cores; ++i) {
            // The radius is truncated, so 2.9 blurs with 2. Each task gets the core count and its
            // own index; for example, on 8 cores the indices run 0..7 in each round.
            taskList.add(new NativeTask(dst, (int) radius, cores, i, 1));
            taskList2.add(new NativeTask(dst, (int) radius, cores, i, 2));
        }

        Executor executor = mExecutor;
        if (executor == null) {
            executor = Fresco.getImagePipeline().getConfig().getExecutorSupplier()
                    .forBackgroundTasks();
        }
        if (executor instanceof ExecutorService) {
            try {
                // invokeAll waits for every task, and f.get() rethrows a task's failure as
                // ExecutionException, which makes the method return false.
                for (Future<Void> f : ((ExecutorService) executor).invokeAll(taskList)) {
                    f.get();
                }
                for (Future<Void> f : ((ExecutorService) executor).invokeAll(taskList2)) {
                    f.get();
                }
            } catch (InterruptedException | ExecutionException e) {
                return false;
            }
        }
        return true;
    }

    @Override
    public void setExecutor(Executor executor) {
        mExecutor = executor;
    }

    native private static void functionToBlur(Bitmap bitmapOut, int radius,
                                             int totalCores, int coreIndex, int round);

    private static class NativeTask implements Callable<Void> {

        private final Bitmap _bitmapOut;
        private final int _radius;
        private final int _totalCores;
        private final int _coreIndex;
        private final int _round;

        NativeTask(Bitmap bitmapOut, int radius,
                   int totalCores, int coreIndex, int round) {
            _bitmapOut = bitmapOut;
            _radius = radius;
            _totalCores = totalCores;
            _coreIndex = coreIndex;
            _round = round;
        }

        @Override
        public Void call() throws Exception {
            functionToBlur(_bitmapOut, _radius, _totalCores, _coreIndex, _round);
            return null;
        }
    }

    @HookCaller("loadLibrary")
    @HookClass("java.lang.System")
    @Skip({"com.tencent.rfix+", "com.tencent.tinker+", "com.tencent.mobileqq.qfix+", "com.tencent.mobileqq.commonutils+"})
    public static void INVOKESTATIC_com_tencent_qqlive_modules_vb_image_impl_postprocessor_VBImageNativeStackBlurProcess_com_tencent_qqlive_modules_vb_launchspeeder_impl_so_LoadLibraryHooker_loadLibrary(String libname) {
        // These three libraries are passed with the application context to a separate loader
        // instead of System.loadLibrary.
        if ("filament-jni".equals(libname) || "filament-utils-jni".equals(libname) ||
                "gltfio-jni".equals(libname)) {
            b_2.d().f(UtilsConfig.getAppContext(), libname);
        } else {
            AsyncPreLoadSoHelper asyncPreLoadSoHelper = AsyncPreLoadSoHelper.getInstance();
            boolean isAsyncPreLoadSo = asyncPreLoadSoHelper.isAsyncPreLoadSo(libname);
            // Libraries the preloader does not track are loaded directly. Tracked ones are loaded
            // here only if they are neither loaded nor loading.
            if (!isAsyncPreLoadSo) {
                java.lang.System.loadLibrary(libname);
            } else if (asyncPreLoadSoHelper.isSoLoaded(libname)) {
                Logger.i("LoadLibraryHooker", "so " + libname + " already loaded");
                return;
            } else if (!asyncPreLoadSoHelper.isSoLoading(libname)) {
                java.lang.System.loadLibrary(libname);
            } else {
                Logger.i("LoadLibraryHooker", "hook intercept loading so: " + libname + " current thread:" + Thread.currentThread().getName());
                // While another thread is loading the library, the caller blocks until that load
                // finishes. The preload thread itself is not made to wait, since it would be
                // waiting on its own work.
                if (!asyncPreLoadSoHelper.isAsyncPreLoadThread(Thread.currentThread())) {
                    asyncPreLoadSoHelper.waitLoadingFinish();
                }
                return;
            }
        }

        // Only the branches that loaded a library here reach this line.
        Logger.i("LoadLibraryHooker", "load so " + libname);
    }
}
