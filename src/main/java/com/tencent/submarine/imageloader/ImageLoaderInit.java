package com.tencent.submarine.imageloader;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.tencent.submarine.basic.basicapi.thread.SubmarineThreadManager;
import com.tencent.submarine.basic.imageloader.ImageLoader;
import com.tencent.submarine.basic.imageloaderimpl.ImageLoaderImpl;
import com.tencent.submarine.basic.injector.Config;
import com.tencent.submarine.basic.injector.proxy.ThreadProxy;

import java.util.concurrent.Executor;

/**
 * Starts image loading: the Fresco pipeline, and ImageLoader set to make Fresco-backed loaders,
 * its work on the app's IO and task pools.
 */
public class ImageLoaderInit {
    private static volatile boolean sInited;

    public static synchronized void init() {
        if (sInited) {
            return;
        }
        sInited = true;
        if (!Fresco.hasBeenInitialized()) {
            Fresco.initialize(Config.getContext());
        }
        ImageLoader.init(ImageLoaderImpl::new, new ThreadProxy() {
            @Override
            public void computation(Runnable runnable) {
                SubmarineThreadManager.getInstance().execTask(runnable);
            }

            @Override
            public void io(Runnable runnable) {
                SubmarineThreadManager.getInstance().execIo(runnable);
            }

            @Override
            public void ioLowPriority(Runnable runnable) {
                SubmarineThreadManager.getInstance().execIo(runnable);
            }

            @Override
            public void loop(Runnable runnable, long intervalTime) {
                SubmarineThreadManager.getInstance().postHandlerThreadDelayed(new Runnable() {
                    @Override
                    public void run() {
                        runnable.run();
                        SubmarineThreadManager.getInstance().postHandlerThreadDelayed(this, intervalTime);
                    }
                }, 0);
            }

            @Override
            public Executor getExecutor(int nThreads) {
                return com.tencent.qqlive.utils.ThreadManager.getInstance().getIoExecutor();
            }
        });
    }
}
