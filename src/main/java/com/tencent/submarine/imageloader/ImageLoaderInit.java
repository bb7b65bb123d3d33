package com.tencent.submarine.imageloader;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.tencent.submarine.basic.basicapi.thread.SubmarineThreadProxy;
import com.tencent.submarine.basic.imageloader.ImageLoader;
import com.tencent.submarine.basic.imageloaderimpl.ImageLoaderImpl;
import com.tencent.submarine.basic.injector.Config;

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
        ImageLoader.init(ImageLoaderImpl::new, new SubmarineThreadProxy());
    }
}
