package com.tencent.qqlive.modules.vb.image.impl.postprocessor;

import android.graphics.Bitmap;

import androidx.annotation.IntDef;

import java.util.concurrent.Executor;

public interface VBImageBlurProcess {

    int NATIVE_STACK_BLUR = 1;
    int JAVA_STACK_BLUR = 0;

    /**
     * 对图片进行模糊
     *
     * @param dst    目标图
     * @param src    源图
     * @param radius 模糊半径
     * @return 是否模糊成功
     */
    boolean blur(Bitmap dst, Bitmap src, float radius);

    void setExecutor(Executor executor);

    @IntDef({JAVA_STACK_BLUR, NATIVE_STACK_BLUR})
    @interface BlurMethod {

    }
}
